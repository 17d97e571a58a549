/*
 * Backs a job list: getView inflates or recycles worklist_item rows, fills each from the Work at
 * that position, and sets up two action buttons according to whether the logged-in user from
 * PreferenceUtils published the work, the work status and the user's apply status. Button clicks
 * either open other activities or call API methods whose success handlers set
 * EmployWorDetails.isFresh and call set() on the host cast to CenterWorkActivity, so those paths
 * need that activity as host. The list is owned by the adapter and is filled or replaced through
 * setData. The shared intent field is overwritten by every navigation.
 */
package com.fenrenex.congxin.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.BonusesActivity;
import com.fenrenex.congxin.activitys.CenterWorkActivity;
import com.fenrenex.congxin.activitys.EmployEvaluateActivity;
import com.fenrenex.congxin.activitys.EmployWorDetails;
import com.fenrenex.congxin.activitys.EnrolledDetailsActivity;
import com.fenrenex.congxin.activitys.GoPayActivity;
import com.fenrenex.congxin.activitys.MessageChatActivity;
import com.fenrenex.congxin.activitys.PayPwdSetActivity;
import com.fenrenex.congxin.activitys.PublishWorkActivity;
import com.fenrenex.congxin.activitys.RefundActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.Work;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作列表adapter
 */
public class WorkListAdapter extends BaseAdapter {

	/**
	 * Backing list read by getCount, getItem and every row binding; it is created here and never
	 * reassigned, so it is never null.
	 */
	private List<Work> worklist = new ArrayList<Work>();
	/**
	 * Indexed by post id modulo 7 (0–6) for the post label, and by badge index 0–4 for the
	 * hired-surname badges.
	 */
	private int [] color={R.color.enrolled_surname_first,R.color.enrolled_surname_two,
			R.color.enrolled_surname_third,R.color.enrolled_surname_four,R.color.enrolled_surname_five,
			R.color.enrolled_surname_six,R.color.enrolled_surname_seven,R.color.enrolled_surname_first
			};
	/**
	 * One drawable per surname badge slot; its five entries match the cap of five badges in
	 * getView.
	 */
	private int [] background={R.drawable.first_surname,R.drawable.second_surname,
			R.drawable.third_surname,R.drawable.four_surname,R.drawable.five_surname};
	/**
	 * Seven post label backgrounds, one per possible value of post id modulo 7.
	 */
	private int [] post={R.drawable.staff_text_one,R.drawable.staff_text_two,
			R.drawable.staff_text_thress,R.drawable.staff_text_four,R.drawable.staff_text_five,
			R.drawable.staff_text_six,R.drawable.staff_text_seven};
    private Activity activity;
    private LayoutInflater minflater;
    /**
     * Only switches the visibility of the function container; the button texts and listeners are
     * still set on every bind.
     */
    private boolean tag;//是否显示功能按钮
    /**
     * Shared by every click path and by setOnItem; each navigation builds a new Intent and stores
     * it here before starting it.
     */
    private Intent intent;
	
	/**
	 * The inflater is taken from the activity once, and the list stays empty until setData is
	 * called.
	 */
	public WorkListAdapter(Activity activity,boolean tag)
	{
		this.activity=activity;
		this.tag=tag;
		this.minflater=LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		return worklist.size();
	}

	@Override
	public Object getItem(int position) {
		return worklist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index is the id, so ids change when setData replaces or appends items.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated and its views looked up once; recycled rows reuse the holder
		// stored with setTag.
		if (convertView == null) {
			convertView = minflater.inflate(
					R.layout.worklist_item, null);
			holder = new ViewHolder();
			holder.work_post = (TextView) convertView.findViewById(R.id.work_post);
			holder.work_title = (TextView) convertView
					.findViewById(R.id.work_title);
			holder.work_data = (TextView) convertView.findViewById(R.id.work_data);
			holder.work_first_surname = (LinearLayout) convertView.findViewById(R.id.work_list_surname_item);
			holder.work_money = (TextView) convertView.findViewById(R.id.work_money);
			holder.work_adress = (TextView) convertView
					.findViewById(R.id.work_adress_item);
			holder.work_state = (TextView) convertView.findViewById(R.id.work_state);
			holder.work_count = (TextView) convertView.findViewById(R.id.work_count_item);
			
			holder.work_totalcount = (TextView) convertView.findViewById(R.id.work_totalcount);
			holder.circle = (LinearLayout) convertView.findViewById(R.id.circle);
			holder.line=(RelativeLayout) convertView.findViewById(R.id.background_line);
			holder.function=(LinearLayout) convertView.findViewById(R.id.function);
			holder.function_button_one=(TextView) convertView.findViewById(R.id.function_button_one);
			holder.function_button_two=(TextView) convertView.findViewById(R.id.function_button_two);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 设置数据的显示格式
		int colornum=Integer.parseInt(worklist.get(position).getPost().getId())%7;
			holder.work_post.setTextColor(activity.getResources().getColor(color[colornum]));
			holder.work_post.setBackgroundResource(post[colornum]);
		holder.work_post.setText(worklist.get(position).getPost().getName());
		holder.work_title.setText(worklist.get(position).getTitle());
		// With no end date the first ten characters are shown; otherwise characters 5–9 of both
		// dates are joined, which for a yyyy-MM-dd prefix is the month-day part. Shorter strings
		// throw StringIndexOutOfBoundsException.
		if(worklist.get(position).getEndDate()==null){
			holder.work_data.setText(worklist.get(position).getStartDate().substring(0,10));
		}
		else{
			holder.work_data.setText(worklist.get(position).getStartDate().substring(5,10)+"至"+worklist.get(position).getEndDate().substring(5,10));
		}
		// A case-insensitive "true" marks long-term work and picks the per-month pay suffix; any
		// other value picks the per-time suffix.
		if(worklist.get(position).getIsLongTerm().equalsIgnoreCase("true")){
			holder.work_money.setText(worklist.get(position).getWorkMoney()+"元/月");
		}else{
			holder.work_money.setText(worklist.get(position).getWorkMoney()+"元/次");
		}
	    
		// Hired count and total are shown as hired followed by "/" and the total, for example "3"
		// and "/5".
		holder.work_count.setText(worklist.get(position).getHiredNumber());
		holder.work_totalcount.setText("/"+worklist.get(position).getPeopleCounts());
		// Only an empty string switches to the no-location placeholder; a null address would throw
		// here.
		if(worklist.get(position).getDetailAddress().equals("")){
			holder.work_adress.setText("没有发布位置");
		}
		else{
		holder.work_adress.setText(worklist.get(position).getDetailAddress());
		}
		//显示已录用员工的姓(最多5个),按序号设置颜色和背景
		 if(holder.work_first_surname.getChildCount()>0){
		      holder.work_first_surname.removeAllViews();
		 }
		// Hired names arrive as one comma-separated string; for example three entries give three
		// badges, and anything past the fifth entry is skipped. An empty string hides the
		// container.
		if(!worklist.get(position).getHiredUser().getName().equals("")){
			 holder.work_first_surname.setVisibility(View.VISIBLE);
		String [] name=worklist.get(position).getHiredUser().getName().split(",");
		 int k=name.length;
		 for(int i=0;i<name.length;i++){
			 
			 if(i<5){
				 Utils.print(name[i]);
				 View view=minflater.inflate(R.layout.worklist_surname_item, null);
				 TextView surname=(TextView) view.findViewById(R.id.work_surname_list);
				 surname.setBackgroundColor(activity.getResources().getColor(color[i]));
				 // Each badge shows the first character of its entry, so an empty entry between
				 // two commas would throw here.
				 surname.setText(name[i].substring(0, 1));
				 // setBackground replaces the color set two lines above and needs API 16, which
				 // the NewApi suppression on getView covers.
				 surname.setBackground(activity.getResources().getDrawable(background[i]));
				 holder.work_first_surname.addView(view);
				 }
			 }
		}else{
		 holder.work_first_surname.setVisibility(View.GONE);
		}
		//根据录用人数设置进度的显示:已录满或报名中
		worklist.get(position).getStatus();
		// The row counts as full when the hired and total strings are equal or the parsed hired
		// count is at least the total; for example 5/5 or 6/5 is full, while 3/5 falls to the next
		// branch. Non-numeric counts throw NumberFormatException.
		if(worklist.get(position).getHiredNumber().equals(worklist.get(position).getPeopleCounts())||Integer.parseInt(worklist.get(position).getHiredNumber())>=Integer.parseInt(worklist.get(position).getPeopleCounts())){
			holder.work_state.setTextColor(activity.getResources().getColor(R.color.work_list_menu_state_finish));
			holder.line.setBackgroundColor(activity.getResources().getColor(R.color.work_list_menu_state_finish));
			holder.work_count.setTextColor(activity.getResources().getColor(R.color.work_list_menu_state_finish));
			holder.circle.setBackgroundResource(R.drawable.circle_finish);
	        holder.work_state.setText("已录满");
		}
		else if(worklist.get(position).getHiredNumber().equals(worklist.get(position).getPeopleCounts())||Integer.parseInt(worklist.get(position).getHiredNumber())<Integer.parseInt(worklist.get(position).getPeopleCounts()))
		{
			holder.work_state.setTextColor(activity.getResources().getColor(R.color.work_list_menu_state_doing));
			holder.line.setBackgroundColor(activity.getResources().getColor(R.color.work_list_menu_state_doing));
			holder.work_count.setTextColor(activity.getResources().getColor(R.color.work_list_menu_state_doing));
			holder.circle.setBackgroundResource(R.drawable.circle_doing);
			holder.work_state.setText("报名中");
		}
		// tag only hides or shows the container; the work below runs either way.
		if(tag){
			holder.function.setVisibility(View.VISIBLE);
		}else {
			holder.function.setVisibility(View.GONE);
		}
		// Both buttons are made visible again first, because a recycled row may have hidden them
		// for another item.
		String userid=PreferenceUtils.getUser().getUserID();
		holder.function_button_one.setVisibility(View.VISIBLE);
		holder.function_button_two.setVisibility(View.VISIBLE);
		
			// Matching the stored user id to the publisher id selects the employer branch; a null
			// id always goes to the applicant branch.
			if(userid!=null&&userid.equals(worklist.get(position).getPublishUser().getId()))
			{
				//发布工作
				if(worklist.get(position).getStatus().equals("0"))
				{
					holder.function_button_one.setVisibility(View.GONE);
					holder.function_button_two.setText("编辑");
					if(!worklist.get(position).getEnrollmentNumber().equals("0"))
					{
						holder.function_button_one.setVisibility(View.VISIBLE);
						holder.function_button_one.setText("去签约");
						holder.function_button_two.setText("去付款");
					}
				}
				else if(worklist.get(position).getStatus().equals("1"))
				{
					//申请退款只有已付款才能看到退款按钮
					holder.function_button_one.setVisibility(View.VISIBLE);
					// Status "1" means paid: button one offers a refund, and button two confirms
					// hiring for long-term work or accepts finished work otherwise.
					holder.function_button_one.setText("申请退款");
					if(worklist.get(position).getIsLongTerm().equals("true")){
						holder.function_button_two.setText("确认录用");
					}
					else{
						holder.function_button_two.setText("验收工作");
					}
				}
				else if(worklist.get(position).getStatus().equals("2"))
				{
					holder.function_button_one.setVisibility(View.VISIBLE);
					holder.function_button_one.setText("评价");
					holder.function_button_two.setText("发奖金");
				}
				else if(worklist.get(position).getStatus().equals("3"))
				{
					// Status "3" shows the evaluate button only while the employer evaluation
					// status is "0".
					if(worklist.get(position).getEmployerEvalStatus().equals("0"))
					{
						holder.function_button_one.setVisibility(View.VISIBLE);
						holder.function_button_one.setText("评价");
					}
					else
					{
						holder.function_button_one.setVisibility(View.GONE);
					}
					holder.function_button_two.setText("发奖金");
				}
				else if (worklist.get(position).getStatus().equals("4"))
				{
					holder.function_button_one.setVisibility(View.GONE);
					holder.function_button_two.setText("取消退款");
				}
			}
			else
			{
				// Applicant side, keyed on apply status: "0" and "1" both offer cancel and
				// progress, "2" is hired, "-1" offers signing up, "3" hides both buttons.
				if(worklist.get(position).getApi_ApplyStatus().equals("0"))
				{
					holder.function_button_one.setText("取消报名");
					holder.function_button_two.setText("查看进度");
				}
				else if(worklist.get(position).getApi_ApplyStatus().equals("2"))
				{
					// For hired applicants, status "3" shows only a reply-to-evaluation button,
					// and only once the employer evaluation status is "1".
					if(worklist.get(position).getStatus().equals("3"))
					{
						holder.function_button_one.setVisibility(View.GONE);
						if(worklist.get(position).getEmployerEvalStatus().equals("1"))
						{
							holder.function_button_two.setVisibility(View.VISIBLE);
							holder.function_button_two.setText("回复评价");
						}
						else
						{
							holder.function_button_two.setVisibility(View.GONE);
						}
					}
					else
					{
						holder.function_button_one.setVisibility(View.VISIBLE);
						holder.function_button_two.setVisibility(View.VISIBLE);
						holder.function_button_one.setText("咨询");
						holder.function_button_two.setText("电话");
					}
				}
				else if(worklist.get(position).getApi_ApplyStatus().equals("-1"))
				{
					holder.function_button_one.setVisibility(View.GONE);
					holder.function_button_two.setVisibility(View.VISIBLE);
					holder.function_button_two.setText("我要报名");
				}
				else if (worklist.get(position).getApi_ApplyStatus().equals("1"))
				{
					holder.function_button_one.setText("取消报名");
					holder.function_button_two.setText("查看进度");
				}
				else if(worklist.get(position).getApi_ApplyStatus().equals("3"))
				{
					holder.function_button_one.setVisibility(View.GONE);
					holder.function_button_two.setVisibility(View.GONE);
				}
			}
			
		//设置点击的监听事件
		holder.function_button_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if(PreferenceUtils.getUser().getUserID()!=null&&PreferenceUtils.getUser().getUserID().equals(worklist.get(position).getPublishUser().getId()))
					{
					switch (Integer.parseInt(worklist.get(position).getStatus())) {
					case 0:
						/*
						 * 去签约,进入报名人员详细列表
						 */
						intent=new Intent(activity, EnrolledDetailsActivity.class);
						intent.putExtra("WorkId",worklist.get(position).getId());
						intent.putExtra("PublishUser",worklist.get(position).getPublishUser().getId());
						intent.putExtra("status", worklist.get(position).getStatus());
						intent.putExtra("flag", true);
						activity.startActivity(intent);
						break;
					case 1:
						/*
						 * 申请退款
						 * 长期工且Check返回true时不做处理,否则进入退款页面
						 */
						if(worklist.get(position).getIsLongTerm().equals("true"))
						{
							if(!Check(worklist.get(position).getTryHiringDate())){
							refund(position);}
						}else{
						refund(position);}
						break;
					// Case 2 has no break and falls into case 3, so both open the evaluation
					// screen with status "2".
					case 2:
						/*
						 * 评价
						 */
					case 3:
						intent=new Intent(activity, EmployEvaluateActivity.class);
						intent.putExtra("status", "2");
						intent.putExtra("WorkId",worklist.get(position).getId());
						activity.startActivity(intent);
						break;
					default:
						break;
					}
					}
					else
					{
					// Applicant clicks: apply status 0 and 1 ask to cancel the sign-up, 2 opens a
					// chat with the publisher keyed by the work id, and other codes do nothing.
					switch (Integer.parseInt(worklist.get(position).getApi_ApplyStatus())) {
					case 0:
					case 1:
						cancleSign(worklist.get(position).getId(),position);
						break;
					case 2:
						intent=new Intent(activity, MessageChatActivity.class);
						intent.putExtra("CreateUserID", PreferenceUtils.getUser().getUserID());
						intent.putExtra("RecevieUserID", worklist.get(position).getPublishUser().getId());
						intent.putExtra("DataId", worklist.get(position).getId());
						activity.startActivity(intent);
						break;
					default:
						break;
					}
					}
					
			}

			// Passes the work id and work code to the refund screen.
			private void refund(final int position) {
				intent=new Intent(activity, RefundActivity.class);
				intent.putExtra("WorkId", worklist.get(position).getId());
				intent.putExtra("WorkCode", worklist.get(position).getWorkCode());
				activity.startActivity(intent);
			}
		});
			
			
		holder.function_button_two.setOnClickListener(new View.OnClickListener() {
			// Reused by each edit click to carry the Work into PublishWorkActivity.
			Bundle bundle;
			@Override
			public void onClick(View v) {
								
					if(PreferenceUtils.getUser().getUserID()!=null&&PreferenceUtils.getUser().getUserID().equals(worklist.get(position).getPublishUser().getId()))
					{
						switch (Integer.parseInt(worklist.get(position).getStatus())) {
						case 0:
							/*
							 * 签约支付
							 * 有人报名时去结算或进入人员详细列表,无人报名时去编辑
							 */
							if(!worklist.get(position).getEnrollmentNumber().equals("0"))
							{
								if(worklist.get(position).getHiredNumber().equals("0")){
									PublicMethod.showToastMessage(activity, "您尚未录用任何人");
								}
								else
								{
									if(worklist.get(position).getHiredNumber().equals(worklist.get(position).getPeopleCounts())){
										memberSafeIsSafe(position);
									}else {PublicMethod.showAlertDialog(activity, "温馨提示","此岗位人数还未录满，请跳转到录用详情页继续录用。", "我再看看", "去结算", true, null, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if(dialog!=null){
												dialog.dismiss();
											}
											// This listener leads to payment through
											// memberSafeIsSafe, while the other one reopens the
											// enrolled details screen.
											memberSafeIsSafe(position);
										}
									}, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if(dialog!=null){
												dialog.dismiss();
											}
											intent=new Intent(activity, EnrolledDetailsActivity.class);
											intent.putExtra("WorkId",worklist.get(position).getId());
											intent.putExtra("PublishUser",worklist.get(position).getPublishUser().getId());
											intent.putExtra("status", worklist.get(position).getStatus());
											activity.startActivity(intent);
										}
									});}
								}
							}
							else
							{
								// No one has enrolled, so the work is opened for editing; the cast
								// requires Work to be Serializable or it throws
								// ClassCastException.
								intent = new Intent(activity, PublishWorkActivity.class);
			                	bundle =new Bundle();
			                    bundle.putSerializable("work", (Serializable) worklist.get(position));
			                    intent.putExtras(bundle);
			                	activity.startActivity(intent);
						}
						break;
				case 1:
							/*
							 * 确认录用/验收工作
							 * 弹窗确认后调用验收工作接口
							 */
					if(!worklist.get(position).getIsLongTerm().equals("true")){
							PublicMethod.showAlertDialog(activity, "温馨提示", "您是否确认验收工作", "我再看看", "确认验收", false, null, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									accetpanceWork("正在验收", "验收工作成功", "验收工作失败");
								}

								// Shows a loading dialog, calls the acceptance API and hides the
								// dialog on either outcome; code "1" shows the success toast and
								// refreshes both the details flag and the host list. A missing
								// code makes getString throw JSONException, which is only printed.
								private void accetpanceWork(String loadingmessage, final String success, final String fail) {
									PublicMethod.showLoadingDialog(activity, loadingmessage );
									API.AcceptanceWork(activity, worklist.get(position).getId(), new MyTextHttpResponseHandler(){
										@Override
										public void onSuccess(int arg0, Header[] arg1,
												String arg2) {
											super.setContext(activity);
											super.onSuccess(arg0, arg1, arg2);
											PublicMethod.hideLoadingDialog();
											try {
												JSONObject obj=new JSONObject(arg2);
												if(obj.getString("code").equals("1"))
												{
													PublicMethod.showToastMessage(activity, success );
													EmployWorDetails.isFresh=true;
													((CenterWorkActivity)activity).set();
												}else {
													PublicMethod.showToastMessage(activity,  fail);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}	
										}
										
										@Override
										public void onFailure(int arg0, Header[] arg1,
												String arg2, Throwable arg3) {
											super.setContext(activity);
											super.onFailure(arg0, arg1, arg2, arg3);
											PublicMethod.hideLoadingDialog();
											// A network failure only hides the loading dialog and
											// logs the throwable, with no toast shown.
											Utils.print(arg3.toString());
										}
									});
								}
							}, null);
								}else{
									PublicMethod.showAlertDialog(activity, "温馨提示", "您是否确认录用工作", "我再看看", "确认录用", false, null, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											accetpanceWork("正在录用", "确认录用成功", "确认录用失败");
										}

										// Same request and handling as the short-term path above,
										// with hiring messages.
										private void accetpanceWork(String loadingmessage, final String success, final String fail) {
											PublicMethod.showLoadingDialog(activity, loadingmessage );
											API.AcceptanceWork(activity, worklist.get(position).getId(), new MyTextHttpResponseHandler(){
												@Override
												public void onSuccess(int arg0, Header[] arg1,
														String arg2) {
													super.setContext(activity);
													super.onSuccess(arg0, arg1, arg2);
													PublicMethod.hideLoadingDialog();
													try {
														JSONObject obj=new JSONObject(arg2);
														if(obj.getString("code").equals("1"))
														{
															PublicMethod.showToastMessage(activity, success );
															EmployWorDetails.isFresh=true;
															((CenterWorkActivity)activity).set();
														}else {
															PublicMethod.showToastMessage(activity,  fail);
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}	
												}
												
												@Override
												public void onFailure(int arg0, Header[] arg1,
														String arg2, Throwable arg3) {
													super.setContext(activity);
													super.onFailure(arg0, arg1, arg2, arg3);
													PublicMethod.hideLoadingDialog();
													Utils.print(arg3.toString());
												}
											});
										}
									}, null);
								}
							break;
						// Case 2 falls through to case 3: both open the bonus page with the work
						// id, work code, hired count and the raw comma-separated hired names.
						case 2:
							/*
							 * 点击跳转发奖金页面
							 */
						case 3:
							//跳转到发奖金页面 
								intent=new Intent(activity,BonusesActivity.class);
								intent.putExtra("WorkId",worklist.get(position).getId());
								intent.putExtra("WorkCode", worklist.get(position).getWorkCode());
								intent.putExtra("count", worklist.get(position).getHiredNumber());
								intent.putExtra("name", worklist.get(position).getHiredUser().getName());
								intent.putExtra("state", 0);
								activity.startActivity(intent);
							break;
						case 4:
							/*
							 * 取消退款
							 */
							API.CancleRefund(activity, worklist.get(position).getId(), new MyTextHttpResponseHandler(){


								@Override
								public void onSuccess(int arg0, Header[] arg1,
										String arg2) {

									super.setContext(activity);
									super.onSuccess(arg0, arg1, arg2);
									Utils.print(arg2);
									try {
										JSONObject obj=new JSONObject(arg2);
										if(obj.getString("code").equals("1"))
										{
											PublicMethod.showToastMessage(activity, "退款成功");
											EmployWorDetails.isFresh=true;
											((CenterWorkActivity)activity).set();
										}else {
											PublicMethod.showToastMessage(activity,  "退款失败");
										}
									} catch (JSONException e) {

										e.printStackTrace();
									}
								}
								@Override
								public void onFailure(int arg0, Header[] arg1,
										String arg2, Throwable arg3) {
									super.setContext(activity);
									super.onFailure(arg0, arg1, arg2, arg3);
								}
							});
							break;
						default:
							break;
						}
					}
					else
					{
					// Applicant clicks: apply status 0 and 1 open the progress screen; 2 either
					// replies to an evaluation when the work status is "3" or opens the dialer.
					switch (Integer.parseInt(worklist.get(position).getApi_ApplyStatus())) {
					case 0:
					case 1:
						/*
						 * 查看进度,进入报名详细页面
						 */
						intent=new Intent(activity, EnrolledDetailsActivity.class);
						intent.putExtra("WorkId",worklist.get(position).getId());
						intent.putExtra("PublishUser",worklist.get(position).getPublishUser().getId());
						intent.putExtra("status", worklist.get(position).getStatus());
						activity.startActivity(intent);
						break;
						case 2:
						if(worklist.get(position).getStatus().equals("3")){
							//回复评价
							intent=new Intent(activity,EmployEvaluateActivity.class);
							intent.putExtra("status", "3");
							intent.putExtra("WorkId",worklist.get(position).getId());
							activity.startActivity(intent);
						}
						else{
							//拨打工作电话
							intent=new Intent(Intent.ACTION_DIAL);
							// ACTION_DIAL only fills the dialer with the tel: number and leaves
							// the call to the user.
							intent.setData(Uri.parse("tel:"+worklist.get(position).getWorkPhone()));//设置拨号的电话号码
							activity.startActivity(intent);
						}
						break;
					default:
						break;
					}
					}
			}
		});
		// The same row view is returned whether it was inflated or recycled.
		return convertView;
	}
	
	/**
	 * 判断是否设置过交易密码
	 * @param position
	 */
	protected void memberSafeIsSafe(final int position) {
		if(PublicMethod.isNetworkConnection(activity)){
			API.memberSafeIsSafe(activity, new MyTextHttpResponseHandler(){
				@Override
				public void onSuccess(int arg0, Header[] arg1, String result) {
					super.setContext(activity);
					super.onSuccess(arg0, arg1, result);
					Utils.print("交易密码获取状态===" + result);
					if (!Utils.isEmpty(result)) {
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.optInt("code") == 1) {
								if(obj.optString("SafeStatus").equalsIgnoreCase("false")){//未设置交易密码
									PublicMethod.showToastMessage(activity,"请先设置交易密码");
									// A local Intent is used here, while the payment branch below
									// reuses the shared field.
									Intent intent = new Intent(activity, PayPwdSetActivity.class);
									intent.putExtra("flag", true);//从中心页面跳转到设置密码页面
									intent.putExtra("WorkId",worklist.get(position).getId());
									intent.putExtra("WorkCode", worklist.get(position).getWorkCode());
									((CenterWorkActivity)activity).startActivityForResult(intent,8);
								}else {
									intent=new Intent(activity, GoPayActivity.class);
									intent.putExtra("WorkId",worklist.get(position).getId());
									intent.putExtra("WorkCode", worklist.get(position).getWorkCode());
									activity.startActivity(intent);
								}
							} else {
								// A non-1 code shows the server's msg; an empty body or a parse
								// error shows the network-anomaly string.
								PublicMethod.hideLoadingDialog();
								PublicMethod.showToastMessage(activity, obj.optString("msg"));
							}
						} catch (Exception e) {
							PublicMethod.hideLoadingDialog();
							PublicMethod.showToastMessage(activity, activity.getResources().getString(R.string.networ_anomalies));
						}
					} else {
						PublicMethod.hideLoadingDialog();
						PublicMethod.showToastMessage(activity, activity.getResources().getString(R.string.networ_anomalies));
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					super.setContext(activity);
					super.onFailure(arg0, arg1, arg2, arg3);
					PublicMethod.hideLoadingDialog();
				}
			});
		}
	}

	/**
	 * 取消报名
	 * @param id
	 */
	protected void cancleSign(final String id,int position) {
		PublicMethod.showAlertDialog(activity, "温馨提示", "您是否确认取消报名申请", "再考虑", "去意已决", false, null, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PublicMethod.showLoadingDialog(activity, "正在取消报名");
				API.CancleSign(activity, id, new MyTextHttpResponseHandler(){
					
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						super.setContext(activity);
						super.onSuccess(arg0, arg1, arg2);
						PublicMethod.hideLoadingDialog();
						try {
							JSONObject obj=new JSONObject(arg2);
							if(obj.getString("code").equals("1"))
							{
								PublicMethod.showToastMessage(activity, "取消报名成功");
								EmployWorDetails.isFresh=true;
								((CenterWorkActivity)activity).set();
							}else {
								PublicMethod.showToastMessage(activity, "取消报名失败");
							}
						} catch (JSONException e) {
						}	
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						super.setContext(activity);
						super.onFailure(arg0, arg1, arg2, arg3);
						PublicMethod.hideLoadingDialog();
					}
				});
			}
		}, null);
	}

	/**
	 * 比较试用录用日期与当前日期,判断是否已超过期限
	 * @param tryHiringDate
	 * @return
	 */
	protected boolean Check(String tryHiringDate) {
		boolean b=false;
		if(tryHiringDate!=null){
			String [] data=tryHiringDate.split("T");
			String[]time = data[0].split("-");
			String currentdata=Utils.CurrentData();
			String [] currentdate=currentdata.split("T");
			String [] currentTime=currentdate[0].split("-");
			if((time[0].equals(currentTime[0])&&time[1].equals(currentTime[1])&&Integer.parseInt(time[2])<Integer.parseInt(currentTime[2]))||(Integer.parseInt(time[0])+1==Integer.parseInt(currentTime[0])&&time[1].equals("12")&&currentTime[1].equals("1")&&Integer.parseInt(time[2])<Integer.parseInt(currentTime[2]))||Integer.parseInt(currentTime[0])-Integer.parseInt(time[0])>1||(time[0].equals(currentTime[0])&&(Integer.parseInt(currentTime[1])-Integer.parseInt(time[1]))>1)){
				b=true;
			}
		}
		return b;
	}

	/**
	 * flag true replaces the contents, flag false appends them, as for loading more pages; a null
	 * work_list makes addAll throw. The list view is notified in either case.
	 */
	public void setData(List<Work> work_list,boolean flag) {
		if(flag&&worklist!=null){
			worklist.clear();
			}
		worklist.addAll(work_list);
		this.notifyDataSetChanged();
	}
	/**
	 * Empties the list and redraws the view as an empty list.
	 */
	public void setData() {
		if(worklist!=null){
			worklist.clear();
			}
		this.notifyDataSetChanged();
	}
	/**
	 * Opens the details screen; its extra key is "workId", not the "WorkId" used by the other
	 * screens.
	 */
	public void setOnItem(int position) {
		Utils.print(position+"  ");
		intent=new Intent(activity, EmployWorDetails.class);
		intent.putExtra("workId", worklist.get(position).getId());
		activity.startActivity(intent);
	}
	

	/**
	 * A publisher list with status "2" opens the evaluation screen with status "2", an apply list
	 * with status "3" opens the reply screen with status "3", and everything else opens the work
	 * details; keys and statuses are matched as exact strings.
	 */
	public void setOnItem(int i, String resourceKey, String publishListStatus,String applyListStatus) {
			//本人发布的已完工工作进入评价,报名的状态为3时进入回复评价,其余进入工作详情
			if(publishListStatus!=null&&resourceKey.equals("PublishUser.ID")&&publishListStatus.equals("2")){
					intent=new Intent(activity,EmployEvaluateActivity.class);
					intent.putExtra("status", "2");
					intent.putExtra("WorkId",worklist.get(i).getId());
					activity.startActivity(intent);
			}else if(applyListStatus!=null&&resourceKey!=null&&resourceKey.equals("ApplyUserId")&&applyListStatus.equals("3")){ //回复评价
				intent=new Intent(activity,EmployEvaluateActivity.class);
				intent.putExtra("status", "3");
				Utils.print(worklist.get(i).getId()+"  ");
				intent.putExtra("WorkId",worklist.get(i).getId());
				activity.startActivity(intent);
			}else{
				intent=new Intent(activity, EmployWorDetails.class);
				intent.putExtra("workId", worklist.get(i).getId());
				activity.startActivity(intent);
			}
	}	
		
	/**
	 * Holds the row's views so recycled rows skip findViewById; the fields are filled once when
	 * the row is inflated in getView.
	 */
	static class ViewHolder {
		TextView work_post;
		TextView work_title;
		TextView work_data;
		LinearLayout work_first_surname;
		TextView work_money;
		TextView work_adress;
		RelativeLayout work_post_rela;
		TextView work_state;
		TextView work_count;
		TextView work_totalcount;
		LinearLayout circle;
		RelativeLayout line;
		//功能按钮
		LinearLayout function;
		TextView function_button_one;
		TextView function_button_two;
	}




}
