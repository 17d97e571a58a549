/*
 * Shows one job posting loaded from the server by the id in the launching intent, and sets its
 * action buttons for either the job's publisher or a job seeker. onMainCreate looks up views,
 * starts the load and wires listeners. The success callback stores the parsed Work in a field,
 * then runs initActivity and fillData. The click handlers later read that field and branch on the
 * work status and the viewer's apply status to open other screens or call the server.
 * onActivityResult resumes flows that first needed login, real-name verification or a trade
 * password, and a static flag lets onResume reload the details.
 */
package com.fenrenex.congxin.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.ImageGridShowAdapter;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.RealNameModel;
import com.fenrenex.congxin.models.Work;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.AutoSizeGridView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: onClick dispatches by view id over the views registered in initListener
 * plus staff_sign, which initWidget registers.
 */
public class EmployWorDetails extends BaseActivity implements View.OnClickListener {
	/**
	 * Parsed job details from the detail request; stays null until the first successful response,
	 * and onResume checks it for null before reloading.
	 */
	private Work Work_Details;
	private LinearLayout staff_sign, linear_surname, work_title_layout;
	private AutoSizeGridView workpicGrid;
	private ArrayList<String> lists;
	private TextView already_sign_count, employ_title, extra_bt,
			work_type_title, employ_name, company_name, work_money, publish_data, go_where
			, work_adress, work_count, work_data, work_time,
			work_content,work_request,work_details_handler,work_details_last,
			work_details_leave_time,brower_count, work_year;
	private ImageView extra_image, certifal_pic,
			extra_image_et;
	private TextView extra_text, extra_text_et, certifal_text;
	private RelativeLayout extra_edit, work_use_time, extra_edit_et,backgroud;
	/**
	 * WorkId is read from the "workId" extra in initData and is passed to every server call and
	 * forwarded screen.
	 */
	private String WorkId, state;
	/**
	 * One Intent field shared by every navigation path; each branch reassigns or retargets it
	 * before starting an activity.
	 */
	private Intent intent;
	private Bundle bundle;
	private SpannableString spannable;
	private TextView surname;
	private LinearLayout work_bottom_details;
	private RealNameModel mRealNameModel;
	/**
	 * datas holds the hired users' names split on commas, or null when there are none; initSurname
	 * reads it to draw badges.
	 */
	private String[] names,datas;
	/**
	 * Makes the pre-draw listener in getPointYs cap the title width only on the first frame it
	 * sees.
	 */
	private boolean hasMeasure = false;
	/**
	 * Eight badge background colors; their count also caps how many name badges initSurname draws.
	 */
	private int [] color={R.color.enrolled_surname_first,R.color.enrolled_surname_two,R.color.enrolled_surname_third
					,R.color.enrolled_surname_four,R.color.enrolled_surname_five,R.color.enrolled_surname_six
					,R.color.enrolled_surname_seven,R.color.enrolled_surname_first};
	/**
	 * Order matters: initData's callbacks and initListener both use the views that initWidget
	 * looks up first.
	 */
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.employ_details_activity);
		initWidget();
		initData();
		initListener();
	}
	private ImageGridShowAdapter adapter;
	/**
	 * Shows a loading dialog and requests the job by WorkId. On code "1" the data object becomes
	 * Work_Details and the screen is filled. Any other code hides the background layout and shows
	 * the server message. Any exception in the success path, including from initActivity or
	 * fillData, is swallowed by the empty catch.
	 */
	private void initData() {
		PublicMethod.showLoadingDialog(myActivity, "正在加载数据");
		intent = getIntent();
		WorkId = intent.getStringExtra("workId");
		API.getWorkDetails(myActivity, WorkId,
				new MyTextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// Every callback in this class sets the context before delegating to the
						// base handler.
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, responseString);
						PublicMethod.hideLoadingDialog();
						// Clears the static refresh flag, so onResume will not reload again until
						// the flag is set once more.
						isFresh = false;

						Utils.print(isFresh+"==================>");
						try {
							JSONObject json = new JSONObject(responseString);
							if (json.getString("code").equals("1")) {

								// The anonymous TypeToken subclass gives Gson the Work type to
								// build from the data string.
								Work_Details = new GsonBuilder()
										.serializeNulls()
										.create()
										.fromJson(json.getString("data"),
												new TypeToken<Work>() {
												}.getType());
								// initActivity must run before fillData: fillData later overwrites
								// the trial-period text that initActivity writes through
								// tryuseTime.
								initActivity();
								fillData();
							} else {
								backgroud.setVisibility(View.GONE);
								PublicMethod.showToastMessage(myActivity,
										json.getString("msg"));
								// Only for this exact message does the screen close itself, one
								// second later, so the toast is visible first.
								if(json.getString("msg").equals("工作已下架")){
									new Handler().postDelayed(new Runnable() {
										
										@Override
										public void run() {
											finish();
										}
									}, 1000);
								}
							}
						} catch (Exception e) {
						}

					}

					// A network failure only hides the dialog; the view keeps its layout defaults
					// and Work_Details stays as before.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.setContext(myActivity);
						super.onFailure(statusCode, headers, responseString,
								throwable);
						PublicMethod.hideLoadingDialog();
					}
				});

	}

	/**
	 * The viewer counts as the publisher only when a user id is stored and equals the publish
	 * user's id. Status and apply-status values are compared as strings. A value matched by no
	 * branch leaves the buttons as the layout or a previous call left them. The method is re-run
	 * by accetpanceWork after the status changes.
	 */
	private void initActivity() {

		// 判断当前登录用户，如果身份是企业发布者，则显示如下布局
		if (PreferenceUtils.getUser().getUserID() != null
				&& Work_Details.getPublishUser().getId()
						.equals(PreferenceUtils.getUser().getUserID())) {
			// Publishers see the work code instead of the employer name, plus a message icon in
			// the title bar.
			employ_name.setText("工作单号:" + Work_Details.getWorkCode());
			navigation_right_img.setImageResource(R.drawable.message);
			navigation_right_img.setVisibility(View.VISIBLE);
			// For status "0" the enrollment count string decides the layout: "0" leaves only the
			// edit button, while any other count shows the side action and the pay button.
			if (Work_Details.getStatus().equals("0")) {
				
				if (Work_Details.getEnrollmentNumber().equals("0")) {
					extra_edit.setVisibility(View.GONE);
					extra_bt.setText("编辑工作");
					extra_edit_et.setVisibility(View.GONE);
				} else {
					extra_image.setVisibility(View.VISIBLE);
					extra_image.setImageResource(R.drawable.signed);
					extra_edit.setVisibility(View.VISIBLE);
					extra_text.setVisibility(View.VISIBLE);
					extra_text.setText("去签约");
					extra_bt.setText("去付款");
					extra_edit_et.setVisibility(View.GONE);
				}				
			} else if (Work_Details.getStatus().equals("1")) {
				extra_image.setVisibility(View.VISIBLE);
				extra_image.setImageResource(R.drawable.refund);
				extra_edit_et.setVisibility(View.GONE);
				extra_text.setVisibility(View.VISIBLE);
				extra_edit.setVisibility(View.VISIBLE);
				tryuseTime();
				Utils.print(Work_Details.getWorkType().getName());
				if ((Work_Details.getIsLongTerm().equals("true"))) {
					work_use_time.setVisibility(View.VISIBLE);
					extra_text.setText("申请退款");
					extra_bt.setText("确认录用");
				} else {
					extra_text.setText("申请退款");
					extra_bt.setText("验收工作");
				}
			} else if (Work_Details.getStatus().equals("3")) {
				extra_image.setImageResource(R.drawable.comment);
				extra_edit_et.setVisibility(View.GONE);
				extra_text.setVisibility(View.GONE);
				extra_edit.setVisibility(View.GONE);
				extra_bt.setText("发奖金");
				work_use_time.setVisibility(View.GONE);
			}else if(Work_Details.getStatus().equals("4")){
				extra_edit.setVisibility(View.GONE);
				extra_bt.setText("退款中");
				extra_bt.setBackgroundResource(R.drawable.base_btn_background_no_enable);
				extra_bt.setTextColor(getResources().getColor(R.color.gray_text_color));
				extra_edit_et.setVisibility(View.GONE);
			}else if(Work_Details.getStatus().equals("2")){
				extra_text.setVisibility(View.VISIBLE);
				extra_image.setImageResource(R.drawable.comment);
				extra_edit_et.setVisibility(View.GONE);
				extra_text.setText("评价");
				extra_bt.setText("发奖金");
				work_use_time.setVisibility(View.GONE);
				
			}

		} else {
			// 求职者看到的布局中不显示资质信息
			certifal_pic.setVisibility(View.GONE);
			// Job seekers do not see the qualification image or text, and they see the employer's
			// name instead of the work code.
			certifal_text.setVisibility(View.GONE);
			// 非企业的布局显示
			employ_name.setText("雇主姓名:" + Work_Details.getPublishUser().getName());
			navigation_right_img.setImageResource(R.drawable.employ_auth);
			navigation_right_img.setVisibility(View.VISIBLE);
			// Apply status "-1" means the viewer has not applied. The button is active only while
			// the work status is "0"; otherwise it shows a disabled, ended label.
			if(Work_Details.getApi_ApplyStatus().equals("-1")){
				if(Work_Details.getStatus().equals("0")){
					extra_bt.setText("我要报名");
				}else{
					extra_bt.setBackgroundResource(R.drawable.base_btn_background_no_enable);
					extra_bt.setTextColor(getResources().getColor(R.color.gray_text_color));
					extra_bt.setText("报名已结束");
				}
				
			}else{
				// Apply statuses "0" and "1" show disabled labels only; status "2" further depends
				// on the work status, and on the employer evaluation flag when that status is "3".
				if(Work_Details.getApi_ApplyStatus().equals("0")){
					extra_bt.setBackgroundResource(R.drawable.base_btn_background_no_enable);
					extra_bt.setTextColor(getResources().getColor(R.color.gray_text_color));
					extra_bt.setText("已报名");
				}else if(Work_Details.getApi_ApplyStatus().equals("1")){
					extra_bt.setBackgroundResource(R.drawable.base_btn_background_no_enable);
					extra_bt.setTextColor(getResources().getColor(R.color.gray_text_color));
					extra_bt.setText("简历已查看");
				}else if(Work_Details.getApi_ApplyStatus().equals("2")){
					extra_bt.setBackgroundResource(R.drawable.base_btn_background_no_enable);
					extra_bt.setTextColor(getResources().getColor(R.color.gray_text_color));
					//待用工
					if(Work_Details.getStatus().equals("0")){
						extra_bt.setText("试录用");
					}else if(Work_Details.getStatus().equals("3")){
						// Employer evaluation status "0" keeps the disabled background, but with
						// white text; any other value switches to the solid background so the
						// seeker can reply.
						if(Work_Details.getEmployerEvalStatus().equals("0")){
							//商家未评价
							extra_bt.setText("用工方待评价");
							extra_bt.setBackgroundResource(R.drawable.base_btn_background_no_enable);
							extra_bt.setTextColor(getResources().getColor(R.color.white));
						}else{
							//商家已评价
							extra_bt.setText("回复评价");
							extra_bt.setBackgroundResource(R.drawable.bottom_solid);
							extra_bt.setTextColor(getResources().getColor(R.color.white));
						}
					}else{
						extra_bt.setText("已录用");
					}
				}else if(Work_Details.getApi_ApplyStatus().equals("3")){
					extra_bt.setText("已互评");
					extra_bt.setBackgroundResource(R.drawable.base_btn_background_no_enable);
					extra_bt.setTextColor(getResources().getColor(R.color.white));
				}
			}
		}

	}
	/**
	 * 试用期
	 */
	private void tryuseTime(){
		// 试用期还剩天数
		work_details_leave_time = (TextView) findViewById(R.id.work_details_leave_time);
		Utils.print(Work_Details.getApi_TrialPeriod()+"==============================");
		// Looks the view up again, then shows the trial period, or empty text when it is null or
		// empty.
		if(Work_Details.getApi_TrialPeriod()!= null&&!Work_Details.getApi_TrialPeriod().equals("")){
			work_details_leave_time.setText(Work_Details.getApi_TrialPeriod());
		}else{
			work_details_leave_time.setText("");
		}
		
	}
	/**
	 * 从接口获取的数据里取得数据并填充
	 */
	private void fillData() {
		// Writes every detail field. The fixed substrings require at least 16 characters for the
		// publish, up and down times and 10 for the start and end dates. A shorter value throws,
		// and the success callback catches that silently, leaving the fields after it unfilled.
		employ_title.setText(Work_Details.getTitle());
		work_type_title.setText(Work_Details.getWorkType().getName());
		// Takes characters 0–9 and 11–15 and skips index 10. For a value shaped like
		// yyyy-MM-ddTHH:mm:ss this gives the date and hours:minutes.
		publish_data.setText(Work_Details.getPublishDate().substring(0, 10)+"  "+Work_Details.getPublishDate().substring(11, 16)+"发布");
		brower_count.setText(Work_Details.getViewCounts()+"次浏览");
		// The branches are chained, so when the type name is empty the type label is hidden and
		// the money text is not written at all.
		if(Work_Details.getWorkType().getName().equals("")){
			work_type_title.setVisibility(View.GONE);
		}else if(Work_Details.getIsLongTerm().equals("true")){
			// 长期
			work_money.setText(Work_Details.getWorkMoney()+"元/月");
		}else{
			work_money.setText(Work_Details.getWorkMoney()+"元/次");
		}
		// The company row is hidden when the company is null or empty.
		if (Work_Details.getCompany() != null&&!Work_Details.getCompany().equals("")) {
			company_name.setText(Work_Details.getCompany());
		}else{
			company_name.setVisibility(View.GONE);
		}
		work_count.setText("共"+Work_Details.getPeopleCounts()+"人");
		// Without an end date only the start date is shown; with one, both 10-character date parts
		// are joined.
		if (Work_Details.getEndDate() != null) {
			work_data.setText(Work_Details.getStartDate().substring(0, 10)
					+ "至" +  Work_Details.getEndDate().subSequence(0, 10));
		} else {
			work_data
					.setText(Work_Details.getStartDate().substring(0, 10));
		}
		// The up and down times contribute only their hour:minute part.
		work_time.setText(Work_Details.getUpTime().substring(11, 16)+ "至"
				+ Work_Details.getDownTime().substring(11, 16));
		work_adress.setText(Work_Details.getAddress().getName() + "  "
				+ Work_Details.getDetailAddress());
		//工作年限
		if(Work_Details.getWorkYears().getName().equals("")){
			work_year.setText("");
		}else{
			work_year.setText(Work_Details.getWorkYears().getName());
		}
		work_content.setText(Work_Details.getWorkContents());
		
		// Creating the adapter is deferred through post onto the grid's message queue, so it runs
		// on the UI thread after fillData returns.
		if(Work_Details.getFiles().size() >= 0){
			workpicGrid.post(new Runnable() {

				@Override
				public void run() {
					adapter = new ImageGridShowAdapter(myActivity,
							Work_Details.getFiles(), 1, workpicGrid,
							true, 3, new ArrayList<String>(),workpicGrid);
					workpicGrid.setAdapter(adapter);
				}
			});
		}
		// The two hour values from the server are shown as given, in red.
		work_details_handler.setText(Work_Details.getApi_UseHour());
		work_details_handler.setTextColor(getResources().getColor(R.color.red));
		work_details_last.setText(Work_Details.getApi_BeforeLookHour());
		work_details_last.setTextColor(getResources().getColor(R.color.red));
		          //员工姓名数组
		if(!Work_Details.getHiredUser().getName().equals("")){//判断姓名不为空
			datas = Work_Details.getHiredUser().getName().split(",");
			initSign();
			initSurname();
		}else{
			datas = null;
			initSign();
			initSurname();
		}
		//显示试用期剩余
		work_details_leave_time.setText("试用期还剩"+Work_Details.getApi_TrialPeriod());
		work_details_leave_time.setTextColor(getResources().getColor(R.color.gray));
	}

	/**
	 * Colors the count red by spanning every character except the last four, which form the fixed
	 * suffix. For "12人已报名" (six characters) the span covers indices 0–1, the "12". Enrolling calls
	 * this again after bumping the count.
	 */
	private void initSign() {
		spannable = new SpannableString(Work_Details.getEnrollmentNumber()
				+ "人已报名");
		spannable.setSpan(new ForegroundColorSpan(getResources()
				.getColor(R.color.red)), 0, spannable.length() - 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		already_sign_count.setText(spannable);
	}

	/**
	 * Only these five views are wired here; staff_sign gets its listener in initWidget.
	 */
	private void initListener() {
		extra_bt.setOnClickListener(this);
		extra_edit.setOnClickListener(this);
		navigation_right_img.setOnClickListener(this);
		extra_edit_et.setOnClickListener(this);
		go_where.setOnClickListener(this);

	}

	/**
	 * Sets the title and back button and looks up every view. The base-class fields
	 * navigation_bar_right_event and navigation_right_img are assigned here. The right image stays
	 * invisible until initActivity picks its icon.
	 */
	private void initWidget() {
		setMyTitle("工作详情");
		initBackBtn();
		backgroud=(RelativeLayout) findViewById(R.id.work_details_background);
		navigation_bar_right_event = (LinearLayout) findViewById(R.id.navigation_bar_right_event);
		navigation_bar_right_event.setVisibility(View.VISIBLE);
		employ_title = (TextView) findViewById(R.id.employ_title);
		navigation_right_img = (ImageView) findViewById(R.id.navigation_right_img);
		navigation_right_img.setVisibility(View.INVISIBLE);
		extra_edit = (RelativeLayout) findViewById(R.id.extra_edit);
		extra_edit_et = (RelativeLayout) findViewById(R.id.extra_edit_rela);
		extra_image = (ImageView) findViewById(R.id.extra_image);
		extra_image_et = (ImageView) findViewById(R.id.extra_image_et);
		extra_text = (TextView) findViewById(R.id.extra_text);
		extra_text_et = (TextView) findViewById(R.id.extra_text_et);
		extra_bt = (TextView) findViewById(R.id.extra_bt);
		work_count = (TextView) findViewById(R.id.work_count);
		work_data = (TextView) findViewById(R.id.work_data);
		work_time = (TextView) findViewById(R.id.work_time);
		work_adress = (TextView) findViewById(R.id.work_adress);
		work_content = (TextView) findViewById(R.id.work_content);
		work_request = (TextView) findViewById(R.id.work_request);
		work_money = (TextView) findViewById(R.id.work_money);
		employ_name = (TextView) findViewById(R.id.employ_name);
		certifal_pic = (ImageView) findViewById(R.id.certifal_pic);
		certifal_text = (TextView) findViewById(R.id.certifal_text);
		company_name = (TextView) findViewById(R.id.company_name);
		staff_sign = (LinearLayout) findViewById(R.id.staff_sign);
		work_use_time = (RelativeLayout) findViewById(R.id.work_use_time);
		linear_surname = (LinearLayout) findViewById(R.id.linear_surname);
		work_type_title = (TextView) findViewById(R.id.work_type_title);
		publish_data = (TextView) findViewById(R.id.publish_data);
		brower_count = (TextView) findViewById(R.id.brower_count);
		work_year = (TextView) findViewById(R.id.work_year);
		work_bottom_details = (LinearLayout) findViewById(R.id.work_bottom_details);
		// The enrolled-staff row is always visible and clickable, for publishers and job seekers
		// alike.
		staff_sign.setVisibility(View.VISIBLE);
		findViewById(R.id.staff_sign).setOnClickListener(this);
		getIntent();
		go_where = (TextView) findViewById(R.id.go_where);
		already_sign_count = (TextView) findViewById(R.id.already_sign_count);
		work_details_handler = (TextView) findViewById(R.id.work_details_handler_hour);
		work_details_last = (TextView) findViewById(R.id.work_details_last_handler);
		work_details_leave_time = (TextView) findViewById(R.id.work_details_leave_time);
		workpicGrid = (AutoSizeGridView) findViewById(R.id.workpic_gridView);
		work_title_layout = (LinearLayout) findViewById(R.id.work_title_layout);
		// Must come after the lookups of work_title_layout, work_type_title and employ_title,
		// which the listener reads.
		getPointYs();
	}
	
	/**
	 * On the first pre-draw only, caps the title's width so it fits beside the type label with 20
	 * px to spare. For example, a 720 px row and a 120 px label give a 580 px maximum. Returning
	 * true lets every draw proceed; the listener stays registered but does nothing after its first
	 * run.
	 */
	private void getPointYs() {
		  ViewTreeObserver vto = work_title_layout.getViewTreeObserver(); 
		  vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 
	            
	        
	            @Override 
	            public boolean onPreDraw() { 
	            	
	            	 if (!hasMeasure) {
	            		int totalWidth = work_title_layout.getWidth();
	            		 int typeWidth = work_type_title.getMeasuredWidth();
	            		 System.out.println("totalWidth:"+totalWidth);
	            		 System.out.println("typeWidth:"+typeWidth);
	            		 		employ_title.setMaxWidth(totalWidth-typeWidth-20);
	                     hasMeasure = true;
	            	 }
	            	
	                return true; 
	            } 
	                        }); 
	}

	/**
	 * Rebuilds the badge row. It clears old badges, then inflates one per name, at most eight,
	 * each showing the name's first character on the color at that index. A null datas leaves the
	 * row empty, and each name must have at least one character or substring throws.
	 */
	private void initSurname() {
		if(linear_surname.getChildCount()>0){
			linear_surname.removeAllViews();
		}
		if(datas != null&&!datas.equals("")){
			for (int i = 0; i < datas.length && i < color.length; i++) {
				View view = getLayoutInflater().inflate(R.layout.surname_item,
						null);
				surname = (TextView) view.findViewById(R.id.work_surname);
				surname.setBackgroundColor(getResources().getColor(color[i]));
				surname.setText(datas[i].substring(0, 1));
				linear_surname.addView(view);
			}
		}
	}

	/**
	 * Three request codes resume interrupted flows: 500 after login, 600 after real-name
	 * verification (only result 10015 proceeds), and 8 after setting a trade password.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 500 && resultCode == RESULT_OK){//返回登录操作
			Utils.print("3".equals(PreferenceUtils.getUser().getIsRealName())+"");
			Utils.print(PreferenceUtils.getUser().getIsRealName()+"===========啦啦啦");
			// Real-name values "1" and "3" count as verified. Anything else, including null, sends
			// the user to verification with request 600 and Flag 1.
			if( (PreferenceUtils.getUser().getIsRealName() != null) && (PreferenceUtils.getUser().getIsRealName().equals("3") || PreferenceUtils.getUser().getIsRealName().equals("1")))
			{
				Enrolling();
			}else
			{
				PublicMethod.showToastMessage(myActivity, "您还没有实名认证,或未通过，请先认证");
				this.intent = new Intent(myActivity, AuthenticationActivity.class);
				this.intent.putExtra("Flag", 1);
				startActivityForResult(this.intent,600);
			}
		}
		if(requestCode == 600 &&resultCode == 10015){//返回实名认证成功的操作
			Enrolling();
		}
		// Request 8 is started by memberSafeIsSafe. Once the password is set, the flow continues
		// to payment with the same id and code as the direct path.
		if(requestCode == 8 && resultCode == RESULT_OK)
		{
			this.intent = new Intent(myActivity, GoPayActivity.class);
			this.intent.putExtra("WorkId", WorkId);
			this.intent.putExtra("WorkCode", Work_Details.getWorkCode());
			startActivity(this.intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Static, so all instances share it and it outlives this activity. initData's success and
	 * onDestroy clear it, and onResume reads it.
	 */
	static public boolean isFresh = false;

	@Override
	protected void onResume() {
		myActivity = this;
		// Reloads only when the flag is set and details were loaded at least once; it also marks
		// the work list for a refresh.
		if (isFresh) {
			if (Work_Details != null) {
				WorkListActivity.FRESH = true;
				initData();
			}
		}
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clearing on destroy keeps a leftover flag from triggering a reload in the next instance.
		isFresh = false;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The route screen receives only the detail address text, not the region name shown beside
		// it.
		case R.id.go_where:
			intent = new Intent(myActivity, RouteMapActivity.class);
			intent.putExtra("adress", Work_Details.getDetailAddress());
			startActivity(intent);
			break;
		// 已报名的员工列表
		case R.id.staff_sign:
			// Opens the enrolled list without the "flag" extra, unlike the publisher's side-action
			// and dialog paths.
			intent = new Intent(this, EnrolledDetailsActivity.class);
			intent.putExtra("WorkId", WorkId);
			intent.putExtra("PublishUser", Work_Details.getPublishUser().getId());
			intent.putExtra("status", Work_Details.getStatus());
			startActivity(intent);
			break;
		case R.id.extra_edit:
			if (PreferenceUtils.getUser().getUserID() != null
					&& Work_Details.getPublishUser().getId()
							.equals(PreferenceUtils.getUser().getUserID())) {
				// Status is parsed as an int, so a non-numeric value throws NumberFormatException
				// here and in the extra_bt branch.
				switch (Integer.parseInt( Work_Details.getStatus())) {
				case 0:
					// The enrolled list can only be opened once someone has enrolled; with a count
					// of "0" a toast is shown instead.
					if(!Work_Details.getEnrollmentNumber().equals("0")){
						intent = new Intent(this, EnrolledDetailsActivity.class);
						intent.putExtra("WorkId", WorkId);
						intent.putExtra("PublishUser", Work_Details.getPublishUser().getId());
						intent.putExtra("status", Work_Details.getStatus());
						intent.putExtra("flag", true);
						startActivity(intent);
					}else{
						PublicMethod.showToastMessage(myActivity, "尚未有任何人报名");
					}
					break;
				case 1:
					// Long-term jobs open the refund screen only while Check returns false for the
					// trial-hiring date; otherwise the click does nothing.
					if ((Work_Details.getIsLongTerm().equals("true"))) {
						if(!Check(Work_Details.getTryHiringDate())){
							refund();
						}
					} else {
						refund();
					}
					break;
				case 2:
					// Status "2" opens evaluation with status "2"; status "3" never reaches here
					// because initActivity hides this view for it.
					intent = new Intent(this, EmployEvaluateActivity.class);
					intent.putExtra("status", "2");
					intent.putExtra("WorkId", WorkId);
					startActivity(intent);
					break;
				default:
					break;
				}
			}else {
				// 聊天按钮，状态为已录用或已互评时
				if (Work_Details.getApi_ApplyStatus().equals("2") || Work_Details.getApi_ApplyStatus().equals("3")) {
					intent.setClass(this, MessageChatActivity.class);
					intent.putExtra("CreateUserID", PreferenceUtils.getUser().getUserID());
					intent.putExtra("RecevieUserID", Work_Details.getPublishUser().getId());
					intent.putExtra("DataId", WorkId);
					startActivity(intent);
				}else{
					PublicMethod.showToastMessage(myActivity, "您尚未被录用，请耐心等待录用且付款后联系雇主");
				}
				
			}
			break;
		case R.id.extra_edit_rela:
			// 状态为已录用或已互评时可拨打电话
			if (Work_Details.getApi_ApplyStatus().equals("2") || Work_Details.getApi_ApplyStatus().equals("3")) {
				// ACTION_DIAL only opens the dialer with the number filled in, so the user still
				// places the call.
				intent  = new Intent(Intent.ACTION_DIAL);  
				Uri data = Uri.parse("tel:" + Work_Details.getWorkPhone());  
				intent.setData(data);  
				startActivity(intent);
			}else{
				PublicMethod.showToastMessage(myActivity, "您尚未被录用，请耐心等待录用且付款后联系雇主");
			}		
			
			break;
		case R.id.extra_bt:
			if (PreferenceUtils.getUser().getUserID() != null
					&& Work_Details.getPublishUser().getId()
							.equals(PreferenceUtils.getUser().getUserID())) {
				switch (Integer.parseInt(Work_Details.getStatus())) {
				case 0:
					// With no one enrolled, the publisher edits the job: the whole Work is passed
					// as a serializable extra under "work".
					if (Work_Details.getEnrollmentNumber().equals("0")) {
						intent = new Intent(this, PublishWorkActivity.class);
						Work work = new Work();
						bundle = new Bundle();
						bundle.putSerializable("work", Work_Details);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						if (Work_Details.getHiredNumber().equals("0")) {
							PublicMethod.showToastMessage(myActivity, "您尚未录用任何人");
						} else {
							
							//在点击去结算的地方要检测用户是否设置了交易密码
							if(Work_Details.getHiredNumber().equals(Work_Details.getPeopleCounts()))
							{
								memberSafeIsSafe();
							}else
							{
								PublicMethod.showAlertDialog(myActivity, "温馨提示", "此岗位人数还未录满，请跳转到录用详情页继续录用。", "我再看看", "去结算", true, null, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(dialog != null)
											dialog.dismiss();
										memberSafeIsSafe();
									}
								}, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(dialog != null)
											dialog.dismiss();
										intent = new Intent(myActivity, EnrolledDetailsActivity.class);
										intent.putExtra("WorkId", WorkId);
										intent.putExtra("PublishUser", Work_Details.getPublishUser().getId());
										intent.putExtra("status", Work_Details.getStatus());
										intent.putExtra("flag", true);
										startActivity(intent);
									}
								});
							}
						}

					}
					break;
				case 1:
					// Both confirmations call accetpanceWork and differ only in their texts; on
					// success the status becomes "2" and the buttons redraw.
					if ((Work_Details.getIsLongTerm().equals("true"))) {
						// 弹出提示是否确认录取 的Layer
						PublicMethod.showAlertDialog(myActivity, "温馨提示", "您是否确认录用", "我再看看", "确认录用", false, null, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								accetpanceWork("正在录用","录用成功","录用失败");
							}
						}, null);
					} else {
						 // 弹出是否验收提示的 Layer,如果点击确认，则调用接口做验收操作
						PublicMethod.showAlertDialog(myActivity, "温馨提示", "您是否确认验收工作", "我再看看", "确认验收", false, null, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								accetpanceWork("正在验收","验收工作成功","验收工作失败");
							}
						}, null);
					}
					break;
				// Statuses "2" and "3" open the bonus screen with identical extras: the hired
				// count, the comma-separated hired names and state 0.
				case 2:
					intent = new Intent(this, BonusesActivity.class);
					intent.putExtra("WorkId", WorkId);
					intent.putExtra("WorkCode", Work_Details.getWorkCode());
					intent.putExtra("count",
							Work_Details.getHiredNumber());
					intent.putExtra("name", Work_Details.getHiredUser()
							.getName());
					intent.putExtra("state", 0);
					startActivity(intent);
					break;
				case 3:// 发放奖金
					intent = new Intent(this, BonusesActivity.class);
					intent.putExtra("WorkId", WorkId);
					intent.putExtra("WorkCode", Work_Details.getWorkCode());
					intent.putExtra("count",
							Work_Details.getHiredNumber());
					intent.putExtra("name", Work_Details.getHiredUser()
							.getName());
					intent.putExtra("state", 0);
					startActivity(intent);
					break;
				default:
					break;
				}
			} else {
				// Apply status is parsed as an int here. Only -1 and 2 act, and other values fall
				// through silently.
				switch (Integer.parseInt( Work_Details.getApi_ApplyStatus())) {
				case -1:
					if (Work_Details.getStatus().equals("0")) {
						// After confirmation the no-argument checkLogin runs. If the user is
						// logged out it starts login for request 500, and onActivityResult retries
						// enrolling; otherwise Enrolling runs at once.
						PublicMethod.showAlertDialog(myActivity, "温馨提示", "此岗位人数录用已满后，商家将会支付酬金，您不能迟到或旷工。", "我再看看", "确定报名", false, null, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(!checkLogin()){
									Enrolling();
								}
							}
						}, null);
						
					}
					break;
				case 2:
					// A seeker can answer an evaluation only when the work status is "3" and the
					// employer evaluation status is "1".
					if (Work_Details.getStatus().equals("3") && Work_Details.getEmployerEvalStatus().equals("1")) {
						intent = new Intent(myActivity, EmployEvaluateActivity.class);
						intent.putExtra("status", "3");
						intent.putExtra("WorkId", WorkId);
						startActivity(intent);
					}
					break;

				default:
					break;
				}
			}
			break;
		case R.id.navigation_right_img:
			// The publisher goes to the message list after the login check. Other viewers reach
			// the employer message screen through the one-argument checkLogin, which starts login
			// without waiting for a result.
			if(PreferenceUtils.getUser().getUserID() != null &&PreferenceUtils.getUser().getUserID().equals(Work_Details.getPublishUser().getId())) {
				if(!checkLogin()){
					intent = new Intent(this, MessageListActivity.class);
					startActivity(intent);
				}
			}else
			{
				
				
				if(!checkLogin("1")){
					intent = new Intent(this, EmployeMessageActivity.class);
					intent.putExtra("PublishUser", Work_Details.getPublishUser().getId());
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Returns true and opens login when Utils.isEmpty reports no user id. Login is started with
	 * startActivity, so onActivityResult does not resume the click afterwards.
	 */
	private boolean checkLogin(String loginType)
	{
		boolean result = false;
		if(Utils.isEmpty(PreferenceUtils.getUser().getUserID())) {
			intent = new Intent(myActivity, LoginActivity.class);
			startActivity(intent);
			result = true;
		}
		return result;
	}
	/**
	 * Does nothing without a network connection. With code 1, SafeStatus decides: the text "false"
	 * in any case sends the user to set a trade password with request 8, and any other value goes
	 * straight to payment. Other codes, an empty body or a parse error hide the loading dialog and
	 * show a toast.
	 */
	private void memberSafeIsSafe()
	{
		if(PublicMethod.isNetworkConnection(myActivity))
		{
			API.memberSafeIsSafe(myActivity, new MyTextHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String result) {
					super.setContext(myActivity);
					super.setContext(myActivity);
					super.onSuccess(statusCode, headers, result);
					Utils.print("交易密码获取状态==="+result);
					try {
						
						if(!Utils.isEmpty(result))
						{
							JSONObject obj = new JSONObject(result);
							if(obj.optInt("code") == 1)
							{
								if(obj.optString("SafeStatus").equalsIgnoreCase("false"))
								{
									//未设置
									PublicMethod.showToastMessage(myActivity, "请先设置交易密码");
									// A local Intent here, whereas the other branch assigns the
									// shared field.
									Intent intent = new Intent(myActivity, PayPwdSetActivity.class);
									startActivityForResult(intent, 8);
								}else
								{
									//已设置
									intent = new Intent(myActivity, GoPayActivity.class);
									intent.putExtra("WorkId", WorkId);
									intent.putExtra("WorkCode", Work_Details.getWorkCode());
									startActivity(intent);
								}
							}else
							{
								PublicMethod.hideLoadingDialog();
								PublicMethod.showToastMessage(myActivity, obj.optString("msg"));
							}
						}else
						{
							PublicMethod.hideLoadingDialog();
							PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
						}
					} catch (Exception e) {
						PublicMethod.hideLoadingDialog();
						PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
					}
					
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.setContext(myActivity);
					super.onFailure(statusCode, headers, responseString, throwable);
					PublicMethod.hideLoadingDialog();
				}
				
			});
		}
	}
	
	/**
	 * Same test as the one-argument form, but login is started for request 500, so
	 * onActivityResult can continue with verification and enrolling.
	 */
	private boolean checkLogin(){
		boolean result = false;
		if(Utils.isEmpty(PreferenceUtils.getUser().getUserID())) {
			intent = new Intent(myActivity, LoginActivity.class);
			startActivityForResult(intent, 500);
			result = true;
		}
		return result;
	}

	/**
	 * Compares only the date part before "T" of the trial-hiring date and of Utils.CurrentData(),
	 * split on "-" into year, month and day. A null date returns false. A non-null date must have
	 * three numeric fields, or indexing or parseInt throws.
	 */
	private boolean Check(String tryHiringDate) {
		boolean result = false;
		if(tryHiringDate != null)
		{
			String[] data = tryHiringDate.split("T");
			String[] time = data[0].split("-");
			String[] currentdata=Utils.CurrentData().split("T");
			String[] currentTime=currentdata[0].split("-");
			// Any of four cases gives true. First, same year and month with an earlier day (hiring
			// day 5, today 9). Second, hiring month "12" of the previous year, current month "1"
			// and an earlier day. Third, more than one year apart. Fourth, same year with a month
			// gap above one (month 3 against 5).
			if((time[0].equals(currentTime[0])
					&&time[1].equals(currentTime[1])
					&&Integer.parseInt(time[2])<Integer.parseInt(currentTime[2]))
					||(Integer.parseInt(time[0])+1==Integer.parseInt(currentTime[0])
					&&time[1].equals("12")&&currentTime[1].equals("1")
					&&Integer.parseInt(time[2])<Integer.parseInt(currentTime[2]))
					||(Integer.parseInt(currentTime[0])-Integer.parseInt(time[0])>1)
					||(time[0].equals(currentTime[0])
					&&(Integer.parseInt(currentTime[1])-Integer.parseInt(time[1])>1)))
			{
				result=true;
			}
		}
		
		return result;
	}

	/**
	 * Opens the refund screen with the work id and code; both click paths on the side action reach
	 * it.
	 */
	private void refund() {
		Utils.print("cishu");
		intent = new Intent(this, RefundActivity.class);
		intent.putExtra("WorkId", WorkId);
		intent.putExtra("WorkCode", Work_Details.getWorkCode());
		startActivity(intent);
	}
	
	/**
	 * Refuses when the hired count has reached the people count, or when the viewer published the
	 * job. Otherwise it posts an enrollment for the stored user and updates the screen locally
	 * instead of reloading.
	 */
	private void Enrolling() {
		// Both counts are compared as integers, so both strings must be numeric or parseInt
		// throws.
		if (Integer.parseInt(Work_Details.getHiredNumber()) >= Integer
				.parseInt(Work_Details.getPeopleCounts())) {
			PublicMethod.showToastMessage(myActivity,
					"该工作录用人数已达上限");
		} else {
			// 雇主不能报名自己发布的工作
			if (PreferenceUtils.getUser().getUserID().equals(Work_Details.getPublishUser().getId())) {
				PublicMethod.showToastMessage(myActivity, "雇主不能向自己的工作报名");
			}  else {
					PublicMethod.showLoadingDialog(myActivity, "正在报名");
					API.EnrollEdWork(myActivity, WorkId, PreferenceUtils.getUser()
							.getUserID(), new MyTextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								Header[] headers, String responseString) {
							super.setContext(myActivity);
							super.onSuccess(statusCode, headers, responseString);
							PublicMethod.hideLoadingDialog();
							try {
								JSONObject josn = new JSONObject(responseString);
								if (josn.getString("code").equals("1")) {
									PublicMethod.showToastMessage(myActivity,
											"报名成功");
									// On success the local model changes: apply status becomes "0"
									// and the enrollment count grows by one, for example "3" to
									// "4". The label and button are then redrawn.
									Work_Details.setApi_ApplyStatus("0");
									Work_Details.setEnrollmentNumber((Integer.parseInt(Work_Details
											.getEnrollmentNumber()) + 1) + "");
									initSign();
									extra_bt.setText("已报名");
									extra_bt.setBackgroundResource(R.drawable.base_btn_background_no_enable);
									extra_bt.setTextColor(getResources().getColor(R.color.gray_text_color));
								} else {
									PublicMethod.showToastMessage(myActivity,
											josn.optString("msg"));
									// Only this exact failure message sends the user to
									// verification with request 600; result 10015 then retries
									// Enrolling.
									if(josn.optString("msg").equals("报名失败，实名认证信息未通过"))
									{
										intent = new Intent(myActivity, AuthenticationActivity.class);
										intent.putExtra("Flag", 1);
										startActivityForResult(intent,600);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
							}
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							super.setContext(myActivity);
							super.onFailure(statusCode, headers,
									responseString, throwable);
							PublicMethod.hideLoadingDialog();
						}
					});
				
			}
		}
	}
	
	/**
	 * Returns false when the stored real-name value is "1" or "3". Otherwise it shows a toast,
	 * starts verification with request 600 and returns true.
	 */
	protected boolean checkIsrealName() {
		boolean result = true;
		if((PreferenceUtils.getUser().getIsRealName() != null) && (PreferenceUtils.getUser().getIsRealName().equals("3") || PreferenceUtils.getUser().getIsRealName().equals("1")))
		{
			result = false;
		}else
		{

			PublicMethod.showToastMessage(myActivity, "您还没有实名认证,或未通过，请先认证");
			this.intent = new Intent(myActivity, AuthenticationActivity.class);
			this.intent.putExtra("Flag", 1);
			startActivityForResult(this.intent,600);
		}
		return result;
	}

	
	/**
	 * Shows the given loading text, calls the acceptance endpoint and shows the success or fail
	 * text. On code "1" it sets the status to "2" locally, re-runs initActivity to switch to that
	 * layout and flags the work list for refresh.
	 */
	private void accetpanceWork(String loadingmessage, final String success, final String fail){
		PublicMethod.showLoadingDialog(myActivity,loadingmessage);
		API.AcceptanceWork(mContext, WorkId,
				new MyTextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, responseString);
						PublicMethod.hideLoadingDialog();
						try {
							JSONObject json = new JSONObject(responseString);
							if (json.getString("code").equals("1")) {
								Work_Details.setStatus("2");
								initActivity();
								WorkListActivity.FRESH = true;
								PublicMethod.showToastMessage(myActivity,
										success);
							} else {
								PublicMethod.showToastMessage(myActivity, fail);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.setContext(myActivity);
						super.onFailure(statusCode, headers, responseString,
								throwable);
						PublicMethod.hideLoadingDialog();
						// On a network failure only the throwable is printed; no fail text is
						// shown to the user.
						Utils.print(throwable
								.toString());
					}
				});
	}

	/**
	 * Returns true for real-name values "1" or "3". An empty value per Utils.isEmpty or any other
	 * value starts verification with request 600, shows a toast and returns false.
	 */
	private boolean isRealName() {
		boolean result = true;
		if(Utils.isEmpty(PreferenceUtils.getUser().getIsRealName()) || (!(PreferenceUtils.getUser().getIsRealName().equals("1")) && !(PreferenceUtils.getUser().getIsRealName().equals("3"))))
		{
			this.intent = new Intent(myActivity, AuthenticationActivity.class);
			this.intent.putExtra("Flag", 1);
			startActivityForResult(this.intent,600);
			PublicMethod.showToastMessage(myActivity, "您还没有实名认证,或未通过，请先认证");
			result = false;
		}
		return result;
	}
}
