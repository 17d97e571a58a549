/*
 * Lets a user fill in or edit a personal profile: sex, birth date, job posts, years of work,
 * current and registered addresses, education and work text, and three photo grids of up to nine
 * images each. initData picks the mode from the "isRegister" extra. Registration starts from an
 * empty PersonInfoModel and logs in before saving, while edit mode fills the form from the "model"
 * extra. Pickers report back through onActivityResult, and picked photos are compressed in MyTask
 * before they join a grid list. Submitting runs check, then updateUserInfo, then either upload
 * directly (registration) or delImage followed by upload (edit); the static flag chooses which
 * photo list an incoming image belongs to.
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.ImageGridShowAdapter;
import com.fenrenex.congxin.application.AppManager;
import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.Image;
import com.fenrenex.congxin.models.PersonInfoModel;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.models.User;
import com.fenrenex.congxin.models.UserInfo;
import com.fenrenex.congxin.photoUtils.BitmapUtils;
import com.fenrenex.congxin.photoUtils.FileUtils;
import com.fenrenex.congxin.service.UploadService;
import com.fenrenex.congxin.sortlistview.SortAdapter;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.AutoSizeGridView;
import com.fenrenex.congxin.views.CusDataWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @描述:个人信息更新
 */
public class PersonInfoUpdateActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout personinfo_birth_layout;
	private Button personinfo_update_btn;
	private EditText personinfo_work_edit;
	//性别选择
	private RadioGroup sexRadiogroup;
	private RadioButton man_radioButton;
	private RadioButton women_radioButton;

	private EditText personinfo_education_edit;
	private LinearLayout workaddresspic_section;
	private LinearLayout workcontentpic_section;
	private LinearLayout usercertificatepic_section;
	private ScrollView person_scrollView;
	private TextView personinfo_birth;

	private LinearLayout personinfo_workpost_layout;
	private LinearLayout personinfo_workyears_layout;
	private TextView personinfo_workpost;
	private TextView personinfo_workyears;
	private TextView warning;
	
	private LinearLayout personinfo_bank_edit_layout;

	private TextView personinfo_nowaddress;
	private TextView personinfo_oldaddress;

	private LinearLayout idcard_pics_layout;
	private LinearLayout personinfo_banks_layout;

	private LinearLayout personinfo_nowaddress_layout;
	private LinearLayout personinfo_oldaddress_layout;
	private AutoSizeGridView addressGrid;
	private AutoSizeGridView workpicGrid;
	private AutoSizeGridView certificatepicGrid;
	/**
	 * Each adapter is rebuilt whenever a compressed image is added, and the new one is given the
	 * old adapter's delIds list so earlier removals are kept; delImage reads those lists on save.
	 */
	private ImageGridShowAdapter workAddressadapter;
	private ImageGridShowAdapter workContentadapter;
	private ImageGridShowAdapter userCertificatepicadapter;
	private Activity myActivity;

	// 对应的图片集合
	private ArrayList<ToolsModel> workaddressimagelist = new ArrayList<ToolsModel>();
	private ArrayList<ToolsModel> workcontentimagelist = new ArrayList<ToolsModel>();
	private ArrayList<ToolsModel> usercertificatepicimagelist = new ArrayList<ToolsModel>();
	/**
	 * Copies of the model's image lists taken in setData; the work-site copy is logged next to the
	 * working list in initAddressPic.
	 */
	private ArrayList<ToolsModel> oldworkaddressimagelist = new ArrayList<ToolsModel>();// 之前的地点
	private ArrayList<ToolsModel> bworkcontentimagelist = new ArrayList<ToolsModel>();// 工作内容
	private ArrayList<ToolsModel> busercertificatepicimagelist = new ArrayList<ToolsModel>();// 证书

	/**
	 * Comma-joined post names and ids kept in the same order; updateUserInfo splits both on commas
	 * and pairs them by index, e.g. names "A,B" with ids "3,7" give posts (3,A) and (7,B).
	 */
	private String postNames;
	private String postIds;
	/**
	 * Chosen years-of-work entry; its id is what the update request sends, and a null entry sends
	 * "".
	 */
	private ToolsModel workYearsModel;
	/**
	 * Area ids from AreasChooseActivity; addressFlag decides which of the two a returned result
	 * fills.
	 */
	private String nowAddressID;
	private String oldAddressID;

	private PersonInfoModel mPersonInfoModel;
	/**
	 * Result code returned together with the edited model when edit mode finishes in upload.
	 */
	public final static int CODE_UPDATE = 10017;
	private boolean isRegister = false;// 是否是注册调用
	/**
	 * Static, so one value is shared by every instance; 1, 2 and 3 select the work-site,
	 * work-content and certificate lists in onActivityResult and MyTask, and it is also the prefix
	 * of the compressed file name. This class only gives it the initial 1.
	 */
	public static int flag = 1;// 标志位
	private String sex;
	/**
	 * 0 means the current address, 1 the registered address; it is set before launching the area
	 * picker because both rows use request code 10012.
	 */
	private int addressFlag = 0;// 各个界面布局调用同一个省市选择页面标识
	/**
	 * Tops of the birth, post, years and current-address text views, recorded once in getPointYs;
	 * check scrolls to the first of these whose field is empty.
	 */
	private int[] pointYs;//遍历的Y坐标集合
	/**
	 * Makes the pre-draw listener record pointYs only on its first pass.
	 */
	private boolean hasMeasure = false;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.personinfo_update_activity);

		myActivity = this;

		// initView must run first because initEvent and initData both dereference the fields it
		// assigns; initEvent also has to come before initData so the sex listener exists when
		// setData checks a radio button.
		initView();
		initEvent();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// These navigation fields are inherited from BaseActivity.
		navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_bar_right_event = (LinearLayout) findViewById(R.id.navigation_bar_right_event);

		navigation_title_textview = (TextView) findViewById(R.id.navigation_title_textview);
		navigation_right_textview = (TextView) findViewById(R.id.navigation_right_textview);
		navigation_title_textview.setText(getResources().getString(
				R.string.personinfo_title));
		navigation_bar_left_event.setVisibility(View.VISIBLE);
		// The right-side bar is shown in both modes; edit mode hides only its text in initData.
		navigation_bar_right_event.setVisibility(View.VISIBLE);
		person_scrollView = (ScrollView) findViewById(R.id.person_scrollView);
		
		addressGrid = (AutoSizeGridView) findViewById(R.id.addresspic_gridView);
		workpicGrid = (AutoSizeGridView) findViewById(R.id.workpic_gridView);
		certificatepicGrid = (AutoSizeGridView) findViewById(R.id.certificatepic_gridView);
		personinfo_update_btn = (Button) findViewById(R.id.personinfo_update_btn);

		workaddresspic_section = (LinearLayout) findViewById(R.id.personinfo_list_work_addresspic_section);
		workcontentpic_section = (LinearLayout) findViewById(R.id.personinfo_list_work_contentpic_section);
		usercertificatepic_section = (LinearLayout) findViewById(R.id.personinfo_list_user_certificatepic_section);
		personinfo_birth = (TextView) findViewById(R.id.personinfo_birth);
		
		personinfo_workpost = (TextView) findViewById(R.id.personinfo_workpost);
		personinfo_workyears = (TextView) findViewById(R.id.personinfo_workyears);
		personinfo_nowaddress = (TextView) findViewById(R.id.personinfo_nowaddress);
		personinfo_oldaddress = (TextView) findViewById(R.id.personinfo_oldaddress);

		personinfo_education_edit = (EditText) findViewById(R.id.personinfo_education_edit);
		personinfo_work_edit = (EditText) findViewById(R.id.personinfo_work_edit);
		warning  =(TextView) findViewById(R.id.warning);
		man_radioButton = (RadioButton) findViewById(R.id.man_radioButton);
		women_radioButton = (RadioButton) findViewById(R.id.woman_radioButton);
		sexRadiogroup = (RadioGroup) findViewById(R.id.personinfo_sex_radiogroup);
		
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		
		// Allocated before the listener is registered because the listener writes into it.
		pointYs = new int[4];
		
		// Only registers a listener; the values arrive on the first pre-draw, so until then all
		// four stay 0 and check would scroll to the top.
		getPointYs();
		
		isRegister = getIntent().getBooleanExtra("isRegister", false);
		// Registration mode: an empty model, a visible "skip" action that logs in without saving,
		// and a submit button that logs in and then saves.
		if (isRegister) {
			mPersonInfoModel = new PersonInfoModel();
			navigation_right_textview.setVisibility(View.VISIBLE);
			navigation_title_textview.setText("完善个人信息");
			navigation_right_textview.setText("跳过");
			navigation_right_textview.setTextSize(14);
			personinfo_update_btn.setText("完成并登录");
			warning.setVisibility(View.GONE);
			findViewById(R.id.navigation_right_img).setVisibility(View.GONE);
		} else {
			// Edit mode expects the caller to pass the model; setData dereferences it at once, so
			// a missing extra throws NullPointerException.
			mPersonInfoModel = (PersonInfoModel) getIntent()
					.getSerializableExtra("model");
			navigation_right_textview.setVisibility(View.GONE);
			navigation_title_textview.setText("编辑个人信息");
			personinfo_update_btn.setText("保存并返回");
			findViewById(R.id.navigation_right_img).setVisibility(View.GONE);
			setData();
		}
		// Runs in both modes; in registration the lists are empty, so each grid starts with only
		// the "@" entry.
		initAddressPic();
	}
	
	/**
	 * 遍历出各个控件的Y坐标
	 */
	private void getPointYs(){
		
		Utils.print("personinfo_birth_layout"+personinfo_birth_layout);
		
		// A ViewTreeObserver belongs to the whole window, so this listener fires before every
		// frame and is never removed; hasMeasure limits the recording to the first pass.
		ViewTreeObserver observer = findViewById(R.id.personinfo_birth_layout).getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {

				if(!hasMeasure){
					
				int height = findViewById(R.id.personinfo_birth_layout).getMeasuredHeight();

				findViewById(R.id.personinfo_birth_layout).getLayoutParams();

				Utils.print("==================="+height);
				
				Utils.print("birth=========== getTop:"+findViewById(R.id.personinfo_birth_layout).getTop());
				Utils.print("workpost=========== getTop:"+findViewById(R.id.personinfo_workpost_layout).getTop());
				Utils.print("workyears=========== getTop:"+findViewById(R.id.personinfo_workyears_layout).getTop());
				Utils.print("nowaddress=========== getTop:"+findViewById(R.id.personinfo_nowaddress_layout).getTop());
				
				// Records the tops of the text views, not of the layout rows logged above; check
				// hands these values straight to smoothScrollTo.
				pointYs[0] = personinfo_birth.getTop();
				pointYs[1] = personinfo_workpost.getTop();
				pointYs[2] = personinfo_workyears.getTop();
				pointYs[3] = personinfo_nowaddress.getTop();
				
				hasMeasure = true;
				}
				// Returning true lets the frame be drawn.
				return true;
			}

		});
		
	}
	
	
	

	/**
	 * 
	 * @描述：设置数据
	 * 
	 * @方法名：setData
	 * @返回值：void
	 */
	private void setData() {

		// Sex is stored as the strings "true" and "false": "true" checks the man button, "false"
		// the woman button, and any other value leaves both unchecked. Checking a button fires the
		// group listener from initEvent, which is what sets the sex field.
		if (mPersonInfoModel.getUserInfo() != null
				&& !Utils.isEmpty(mPersonInfoModel.getUserInfo().getSex())) {
			if (mPersonInfoModel.getUserInfo() != null
					&& mPersonInfoModel.getUserInfo().getSex()
							.equalsIgnoreCase("true")) {
				man_radioButton.setChecked(true);
			} else if (mPersonInfoModel.getUserInfo() != null
					&& mPersonInfoModel.getUserInfo().getSex()
							.equalsIgnoreCase("false")) {
				women_radioButton.setChecked(true);
			}

		}

		if (!Utils.isEmpty(mPersonInfoModel.getBirthDay())) {
			// Drops the time part after "T", e.g. "1990-05-01T00:00:00" is shown as "1990-05-01".
			if (mPersonInfoModel.getBirthDay().indexOf("T") != -1) {
				personinfo_birth.setText(mPersonInfoModel.getBirthDay().substring(0,
						mPersonInfoModel.getBirthDay().indexOf("T")));
			} else {
				personinfo_birth.setText(mPersonInfoModel.getBirthDay());
			}
		}

		if (mPersonInfoModel.getPost() != null
				&& mPersonInfoModel.getPost().size() > 0) {

			StringBuilder postStr = new StringBuilder();
			StringBuilder poststrIds = new StringBuilder();

			// Builds names and ids in the same order with commas only between entries, and adds
			// each "name,id" pair to the shared SortAdapter.select, which onDestroy clears.
			for (int i = 0; i < mPersonInfoModel.getPost().size(); i++) {
				postStr.append(mPersonInfoModel.getPost().get(i).getName());
				poststrIds.append(mPersonInfoModel.getPost().get(i).getId());
				if (i != mPersonInfoModel.getPost().size() - 1) {
					postStr.append(",");
					poststrIds.append(",");
				}

				SortAdapter.select.add(""+mPersonInfoModel.getPost().get(i).getName()+","+mPersonInfoModel.getPost().get(i).getId());
			}

			postNames = postStr.toString();
			postIds = poststrIds.toString();

			personinfo_workpost.setText(postStr.toString());
		}

		// Without a name an empty ToolsModel is installed, so workYearsModel is non-null in edit
		// mode even when nothing was chosen.
		if (mPersonInfoModel.getWorkYears() != null
				&& !Utils.isEmpty(mPersonInfoModel.getWorkYears().getName())) {
			workYearsModel = mPersonInfoModel.getWorkYears();
			personinfo_workyears.setText(mPersonInfoModel.getWorkYears()
					.getName());
		} else {
			mPersonInfoModel.setWorkYears(new ToolsModel());
			workYearsModel = mPersonInfoModel.getWorkYears();
		}

		// When no current address is loaded, an empty model is installed and nowAddressID stays
		// null until the user picks one.
		if (mPersonInfoModel.getAddress() != null
				&& !Utils.isEmpty(mPersonInfoModel.getAddress().getName())) {
			personinfo_nowaddress.setText(mPersonInfoModel.getAddress()
					.getName());
			nowAddressID = mPersonInfoModel.getAddress().getId();
		} else {
			mPersonInfoModel.setAddress(new ToolsModel());
		}

		if (mPersonInfoModel.getRprAddr() != null
				&& !Utils.isEmpty(mPersonInfoModel.getRprAddr().getName())) {
			personinfo_oldaddress
					.setText(mPersonInfoModel.getRprAddr().getName());
			oldAddressID = mPersonInfoModel.getRprAddr().getId();
		} else {
			mPersonInfoModel.setRprAddr(new ToolsModel());
		}

		if (!Utils.isEmpty(mPersonInfoModel.getEduExp())) {
			personinfo_education_edit.setText(mPersonInfoModel.getEduExp());
		}

		if (!Utils.isEmpty(mPersonInfoModel.getWorkBack())) {
			personinfo_work_edit.setText(mPersonInfoModel.getWorkBack());
		}

		// addAll throws NullPointerException if the model's image lists are null. Both list pairs
		// hold the same item objects, so changing an item, as initAddressPic does with setPath,
		// shows in both.
		oldworkaddressimagelist.addAll(mPersonInfoModel.getMemWork());
		bworkcontentimagelist.addAll(mPersonInfoModel.getMemContents());
		busercertificatepicimagelist.addAll(mPersonInfoModel.getMemSelf());
		Utils.print(oldworkaddressimagelist + "====end");

		workaddressimagelist.addAll(mPersonInfoModel.getMemWork());
		workcontentimagelist.addAll(mPersonInfoModel.getMemContents());
		usercertificatepicimagelist.addAll(mPersonInfoModel.getMemSelf());

	}

	/**
	 * 初始化地址图片
	 */
	private void initAddressPic() {

		// Each grid is filled in a Runnable posted to its view, so it runs on the UI thread after
		// onMainCreate returns.
		addressGrid.post(new Runnable() {
			public void run() {
				// Overwrites every loaded item's path with one fixed URL string; upload and
				// removeNativeImage look only at names.
				if (workaddressimagelist.size() != 0
						&& workaddressimagelist != null) {
					for (ToolsModel model : workaddressimagelist) {
						model.setPath("http://ww.baidu.com");
					}
				}
				// The "@" entry is added only below nine items, so a full list has none; 9 is also
				// passed to the adapter as its limit.
				if (workaddressimagelist.size() < 9) {
					ToolsModel tools = new ToolsModel();
					tools.setName("@");

					workaddressimagelist.add(tools);
				}
				Utils.print("新的" + workaddressimagelist.toString());
				Utils.print("旧的" + oldworkaddressimagelist.toString());

				// The type argument 1 matches flag value 1 used for this list in onActivityResult
				// and MyTask.
				workAddressadapter = new ImageGridShowAdapter(myActivity,
						workaddressimagelist, 1, addressGrid, false, 9,
						new ArrayList<String>(), null);

				addressGrid.setAdapter(workAddressadapter);

			}
		});

		workpicGrid.post(new Runnable() {
			public void run() {
				if (workcontentimagelist.size() != 0
						&& workcontentimagelist != null) {
					for (ToolsModel model : workcontentimagelist) {
						model.setPath("http://ww.baidu.com");
					}
				}
				if (workcontentimagelist.size() < 9) {
					ToolsModel tools = new ToolsModel();
					tools.setName("@");

					workcontentimagelist.add(tools);

				}

				// Type 2 matches flag value 2 for the work-content list.
				workContentadapter = new ImageGridShowAdapter(myActivity,
						workcontentimagelist, 2, addressGrid, false, 9,
						new ArrayList<String>(), null);
				workpicGrid.setAdapter(workContentadapter);
			}
		});

		certificatepicGrid.post(new Runnable() {
			public void run() {
				if (usercertificatepicimagelist.size() != 0
						&& usercertificatepicimagelist != null) {
					for (ToolsModel model : usercertificatepicimagelist) {
						model.setPath("http://ww.baidu.com");
					}
				}
				if (usercertificatepicimagelist.size() < 9) {
					ToolsModel tools = new ToolsModel();
					tools.setName("@");

					usercertificatepicimagelist.add(tools);

				}

				// Type 3 matches flag value 3 for the certificate list.
				userCertificatepicadapter = new ImageGridShowAdapter(
						myActivity, usercertificatepicimagelist, 3,
						addressGrid, false, 9, new ArrayList<String>(), null);
				certificatepicGrid.setAdapter(userCertificatepicadapter);
			}
		});

	}
	
	
	/**
	 * 校验
	 */
	private boolean check(){
		
		// Returns false at the first missing required value, in the order sex, birth, post, years,
		// after a toast and a scroll to that row; the addresses and both text fields are read but
		// never required.
		boolean flag=false;
		
		String workpost = personinfo_workpost.getText().toString();
		String birth = personinfo_birth.getText().toString();
		
		String workyears = personinfo_workyears.getText().toString();
		String nowaddress = personinfo_nowaddress.getText().toString();
		
		String oldaddress = personinfo_oldaddress.getText().toString();
		String eduExp = personinfo_education_edit.getText().toString();
		String workExp = personinfo_work_edit.getText().toString();
		
		// sex comes from the radio listener, so it stays empty until a button is checked by the
		// user or by setData.
		if(Utils.isEmpty(sex)){
			PublicMethod.showToastMessage(myActivity,
					"请选择性别");
			person_scrollView.smoothScrollTo(0,0);
			return flag;
		}
		
		if(Utils.isEmpty(birth)){
			PublicMethod.showToastMessage(myActivity,
					"请选择出生年月");
			person_scrollView.smoothScrollTo(0,pointYs[0]);
			return flag;
		}
		
		if(Utils.isEmpty(workpost)){
			PublicMethod.showToastMessage(myActivity,
					"请选择工作岗位");
			person_scrollView.smoothScrollTo(0,pointYs[1]);
			return flag;
		}

		if(Utils.isEmpty(workyears)){
			PublicMethod.showToastMessage(myActivity,
					"请选择工作年限");
			person_scrollView.smoothScrollTo(0,pointYs[2]);
			return flag;
		}
		
		flag = true;
		
		return flag;
		
	}

	/**
	 * 
	 * @描述：初始化事件
	 * 
	 * @方法名：initEvent
	 * @返回值：void
	 */
	private void initEvent() {
		navigation_bar_left_event.setOnClickListener(this);
		navigation_bar_right_event.setOnClickListener(this);
		personinfo_update_btn.setOnClickListener(this);
		workaddresspic_section.setOnClickListener(this);
		workcontentpic_section.setOnClickListener(this);
		usercertificatepic_section.setOnClickListener(this);
		findViewById(R.id.personinfo_birth_layout).setOnClickListener(this);
		findViewById(R.id.personinfo_workpost_layout).setOnClickListener(this);
		findViewById(R.id.personinfo_workyears_layout).setOnClickListener(this);
		findViewById(R.id.personinfo_nowaddress_layout).setOnClickListener(
				this);
		findViewById(R.id.personinfo_oldaddress_layout).setOnClickListener(
				this);
		// Uses the same "true"/"false" strings that setData parses.
		sexRadiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.man_radioButton:
							sex = "true";
							break;
						case R.id.woman_radioButton:
							sex = "false";

							break;
						}
					}
				});

	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.navigation_bar_left_event:
			// Calls the base back handling directly and then logs the education text with newlines
			// shown as "@@".
			super.onBackPressed();
			Utils.print(personinfo_education_edit.getText().toString()
					.replace("\n", "@@"));
			break;

		case R.id.navigation_bar_right_event:// 点击跳过

			// Skip: login(false) logs in and opens MainActivity without saving anything.
			login(false);

			break;

		case R.id.personinfo_birth_layout: 
			final CusDataWheel checktime = new CusDataWheel();
			checktime.setIsMinor(true);
			checktime.create(myActivity, R.id.personinfo_birth_layout);
			// Utils.isEmpty gets both the shown text and the work_edit_start_data string; when it
			// reports non-empty the wheel starts at the shown date, otherwise at 2000-01-01.
			if (!Utils.isEmpty(
					personinfo_birth.getText().toString(),
					getResources().getString(R.string.work_edit_start_data))) {
				checktime
						.SetData(personinfo_birth.getText().toString());
			} else {
				checktime.SetData("2000-01-01");
			}
			checktime.setClickListener(new CusDataWheel.DoClick() {

				public void MakeSure(String selectTime, int DataEdit) {
					checktime.cancle(myActivity);
					// Turns the wheel's year, month and day characters into dashes, e.g.
					// "1990年5月1日" becomes "1990-5-1".
					personinfo_birth.setText(selectTime.replace("年", "-")
							.replace("月", "-").replace("日", ""));
				}
			});

			break;

		case R.id.personinfo_workpost_layout: // 岗位
			Intent intent = new Intent(myActivity, PostActivity.class);
			// The reply is handled only with RESULT_OK and request code 1.
			startActivityForResult(intent, 1);
			break;
		case R.id.personinfo_workyears_layout: // 工作年限
			Intent CheckWorkyears = new Intent(myActivity,
					PubCheckListActivity.class);
			// onActivityResult recognises this reply by result code 10014, not by request code.
			startActivityForResult(CheckWorkyears, 10014);
			break;

		case R.id.personinfo_nowaddress_layout: // 现居住地
			addressFlag = 0;
			Intent nowAddressIntent = new Intent(myActivity,
					AreasChooseActivity.class);
			// Both address rows use request code 10012; addressFlag, set just before, decides
			// which row the reply fills.
			startActivityForResult(nowAddressIntent, 10012);
			break;
		case R.id.personinfo_oldaddress_layout: // 户口所在地
			addressFlag = 1;
			Intent oldAddressIntent = new Intent(myActivity,
					AreasChooseActivity.class);
			startActivityForResult(oldAddressIntent, 10012);
			break;

		case R.id.personinfo_update_btn: // 提交
			
			if(check()){
				
				// Registration logs in first because updateUserInfo reads the user id and name
				// from PreferenceUtils, which parseJson stores.
				if (isRegister) {
					login(true);
				} else {
					updateUserInfo();
				}
				
			}

			break;

		}
	}

	/**
	 * 更新个人信息
	 */
	private void updateUserInfo() {

		// Without a network it returns before showing the loading dialog.
		if (!PublicMethod.isNetworkConnection(myActivity)) {
			return;
		}
		PublicMethod.showLoadingDialog(myActivity, "数据提交中...");

		ArrayList<ToolsModel> postarr = new ArrayList<ToolsModel>();
		// Posts are rebuilt by index; a name containing a comma splits into extra pieces, and if
		// the id array is then shorter than the names the loop throws
		// ArrayIndexOutOfBoundsException.
		if (!Utils.isEmpty(postNames) && !Utils.isEmpty(postIds)) {
			String[] postNameArr = postNames.split(",");
			String[] postIdArr = postIds.split(",");
			if (postNameArr.length > 0 && postIdArr.length > 0) {
				for (int i = 0; i < postNameArr.length; i++) {
					ToolsModel mPost = new ToolsModel();
					mPost.setId(postIdArr[i]);
					mPost.setName(postNameArr[i]);
					postarr.add(mPost);
				}
			}
		}
		// An empty selection leaves the model's earlier posts in place, while the request still
		// sends postIds.
		if (postarr.size() > 0) {
			mPersonInfoModel.setPost(postarr);
		}

		String EduExp = personinfo_education_edit.getText().toString()
				.replaceAll("\n", "\n");
		if (!Utils.isEmpty(EduExp)) {
			mPersonInfoModel.setEduExp(EduExp);
		} else {
			mPersonInfoModel.setEduExp("");
		}
		Utils.print("教育经历" + EduExp);
		String WorkBack = personinfo_work_edit.getText().toString()
				.replaceAll("\n", "\n");
		Utils.print("工作经历" + WorkBack);
		if (!Utils.isEmpty(WorkBack)) {
			mPersonInfoModel.setWorkBack(WorkBack);
		} else {
			mPersonInfoModel.setWorkBack("");
		}

		Utils.print("用户ID" + PreferenceUtils.getUser().getUserID());
		Utils.print("登录名称" + PreferenceUtils.getUser().getUserName());
		Utils.print("性别：" + sex);

		// The sex value goes into the model's UserInfo, which is created when missing.
		if (mPersonInfoModel.getUserInfo() == null) {
			mPersonInfoModel.setUserInfo(new UserInfo());
		}
		mPersonInfoModel.getUserInfo().setSex(sex);

		Utils.print("工作年限"
				+ (workYearsModel == null ? "" : workYearsModel.getId()));
		mPersonInfoModel.setWorkYears(workYearsModel);

		// RegAreaID comes from the model's region; in registration it is replaced by the stored
		// user's registration address, or "" when that is empty.
		String RegAreaID = "";
		if (mPersonInfoModel.getRegArea() == null) {
			mPersonInfoModel.setRegArea(new ToolsModel());
		} else {
			RegAreaID = mPersonInfoModel.getRegArea().getId();

		}
		if (isRegister) {
			if (Utils.isEmpty(PreferenceUtils.getUser().getRegAddress())) {
				RegAreaID = "";
			} else {
				RegAreaID = PreferenceUtils.getUser().getRegAddress();
			}
		}

		Utils.print("现住址" + nowAddressID);
		// The address name and id are written to the model only when an id exists, so an unpicked
		// address keeps its loaded values.
		if (mPersonInfoModel.getAddress() == null) {
			mPersonInfoModel.setAddress(new ToolsModel());
		}
		if (!Utils.isEmpty(nowAddressID)) {
			mPersonInfoModel.getAddress().setName(
					personinfo_nowaddress.getText().toString());
			mPersonInfoModel.getAddress().setId(nowAddressID);
		}

		Utils.print("户口住址" + oldAddressID);
		if (mPersonInfoModel.getRprAddr() == null) {
			mPersonInfoModel.setRprAddr(new ToolsModel());
		}
		if (!Utils.isEmpty(oldAddressID)) {
			mPersonInfoModel.getRprAddr().setName(
					personinfo_oldaddress.getText().toString());
			mPersonInfoModel.getRprAddr().setId(oldAddressID);
		}
		
		Utils.print("出生年月" + personinfo_birth.getText().toString());
		if (!Utils.isEmpty(personinfo_birth.getText().toString())) {
			mPersonInfoModel.setBirthDay(personinfo_birth.getText().toString());
		}

		// The request is built from the raw field values, not from the model; the model is what
		// upload returns to the caller.
		API.postUpdataUserInfo(myActivity, PreferenceUtils.getUser()
				.getUserID(), PreferenceUtils.getUser().getUserName(), sex,
				personinfo_birth.getText().toString(), postIds,
				workYearsModel == null ? "" : workYearsModel.getId(),
				nowAddressID, oldAddressID, EduExp, WorkBack,
				mPersonInfoModel.getIsRealName(), RegAreaID,
				new MyTextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String result) {
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, result);
						Utils.print("个人信息修改返回" + result);
						PublicMethod.hideLoadingDialog();
						if (Utils.isEmpty(result)) {
							PublicMethod.showToastMessage(myActivity,
									getResources().getString(
											R.string.networ_anomalies));
						} else {
							try {
								JSONObject obj = new JSONObject(result);
								// Code 1 means success; registration saves the sex into the stored
								// user, opens MainActivity, closes the other activities and queues
								// uploads, while edit mode deletes removed remote images first
								// through delImage.
								if (obj.optInt("code") == 1) {

									if (isRegister) {// 注册
										if (!Utils.isEmpty(sex)) {
											User user = PreferenceUtils
													.getUser();
											user.setSex(sex);
											PreferenceUtils.setUser(user);
										}

										PublicMethod.showToastMessage(
												myActivity, "登录成功");
										Intent intent = new Intent(myActivity,
												MainActivity.class);
										myActivity.startActivity(intent);
										myActivity.finish();
										AppManager.getInstance()
												.finishAllActivity();

										// In registration upload only starts the service, because
										// the isRegister check there skips setResult.
										upload("");

									} else {
										delImage();
									}

								} else {
									// Any other code shows the server's msg text.
									PublicMethod.showToastMessage(myActivity,
											obj.optString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								PublicMethod.showToastMessage(
										myActivity,
										getResources().getString(
												R.string.networ_anomalies));
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable error) {
						super.setContext(myActivity);
						// On failure the dialog is hidden with no toast, and the screen stays
						// open.
						super.onFailure(statusCode, headers, response, error);
						Utils.print("==================================");
						error.printStackTrace();
						PublicMethod.hideLoadingDialog();
					}
				});

	}

	/**
	 * 从图片集合中移除第一个"@"占位项并返回该集合
	 * 
	 * @param lists
	 * @return
	 */
	private ArrayList<ToolsModel> getImages(ArrayList<ToolsModel> lists) {

		// The break right after remove is required: going on with the for-each after removing
		// would throw ConcurrentModificationException. Only the first "@" entry is removed, and
		// the same list is returned, so the caller's field changes too.
		for (ToolsModel toolsModel : lists) {
			if (!Utils.isEmpty(toolsModel.getName())) {
				if (toolsModel.getName().equals("@")) {
					lists.remove(toolsModel);
					break;
				}
			}
		}
		return lists;
	}

	private void upload(String resId) {

		ArrayList<Image> list = new ArrayList<Image>();

		// Only items whose name passes checkUrl are queued, so the "@" entry never is.
		if (workaddressimagelist != null && workaddressimagelist.size() > 0) {
			Utils.print("changdihahahah");
			for (int k = 0; k < workaddressimagelist.size(); k++) {
				ToolsModel model = workaddressimagelist.get(k);
				if (model != null && !Utils.isEmpty(model.getName())
						&& checkUrl(model.getName())) {

					Image i = new Image();
					i.setActivityName("工作场地照");
					i.setFilePath(model.getName());

					// The resource id is the list's key plus the user id, e.g. user id 42 gives
					// "MemWork42".
					i.setResId("MemWork" + PreferenceUtils.getUser().getUserID());

					list.add(i);
				}
			}
		}

		if (workcontentimagelist != null && workcontentimagelist.size() > 0) {
			for (int k = 0; k < workcontentimagelist.size(); k++) {
				ToolsModel model = workcontentimagelist.get(k);
				if (model != null && !Utils.isEmpty(model.getName())
						&& checkUrl(model.getName())) {
					Image i = new Image();
					i.setActivityName("工作内容照");
					i.setFilePath(model.getName());
					i.setResId("MemContents"
							+ PreferenceUtils.getUser().getUserID());

					list.add(i);
				}
			}
		}

		if (usercertificatepicimagelist != null
				&& usercertificatepicimagelist.size() > 0) {
			for (int k = 0; k < usercertificatepicimagelist.size(); k++) {
				ToolsModel model = usercertificatepicimagelist.get(k);
				if (model != null && !Utils.isEmpty(model.getName())
						&& checkUrl(model.getName())) {
					Image i = new Image();
					i.setActivityName("个人证书照");
					i.setFilePath(model.getName());
					i.setResId("MemSelf" + PreferenceUtils.getUser().getUserID());

					list.add(i);
				}
			}
		}

		Utils.print("个人信息修改上传图片集合" + list.size());

		Utils.print("个人信息修改上传图片集合" + list.toString());

		// 开启服务 上传到服务器
		Intent intent = new Intent(this, UploadService.class);
		intent.putExtra("imageList", list);
		startService(intent);

		// Edit mode returns the model, with the "@" entries stripped from all three lists, under
		// CODE_UPDATE and closes.
		if (!isRegister) {

			Intent intent2 = new Intent();
			mPersonInfoModel.setMemWork(getImages(workaddressimagelist));
			mPersonInfoModel.setMemContents(getImages(workcontentimagelist));
			mPersonInfoModel.setMemSelf(getImages(usercertificatepicimagelist));
			intent2.putExtra("model", mPersonInfoModel);
			setResult(CODE_UPDATE, intent2);
			finish();

		}
	}

	/**
	 * 删除远程图片
	 */
	private void delImage() {

		StringBuilder strsb = new StringBuilder();
		ArrayList<String> delIds = new ArrayList<String>();
		// Reads delIds from the adapters built in initAddressPic or MyTask.
		delIds.addAll(workAddressadapter.delIds);
		delIds.addAll(workContentadapter.delIds);
		delIds.addAll(userCertificatepicadapter.delIds);
		Utils.print(delIds.toString());
		// Joins ids with a trailing comma that is trimmed below, e.g. ids 5 and 9 give "5,9," and
		// then "5,9".
		if (delIds.size() > 0) {
			for (String id : delIds) {
				strsb.append(id);
				strsb.append(",");
			}
		}
		String str = strsb.toString();
		Utils.print(str);
		if (!Utils.isEmpty(str)) {
			str = str.substring(0, str.length() - 1);
			// upload runs only after the delete succeeds; on failure it is never called, so
			// nothing is queued and the screen stays open.
			API.deleteFiles(myActivity, str, new MyTextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String result) {
					super.setContext(myActivity);
					super.onSuccess(statusCode, headers, result);
					Utils.print("删除成功--------------------------" + result);
					
					upload("");

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String response, Throwable error) {
					super.setContext(myActivity);
					super.onFailure(statusCode, headers, response, error);

					error.printStackTrace();
				}
			});
		}else{
			
			// With no removed ids, upload runs at once.
			upload("");
		}

	}

	public boolean checkUrl(String url) {
		// Matches a whole string that has ".jpg", ".gif", ".bmp" or ".png" anywhere,
		// case-sensitive: "a.jpg?x=1" matches, "a.JPG" and "a.jpeg" do not. A null argument makes
		// matcher throw NullPointerException.
		String regex = ".*\\.(jpg|gif|bmp|png).*";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(url);
		return m.matches();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// A cancelled result skips every branch below.
		if (resultCode != Activity.RESULT_CANCELED) {
			// For a gallery result, first the entries whose names pass checkUrl are dropped from
			// the list chosen by flag, then one MyTask runs for each returned path whose file
			// exists; the "@" entry survives the removal.
			if (requestCode == 20022) {// 相册

				switch (flag) {
				case 1:
					removeNativeImage(workaddressimagelist);
					break;
				case 2:
					removeNativeImage(workcontentimagelist);
					break;
				case 3:
					removeNativeImage(usercertificatepicimagelist);
					break;
				}

				// Here the result intent is dereferenced without a null check.
				ArrayList<String> images = (ArrayList<String>) intent
						.getSerializableExtra("list");
				for (String path : images) {
					Utils.print("选择照片===============>" + path);
					File file = new File(path);
					if (file.exists()) {
						new MyTask(path).execute("");
					}

				}

			}

			if (requestCode == 10011) {// 相机
				if (resultCode == Activity.RESULT_OK) {
					// Only the first camera path is compressed; getCheckImagePath receives a new
					// empty Intent, not the result intent.
					ArrayList<String> listpath = ForpApplication.getInstance().mCameraUtils
							.getCheckImagePath(myActivity, new Intent());
					if (listpath.size() > 0) {
						new MyTask(listpath.get(0)).execute("");

					}
				}
			}

			// Area replies are recognised by result code 10012; addressFlag routes them to the
			// current or the registered address.
			if (resultCode == 10012 && intent != null) {

				String areasID = intent.getStringExtra("areasID");
				String address = intent.getStringExtra("address");

				if (!Utils.isEmpty(address) && !Utils.isEmpty(address)) {

					switch (addressFlag) {
					case 0:// 现居地址
						nowAddressID = areasID;
						personinfo_nowaddress.setText(address);
						break;

					case 1:// 旧地址
						oldAddressID = areasID;
						personinfo_oldaddress.setText(address);
						break;
					}

				}

			}

			// 灵活用工岗位
			if (resultCode == Activity.RESULT_OK && requestCode == 1
					&& intent != null) {
				// If either value comes back empty, the post selection and its text are cleared.
				String post = intent.getStringExtra("post");
				String postId = intent.getStringExtra("postId");
				if (!Utils.isEmpty(post) && !Utils.isEmpty(postId)) {
					postNames = post;
					postIds = postId;
					personinfo_workpost.setText(postNames);
				} else {
					postNames = null;
					postIds = null;
					personinfo_workpost.setText("");
				}

			}

			if (resultCode == 10014 && intent != null) {
				// The years text changes only when the returned entry has a name, but
				// workYearsModel is replaced either way.
				workYearsModel = (ToolsModel) intent.getSerializableExtra(
						"model");
				if (workYearsModel != null && !Utils.isEmpty(workYearsModel.getName())) {
					personinfo_workyears.setText(workYearsModel.getName());
				}

			}
		}
	}


	private void login(final boolean isupdate) {

		// Like updateUserInfo, it returns before showing a dialog when there is no network.
		if (!PublicMethod.isNetworkConnection(myActivity))
			return;

		PublicMethod.showLoadingDialog(myActivity, "登录中...");
		API.postLogin(myActivity, PreferenceUtils.getUser().getName(),
				PreferenceUtils.getUser().getPassword(),
				new MyTextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String result) {
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, result);

						// Every Set-Cookie header is handed to setAuthCookie in turn.
						for (Header header : headers) {
							if (header.getName().equals("Set-Cookie"))
								PreferenceUtils.setAuthCookie(myActivity,
										header.getValue());
						}

						Utils.print("登录返回");
						PublicMethod.hideLoadingDialog();
						parseJson(result, isupdate);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable error) {
						super.setContext(myActivity);
						super.onFailure(statusCode, headers, response, error);
						PublicMethod.hideLoadingDialog();
					}
				});
	}

	/**
	 * 移除名称为图片文件的条目
	 * 
	 * @param imagelist
	 */
	public void removeNativeImage(ArrayList<ToolsModel> imagelist) {

		// num counts removals, so i - num is always the current index. Trace for
		// ["a.jpg","@","b.png"]: i=0 removes a.jpg (num 1), i=1 keeps "@" at index 0, i=2 removes
		// b.png at index 1 (num 2), and i=3 stops because 1 is not below size 1, leaving ["@"].
		int num = 0;

		for (int i = 0; i - num < imagelist.size(); i++) {

			if (checkUrl(imagelist.get(i - num).getName())) {
				imagelist.remove(imagelist.get(i - num));
				num++;
			}

		}

	}

	private void parseJson(String result, boolean isupdate) {
		if (Utils.isEmpty(result)) {
			PublicMethod.showToastMessage(this, getResources().getString(
					R.string.networ_anomalies));
		} else {
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.optInt("code") == 1) {

					// A new User replaces the stored one; password and registration address are
					// carried over from the previously stored user.
					User user = new User();
					user.setUserName(obj.optString("loginname"));
					user.setName(obj.optString("account"));
					user.setUserID(obj.optString("id"));
					user.setPassword(PreferenceUtils.getUser().getPassword());
					user.setIsRemeberPassword(false);
					user.setToken(obj.optString("token"));
					user.setIsRealName(obj.optString("isrealname"));
					user.setSex(obj.optString("sex"));
					user.setOperatorRemark(obj.optString("operatorremark"));
					user.setPhone(obj.optString("phone"));
					user.setRegAddress(PreferenceUtils.getUser().getRegAddress());
					PreferenceUtils.setUser(user);

					// With isupdate the profile is saved next; otherwise it goes straight to
					// MainActivity and finishes LoginActivity.myActivity and every other activity.
					if (isupdate) {
						updateUserInfo();
					} else {

						PublicMethod.showToastMessage(this, "登录成功");

						Intent intent = new Intent(this, MainActivity.class);
						startActivity(intent);
						finish();
						LoginActivity.myActivity.finish();

						AppManager.getInstance().finishAllActivity();
					}

				} else {
					PublicMethod.showToastMessage(this, obj.optString("msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				PublicMethod.showToastMessage(this, getResources().getString(
						R.string.networ_anomalies));

			}
		}
	}

	/**
	 * 图片压缩异步任务类
	 */
	class MyTask extends AsyncTask<String, Integer, File> {
		/**
		 * Source path of the picked image; it becomes the new item's path, while the compressed
		 * file's path becomes its name.
		 */
		private String path;

		MyTask(String path) {
			this.path = path;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			if (result != null) {

				switch (flag) {
				case 1:
					// Removes the last entry, which is the "@" entry while the list has fewer than
					// nine images; at nine images the last real image is the one removed. The "@"
					// entry is then appended again if there is still room.
					workaddressimagelist
							.remove(workaddressimagelist.size() - 1);
					ToolsModel model = new ToolsModel();
					model.setIsDelete("0");
					model.setPath(path);
					model.setName(result.getPath());

					workaddressimagelist.add(model);
					if (workaddressimagelist.size() < 9) {
						ToolsModel m = new ToolsModel();
						m.setName("@");
						workaddressimagelist.add(m);
					}

					// The new adapter is given the previous adapter's delIds so removals made
					// before this image arrived are kept.
					workAddressadapter = new ImageGridShowAdapter(myActivity,
							workaddressimagelist, 1, addressGrid, false, 9,
							workAddressadapter.delIds, null);

					addressGrid.setAdapter(workAddressadapter);
					break;

				case 2:

					workcontentimagelist
							.remove(workcontentimagelist.size() - 1);
					ToolsModel model1 = new ToolsModel();
					model1.setIsDelete("0");
					model1.setName(result.getPath());
					model1.setPath(path);
					workcontentimagelist.add(model1);

					if (workcontentimagelist.size() < 9) {
						ToolsModel m = new ToolsModel();
						m.setName("@");
						workcontentimagelist.add(m);
					}

					workContentadapter = new ImageGridShowAdapter(myActivity,
							workcontentimagelist, 2, addressGrid, false, 9,
							workContentadapter.delIds, null);
					workpicGrid.setAdapter(workContentadapter);
					break;

				case 3:

					usercertificatepicimagelist
							.remove(usercertificatepicimagelist.size() - 1);
					ToolsModel model2 = new ToolsModel();
					model2.setIsDelete("0");
					model2.setName(result.getPath());
					model2.setPath(path);
					usercertificatepicimagelist.add(model2);
					if (usercertificatepicimagelist.size() < 9) {
						ToolsModel m = new ToolsModel();
						m.setName("@");
						usercertificatepicimagelist.add(m);
					}

					userCertificatepicadapter = new ImageGridShowAdapter(
							myActivity, usercertificatepicimagelist, 3,
							addressGrid, false, 9,
							userCertificatepicadapter.delIds, null);
					certificatepicGrid.setAdapter(userCertificatepicadapter);
					break;
				}

			} else {
				// A null result, from any exception in doInBackground, ends here.
				PublicMethod.showToastMessage(myActivity, "图片压缩失败");
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			super.onProgressUpdate(values);
		}

		@Override
		protected File doInBackground(String... params) {
			// Reads the image's rotation, downsizes it, rotates it when the angle is not 0, and
			// saves it under flag plus "-" plus the current millisecond count, e.g. "2-" and then
			// that number when flag is 2.
			File f = null;
			// 压缩单张图片并保存为文件
			Utils.print("执行过程......" + path);
			try {

				// 获取角度
				int Degree = BitmapUtils.getBitmapDegree(path);
				// 对图片文件进行压缩尺寸压缩
				Bitmap bitmap = BitmapUtils.revitionImageSize(path);

				if (Degree == 0) {// 图片不需要旋转
					f = FileUtils.saveBitmap(bitmap, flag + "-"
							+ System.currentTimeMillis());

				} else {// 图片需要旋转
					Bitmap Rotatebitmap = BitmapUtils.rotateBitmapByDegree(
							bitmap, Degree, path);
					f = FileUtils.saveBitmap(Rotatebitmap, flag + "-"
							+ System.currentTimeMillis());

				}
			} catch (Exception e) {
				e.printStackTrace();
				PublicMethod.showToastMessage(mContext, "不支持该图片");
			}
			return f;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared static post selection filled in setData so the next screen starts
		// empty.
		SortAdapter.select.clear();
	}

}
