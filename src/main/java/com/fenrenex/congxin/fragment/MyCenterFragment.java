/*
 * Builds and drives the personal-center screen: a pull-down list whose only content is a header
 * view holding the login state, profile, real-name status, badge counts and navigation rows.
 * onAttach keeps the host activity, and onCreateView binds the header, wires listeners and calls
 * initData. When the stored user has both an ID and a token, initData requests the user info. On
 * success that request saves the fields into preferences, redraws through setUserData, then
 * fetches statistics that setWarnNum turns into badges. Pull-to-refresh repeats this chain, and
 * every network ending calls RefreshComplete and notifyDidMore. onStart redraws from preferences
 * and fetches the balance. Logout resets the header and stores a user with only the name and
 * remember-password flag.
 */
package com.fenrenex.congxin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.AboutUsActivity;
import com.fenrenex.congxin.activitys.AuthenticationActivity;
import com.fenrenex.congxin.activitys.CenterWorkActivity;
import com.fenrenex.congxin.activitys.FeedBackActivity;
import com.fenrenex.congxin.activitys.ForumMainActivity;
import com.fenrenex.congxin.activitys.LoginActivity;
import com.fenrenex.congxin.activitys.MyAccountActivity;
import com.fenrenex.congxin.activitys.MyCouponActivity;
import com.fenrenex.congxin.activitys.PayPwdSetActivity;
import com.fenrenex.congxin.activitys.PersonInfoActivity;
import com.fenrenex.congxin.activitys.RedPacketSetActivity;
import com.fenrenex.congxin.activitys.ReplyForumActivity;
import com.fenrenex.congxin.adapters.ReplyCommentAdapter;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.PersonCenterWarnModel;
import com.fenrenex.congxin.models.User;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.PullDownView;
import com.fenrenex.congxin.views.ScrollOverListView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for every header row and its own pull-down listener, so
 * onClick and onRefresh/onMore receive all of those events.
 */
public class MyCenterFragment extends Fragment implements View.OnClickListener,PullDownView.OnPullDownListener{

	private ScrollOverListView mListView;
	/**
	 * Shared by startWorkListActivity and applyWorkListActivity; each call overwrites it with a
	 * fresh Intent before starting the activity.
	 */
	private Intent intent;
	private PullDownView mPullDownView;
	
	// 未登陆
	private ImageView person_login;
	// 已登陆
	private LinearLayout person_login_after_layout,person_post_section_layout;
	// 退出登陆
	private Button person_loginout;
	private ImageView person_headphoto;
	private TextView person_username,person_center_auth_title,person_center_look_resume_title,person_center_look_personinfo_title;
	private TextView person_center_system_ID;
	// 是否已认证
	private boolean isauth = false;
	
	private LinearLayout person_release_section_layout, person_apply_section_layout, person_wallet_section_layout;
	private LinearLayout person_wallet_balance_layout, person_wallet_coupons_layout,person_post_send_layout;
	private LinearLayout person_post_replypost_layout, person_post_reply_layout, person_feedback_layout, person_aboutus_layout;
	private RelativeLayout person_release_ensure_layout, person_release_notfinished_layout, person_apply_ensure_layout,person_release_finished_layout;
	private RelativeLayout person_release_refund_layout, person_apply_notfinished_layout,person_apply_finished_layout,person_apply_comment_layout;
	
	private TextView person_release_ensure_warn, person_release_notfinished_warn, person_apply_ensure_warn, person_apply_notfinished_warn;
	private TextView person_apply_finished_warn, person_apply_comment_warn, person_wallet_balance_warn, person_wallet_coupons_warn;
	private TextView person_post_send_warn, person_post_replypost_warn, person_post_reply_warn, person_release_finished_warn, person_release_refund_warn;
	
	/**
	 * Assigned in onAttach before onCreateView runs, then used as the Context for inflation, every
	 * Intent, toasts and the HTTP handlers; it is null until the fragment is attached.
	 */
	private Activity myActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so it is not attached to container. The order
		// of the next calls matters: listeners need the views bound by initView, and initData may
		// start a request whose callbacks touch those views.
		View mLayout = LayoutInflater.from(myActivity).inflate(R.layout.fragment_mycenter, null);
		initView(mLayout);
		initEvent();
		initData();
		return mLayout;
	}

	private void initView(View mLayout) {

		mPullDownView = (PullDownView) mLayout.findViewById(R.id.personcenter_listview);
		// The list only hosts the header view; all controls below are found inside headview, and
		// only the navigation title comes from mLayout.
		mListView = mPullDownView.getListView();
		mPullDownView.setHideFooter();
		
		View headview = LayoutInflater.from(myActivity).inflate(R.layout.person_center_listhead, null);
		mListView.addHeaderView(headview);
		
		// The adapter gets an empty list, so the list shows nothing but the header and the
		// pull-down behaviour.
		ReplyCommentAdapter adpter = new ReplyCommentAdapter(myActivity, new ArrayList<>());
		mListView.setAdapter(adpter);
		TextView title = (TextView) mLayout.findViewById(R.id.navigation_title_textview);
		title.setText("个人中心");

		person_release_section_layout = (LinearLayout) headview.findViewById(R.id.person_release_section_layout);
		person_release_ensure_layout = (RelativeLayout) headview.findViewById(R.id.person_release_ensure_layout);
		person_release_notfinished_layout = (RelativeLayout) headview.findViewById(R.id.person_release_notfinished_layout);
		person_release_finished_layout = (RelativeLayout) headview.findViewById(R.id.person_release_finished_layout);
		person_release_refund_layout = (RelativeLayout) headview.findViewById(R.id.person_release_refund_layout);
		person_apply_section_layout = (LinearLayout) headview.findViewById(R.id.person_apply_section_layout);
		person_apply_ensure_layout = (RelativeLayout) headview.findViewById(R.id.person_apply_ensure_layout);
		person_apply_notfinished_layout = (RelativeLayout) headview.findViewById(R.id.person_apply_notfinished_layout);
		person_apply_finished_layout = (RelativeLayout) headview.findViewById(R.id.person_apply_finished_layout);
		person_apply_comment_layout = (RelativeLayout) headview.findViewById(R.id.person_apply_comment_layout);
		person_wallet_section_layout = (LinearLayout) headview.findViewById(R.id.person_wallet_section_layout);
		person_wallet_balance_layout = (LinearLayout) headview.findViewById(R.id.person_wallet_balance_layout);
		person_wallet_coupons_layout = (LinearLayout) headview.findViewById(R.id.person_wallet_coupons_layout);
		person_post_section_layout = (LinearLayout) headview.findViewById(R.id.person_post_section_layout);
		person_post_send_layout = (LinearLayout) headview.findViewById(R.id.person_post_send_layout);
		person_post_replypost_layout = (LinearLayout) headview.findViewById(R.id.person_post_replypost_layout);
		person_post_reply_layout = (LinearLayout) headview.findViewById(R.id.person_post_reply_layout);
		person_feedback_layout = (LinearLayout) headview.findViewById(R.id.person_feedback_layout);
		person_aboutus_layout = (LinearLayout) headview.findViewById(R.id.person_aboutus_layout);

		person_release_ensure_warn = (TextView) headview.findViewById(R.id.person_release_ensure_warn);
		person_release_notfinished_warn = (TextView) headview.findViewById(R.id.person_release_notfinished_warn);
		person_release_finished_warn = (TextView) headview.findViewById(R.id.person_release_finished_warn);
		person_release_refund_warn = (TextView) headview.findViewById(R.id.person_release_refund_warn);
		person_apply_ensure_warn = (TextView) headview.findViewById(R.id.person_apply_ensure_warn);
		person_apply_notfinished_warn = (TextView) headview.findViewById(R.id.person_apply_notfinished_warn);
		person_apply_finished_warn = (TextView) headview.findViewById(R.id.person_apply_finished_warn);
		person_apply_comment_warn = (TextView) headview.findViewById(R.id.person_apply_comment_warn);
		person_wallet_balance_warn = (TextView) headview.findViewById(R.id.person_wallet_balance_warn);
		person_wallet_coupons_warn = (TextView) headview.findViewById(R.id.person_wallet_coupons_warn);
		person_post_send_warn = (TextView) headview.findViewById(R.id.person_post_send_warn);
		person_post_replypost_warn = (TextView) headview.findViewById(R.id.person_post_replypost_warn);
		person_post_reply_warn = (TextView) headview.findViewById(R.id.person_post_reply_warn);

		person_headphoto = (ImageView) headview.findViewById(R.id.person_headphoto);
		person_post = (TextView) headview.findViewById(R.id.person_post);
		person_username = (TextView) headview.findViewById(R.id.person_username);
		
		person_login_after_layout = (LinearLayout) headview.findViewById(R.id.person_login_after_layout);
		person_center_system_ID = (TextView) headview.findViewById(R.id.person_center_system_ID);
		person_center_auth_title = (TextView) headview.findViewById(R.id.person_center_auth_title);
		person_center_look_resume_title = (TextView) headview.findViewById(R.id.person_center_look_resume_title);
		person_center_look_personinfo_title = (TextView) headview.findViewById(R.id.person_center_look_personinfo_title);

		// This image acts as the login button; its non-null state is also what initData,
		// setUserData and onRefresh use to know the views are bound.
		person_login = (ImageView) headview.findViewById(R.id.person_login_img);
		person_loginout = (Button) headview.findViewById(R.id.person_loginout);
		
		person_loginout = (Button) headview.findViewById(R.id.person_loginout);
	}

	private void initEvent(){
		mPullDownView.setOnPullDownListener(this);
		person_center_look_resume_title.setOnClickListener(this);
		person_center_look_personinfo_title.setOnClickListener(this);
		person_release_section_layout.setOnClickListener(this);
		person_release_ensure_layout.setOnClickListener(this);
		person_release_notfinished_layout.setOnClickListener(this);
		person_release_finished_layout.setOnClickListener(this);
		person_release_refund_layout.setOnClickListener(this);
		person_apply_section_layout.setOnClickListener(this);
		person_apply_ensure_layout.setOnClickListener(this);
		person_apply_notfinished_layout.setOnClickListener(this);
		person_apply_finished_layout.setOnClickListener(this);
		person_apply_comment_layout.setOnClickListener(this);
		person_wallet_section_layout.setOnClickListener(this);
		person_wallet_balance_layout.setOnClickListener(this);
		person_wallet_coupons_layout.setOnClickListener(this);
		person_post_section_layout.setOnClickListener(this);
		person_post_send_layout.setOnClickListener(this);
		person_post_replypost_layout.setOnClickListener(this);
		person_post_reply_layout.setOnClickListener(this);
		person_feedback_layout.setOnClickListener(this);
		person_aboutus_layout.setOnClickListener(this);
		person_login.setOnClickListener(this);
		person_loginout.setOnClickListener(this);
	}
	
	public void initData(){
		// The user counts as logged in only when both the ID and the token are non-empty and the
		// views exist; otherwise the login image is shown and the logged-in block hidden, with a
		// null check so nothing runs before initView.
		if(!Utils.isEmpty(PreferenceUtils.getUser().getUserID())&& !Utils.isEmpty(PreferenceUtils.getUser().getToken()) && person_login!=null){
			getUserInfo();
		}else{
			if(person_login_after_layout!=null){
				person_login.setVisibility(View.VISIBLE);
				person_login_after_layout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Redraws the header purely from the user stored in preferences, with no network call;
	 * onStart, setUserVisibleHint and a successful getUserInfo call it. Its null checks make it a
	 * no-op before the views are bound.
	 */
	private void setUserData() {

		if(!Utils.isEmpty(PreferenceUtils.getUser().getUserID())&& !Utils.isEmpty(PreferenceUtils.getUser().getToken()) && person_login!=null){
			// 已登录
			person_loginout.setVisibility(View.VISIBLE);
			// The operator remark line is shown only when the stored remark is non-empty.
			if(Utils.isEmpty(PreferenceUtils.getUser().getOperatorRemark())){
				person_post.setVisibility(View.GONE);
			}else{
				person_post.setVisibility(View.VISIBLE);
				person_post.setText(PreferenceUtils.getUser().getOperatorRemark());
			}
			person_post.setText(PreferenceUtils.getUser().getOperatorRemark());
			person_username.setText(PreferenceUtils.getUser().getUserName());
			// getName holds the value that getUserInfo copies from the "account" field, shown
			// after the "ID " prefix.
			person_center_system_ID.setText("ID " + PreferenceUtils.getUser().getName());
			
			// The status must be a decimal integer string for Integer.valueOf. The mapping is 0
			// for unverified (gray, fail icon), 1 for under review (red, success icon), 2 for
			// rejected (gray, fail icon) and 3 for verified (red, success icon); isauth is true
			// only for 1 and 3.
			if (!Utils.isEmpty(PreferenceUtils.getUser().getIsRealName())) {

				// Starts as the fail icon so authtag is defined on every path through the switch.
				Drawable authtag = getResources().getDrawable(R.drawable.authentication_fail);
				switch (Integer.valueOf(PreferenceUtils.getUser().getIsRealName())) {
				case 0:

					isauth = false;
					person_center_auth_title.setText("未认证");
					person_center_auth_title.setTextColor(getResources().getColor(R.color.auth_gray));
					authtag = getResources().getDrawable(R.drawable.authentication_fail);
					// setCompoundDrawables draws a drawable using its current bounds, so the
					// bounds must be set to the icon's size or it would not be drawn.
					authtag.setBounds(0, 0, authtag.getMinimumWidth(), authtag.getMinimumHeight()); // 设置边界

					break;

				case 1:

					isauth = true;
					person_center_auth_title.setText("审核中");
					person_center_auth_title.setTextColor(getResources().getColor(R.color.auth_red));

					authtag = getResources().getDrawable(R.drawable.authentication_success);
					authtag.setBounds(0, 0, authtag.getMinimumWidth(), authtag.getMinimumHeight()); // 设置边界

					break;
				case 2:

					isauth = false;
					person_center_auth_title.setText("未通过");
					person_center_auth_title.setTextColor(getResources().getColor(R.color.auth_gray));
					authtag = getResources().getDrawable(R.drawable.authentication_fail);
					authtag.setBounds(0, 0, authtag.getMinimumWidth(), authtag.getMinimumHeight()); // 设置边界

					break;
				case 3:

					isauth = true;
					person_center_auth_title.setText("已认证");
					person_center_auth_title.setTextColor(getResources().getColor(R.color.auth_red));

					authtag = getResources().getDrawable(R.drawable.authentication_success);
					authtag.setBounds(0, 0, authtag.getMinimumWidth(), authtag.getMinimumHeight()); // 设置边界

					break;

				default:
					break;
				}

				// The icon goes in the top slot, above the status text.
				person_center_auth_title.setCompoundDrawables(null, authtag, null, null);

			} else {

				// An empty status is shown as unverified; no icon is set here, so whatever icon
				// the view already had stays.
				isauth = false;
				person_center_auth_title.setText("未认证");
				person_center_auth_title.setTextColor(getResources().getColor(R.color.auth_gray));
			}

			Utils.print("个人信息=====》" + PreferenceUtils.getUser().toString());
			if (!Utils.isEmpty(PreferenceUtils.getUser().getSex())) {

				boolean iswomen = true;

				// Only the text "false", in any case, selects the women's default photo, so
				// "False" gives default_women and "true" gives default_man; an empty sex leaves
				// the photo as it was.
				iswomen = (!Utils.isEmpty(PreferenceUtils.getUser().getSex())&& PreferenceUtils.getUser().getSex().equalsIgnoreCase("false")) ? true : false;

				Utils.print("性别===" + PreferenceUtils.getUser().toString());
				person_headphoto.setImageResource(iswomen ? R.drawable.default_women : R.drawable.default_man);

				Utils.print("性别===" + iswomen);
			}
			person_login.setVisibility(View.GONE);
			person_login_after_layout.setVisibility(View.VISIBLE);
			
			// The listener is only attached while unverified and is never removed, which is why
			// onClick checks isauth again before opening AuthenticationActivity.
			if(isauth == false){
				person_center_auth_title.setOnClickListener(this);
			}
		}else{
			// Logged-out branch; the null checks let this run before the views are bound.
			if(person_loginout!=null){
				person_loginout.setVisibility(View.GONE);
			}
			
			if(person_login_after_layout!=null){
				person_login.setVisibility(View.VISIBLE);
				person_login_after_layout.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * 用户统计信息
	 */
	private void getMemberInfoStatistic() {

		// Without a network connection the statistics request is skipped and nothing is shown.
		if (PublicMethod.isNetworkConnection(myActivity)) {
			API.getMemberInfoStatistic(myActivity, new MyTextHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					super.setContext(myActivity);
					super.onSuccess(arg0, arg1, arg2);
					// The refresh indicator is ended before the body is parsed, so it stops even
					// when parsing fails or the code is not 1.
					mPullDownView.RefreshComplete();
					mPullDownView.notifyDidMore();
					Utils.print("用户统计" + arg2);
					if (Utils.isEmpty(arg2)) {
						PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
					} else {
						try {
							JSONObject json = new JSONObject(arg2);
							// Code 1 means success; any other code shows the server's "msg" text
							// as a toast.
							switch (json.optInt("code")) {
							case 1:

								// optString on a nested object returns its JSON text, which Gson
								// then maps onto PersonCenterWarnModel.
								PersonCenterWarnModel warnModels = new GsonBuilder().serializeNulls().create()
										.fromJson(json.optString("data"),
												new TypeToken<PersonCenterWarnModel>() { }.getType());
								if (warnModels != null) {
									setWarnNum(warnModels);
								}

								break;

							default:
								PublicMethod.showToastMessage(myActivity, json.optString("msg"));
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					super.setContext(myActivity);
					super.onFailure(arg0, arg1, arg2, arg3);
					mPullDownView.RefreshComplete();
					mPullDownView.notifyDidMore();
					arg3.printStackTrace();
					Utils.print("用户统计失败");
				}
			});

		}
	}

	/**
	 * 请求用户信息
	 */
	private void getUserInfo() {

		Utils.print("用户基本信息刷新===");
		// Unlike the other requests there is no network check here; a failed request goes to
		// onFailure, which only ends the refresh.
		API.getUserInfo(myActivity, new MyTextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {

				super.setContext(myActivity);
				super.onSuccess(arg0, arg1, arg2);
				Utils.print("用户基本信息===" + arg2);
				if (!Utils.isEmpty(arg2)) {
					try {
						JSONObject json = new JSONObject(arg2);
						switch (json.optInt("code")) {
						case 1:

							// Only these seven fields of the user read from preferences are
							// overwritten before it is saved back, with "account" going to name
							// and "loginname" to userName.
							json = json.optJSONObject("data");
							User user = PreferenceUtils.getUser();
							user.setUserID(json.optString("id"));
							user.setIsRealName(json.optString("isrealname"));
							user.setName(json.optString("account"));
							user.setOperatorRemark(json.optString("operatorremark"));
							user.setUserName(json.optString("loginname"));
							user.setSex(json.optString("sex"));
							user.setPhone(json.optString("phone"));
							PreferenceUtils.setUser(user);

							Utils.print("信息="+user.toString());
							// On this path the refresh indicator is ended by the statistics
							// request's callbacks, not here.
							setUserData();
							getMemberInfoStatistic();

							break;

						default:
							mPullDownView.RefreshComplete();
							mPullDownView.notifyDidMore();
							PublicMethod.showToastMessage(myActivity, json.optString("msg"));
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						mPullDownView.RefreshComplete();
						mPullDownView.notifyDidMore();
					}
				} else {
					mPullDownView.RefreshComplete();
					mPullDownView.notifyDidMore();
					PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

				super.setContext(myActivity);
				super.onFailure(arg0, arg1, arg2, arg3);
				arg3.printStackTrace();
				mPullDownView.RefreshComplete();
				mPullDownView.notifyDidMore();
			}
		});
	}

	/**
	 * 判断交易密码是否设置
	 */
	private void memberSafeIsSafe() {

		// A loading dialog covers the request and is hidden on every ending. With code 1, a
		// "SafeStatus" of "false" (any case) asks the user to set a pay password in
		// PayPwdSetActivity with Flag 1. Any other value, including a missing field, which
		// optString returns as "", opens RedPacketSetActivity.
		if (PublicMethod.isNetworkConnection(myActivity)) {
			PublicMethod.showLoadingDialog(myActivity, "交易密码状态获取中....");
			API.memberSafeIsSafe(myActivity, new MyTextHttpResponseHandler() {
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					super.setContext(myActivity);
					super.onSuccess(arg0, arg1, arg2);

					Utils.print("交易密码获取状态===" + arg2);
					PublicMethod.hideLoadingDialog();

					if (!Utils.isEmpty(arg2)) {
						try {

							JSONObject json = new JSONObject(arg2);
							switch (json.optInt("code")) {
							case 1:

								if (json.optString("SafeStatus").equalsIgnoreCase("false")) {
									PublicMethod.showToastMessage(myActivity, "请先设置交易密码");
									Intent intent = new Intent(myActivity, PayPwdSetActivity.class);
									intent.putExtra("Flag", 1);
									startActivity(intent);

								} else {

									Intent intent = new Intent(myActivity, RedPacketSetActivity.class);
									startActivity(intent);

								}
								break;

							default:

								PublicMethod.hideLoadingDialog();

								PublicMethod.showToastMessage(myActivity, json.optString("msg"));
								break;
							}
						} catch (Exception e) {

							PublicMethod.hideLoadingDialog();
							PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
						}
					} else {
						PublicMethod.hideLoadingDialog();
						PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
					}
				}

				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					super.setContext(myActivity);
					super.onFailure(arg0, arg1, arg2, arg3);
					PublicMethod.hideLoadingDialog();
				}
			});
		}

	}

	/**
	 * Reads the balance from the "banance" field; if it is missing, getDouble throws, the
	 * JSONException is printed and the label keeps its old text. A code other than 1 shows a fixed
	 * network-error toast.
	 */
	private void queryBalance() {
		// 查询余额
		API.getBalance(myActivity, PreferenceUtils.getUser().getUserID(), new MyTextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				super.setContext(myActivity);
				super.onSuccess(arg0, arg1, arg2);
				try {
					JSONObject json = new JSONObject(arg2);
					if (json.optInt("code") == 1) {
						// Rounds half up to two places from the decimal value as written and always
						// shows two places: 12.346 shows "￥12.35" and 5 shows "￥5.00".
						BigDecimal f1 = BigDecimal.valueOf(json.getDouble("banance")).setScale(2, BigDecimal.ROUND_HALF_UP);
						person_wallet_balance_warn.setText("￥" + f1.toPlainString());
					} else {
						PublicMethod.showToastMessage(myActivity, "网络连接异常，请检查网络连接");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				super.setContext(myActivity);
				super.onFailure(arg0, arg1, arg2, arg3);
			}
		});
	}
	
	/**
	 * Writes the "Unused" value from the "data" object into the coupon badge; a missing object or
	 * field throws a JSONException, which is printed, and the badge stays unchanged.
	 */
	private void queryCount() {
		// 查询会员优惠券张数
		API.couponStateCount(myActivity, PreferenceUtils.getUser().getUserID(), new MyTextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				super.setContext(myActivity);
				super.onSuccess(arg0, arg1, arg2);
				
				try {
					JSONObject json = new JSONObject(arg2);
					if (json.optInt("code") == 1) {
						JSONObject obj = json.getJSONObject("data");
						person_wallet_coupons_warn.setText(obj.getString("Unused"));
					} else {
						PublicMethod.showToastMessage(myActivity, json.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				super.setContext(myActivity);
				super.onFailure(arg0, arg1, arg2, arg3);
			}
		});
	}
	
	/**
	 * 设置提醒数字
	 * 
	 */
	private void setWarnNum(PersonCenterWarnModel warnModels) {

		// Each non-null count must be a decimal integer string. The eight work badges show their
		// count only when it is above zero and are hidden otherwise: "3" shows 3, while "0" or
		// null hides the badge.
		if (warnModels.getWorkTobeDetermine() != null&& Integer.valueOf(warnModels.getWorkTobeDetermine()) > 0) {
			person_release_ensure_warn.setText(warnModels.getWorkTobeDetermine());
			person_release_ensure_warn.setVisibility(View.VISIBLE);
		} else {
			person_release_ensure_warn.setVisibility(View.GONE);
		}

		if (warnModels.getWorkTobeComplete() != null&& Integer.valueOf(warnModels.getWorkTobeComplete()) > 0) {
			person_release_notfinished_warn.setText(warnModels.getWorkTobeComplete());
			person_release_notfinished_warn.setVisibility(View.VISIBLE);
		} else {
			person_release_notfinished_warn.setVisibility(View.GONE);
		}

		if (warnModels.getEvaluate() != null&& Integer.valueOf(warnModels.getEvaluate()) > 0) {
			person_release_finished_warn.setText(warnModels.getEvaluate());
			person_release_finished_warn.setVisibility(View.VISIBLE);
		} else {
			person_release_finished_warn.setVisibility(View.GONE);
		}

		if (warnModels.getRefounding() != null&& Integer.valueOf(warnModels.getRefounding()) > 0) {
			person_release_refund_warn.setText(warnModels.getRefounding());
			person_release_refund_warn.setVisibility(View.VISIBLE);
		} else {
			person_release_refund_warn.setVisibility(View.GONE);
		}

		if (warnModels.getApplyTobeDetermine() != null&& Integer.valueOf(warnModels.getApplyTobeDetermine()) > 0) {
			person_apply_ensure_warn.setText(warnModels.getApplyTobeDetermine());
			person_apply_ensure_warn.setVisibility(View.VISIBLE);
		} else {
			person_apply_ensure_warn.setVisibility(View.GONE);
		}

		if (warnModels.getApplyCompleted() != null&& Integer.valueOf(warnModels.getApplyCompleted()) > 0) {
			person_apply_notfinished_warn.setText(warnModels.getApplyCompleted());
			person_apply_notfinished_warn.setVisibility(View.VISIBLE);
		} else {
			person_apply_notfinished_warn.setVisibility(View.GONE);
		}

		if (warnModels.getApplyTobeComplete() != null&& Integer.valueOf(warnModels.getApplyTobeComplete()) > 0) {
			person_apply_finished_warn.setText(warnModels.getApplyTobeComplete());
			person_apply_finished_warn.setVisibility(View.VISIBLE);
		} else {
			person_apply_finished_warn.setVisibility(View.GONE);
		}

		if (warnModels.getToBeEvaluated() != null&& Integer.valueOf(warnModels.getToBeEvaluated()) > 0) {
			person_apply_comment_warn.setText(warnModels.getToBeEvaluated());
			person_apply_comment_warn.setVisibility(View.VISIBLE);
		} else {
			person_apply_comment_warn.setVisibility(View.GONE);
		}

		// The three forum badges are never hidden; a null or non-positive count shows "0".
		if (warnModels.getFourmAdd() != null&& Integer.valueOf(warnModels.getFourmAdd()) > 0) {
			person_post_send_warn.setText(warnModels.getFourmAdd());
		} else {
			person_post_send_warn.setText("0");
		}

		if (warnModels.getFourmReply() != null&& Integer.valueOf(warnModels.getFourmReply()) > 0) {
			person_post_replypost_warn.setText(warnModels.getFourmReply());
		} else {
			person_post_replypost_warn.setText("0");
		}

		if (warnModels.getFourmAnswer() != null&& Integer.valueOf(warnModels.getFourmAnswer()) > 0) {
			person_post_reply_warn.setText(warnModels.getFourmAnswer());
		} else {
			person_post_reply_warn.setText("0");
		}
		// The coupon badge is only overwritten when a count is present, so an absent count keeps
		// the value already shown.
		if(!Utils.isEmpty(warnModels.getCouponCount())){
			person_wallet_coupons_warn.setText(warnModels.getCouponCount());
		}

	}

	/**
	 * 未登录时跳转到登录页并返回 true
	 */
	private boolean checkLogin() {

		// Only the user ID is checked here, not the token that initData also requires.
		boolean isLogin = false;
		if (Utils.isEmpty(PreferenceUtils.getUser().getUserID())) {
			startActivity(new Intent(myActivity, LoginActivity.class));
			isLogin = true;
		}

		return isLogin;
	}

	@Override
	public void onClick(View v) {

		// Every row except feedback, about-us, the login image and logout first goes through
		// checkLogin, and only proceeds when it returns false.
		switch (v.getId()) {

		// 登陆
		case R.id.person_login_img:

			Intent intent_login = new Intent(myActivity, LoginActivity.class);
			startActivity(intent_login);

			break;

		// 认证
		case R.id.person_center_auth_title:

			if (isauth == false) {

				Intent intent_auth = new Intent(myActivity, AuthenticationActivity.class);
				intent_auth.putExtra("Flag", 1);
				startActivity(intent_auth);

			}

			break;
		// 简历
		case R.id.person_center_look_resume_title:
			if (!checkLogin()) {

				Intent mIntent_resume = new Intent(myActivity,PersonInfoActivity.class);
				mIntent_resume.putExtra("Flag", "resume");
				startActivity(mIntent_resume);

			}

			break;
		// 修改个人信息
		case R.id.person_center_look_personinfo_title:

			if (!checkLogin()) {

				Intent mIntent_personinfo = new Intent(myActivity,PersonInfoActivity.class);
				mIntent_personinfo.putExtra("Flag", "update");
				startActivity(mIntent_personinfo);

			}

			break;
		// 我的发布
		case R.id.person_release_section_layout:

			if (!checkLogin()) {

				// Each published-work row passes its own status string to CenterWorkActivity: "0"
				// from the section header and "1" to "4" from the four sub-rows.
				startWorkListActivity("0");
			}

			break;

		// 待确认
		case R.id.person_release_ensure_layout:

			if (!checkLogin()) {

				startWorkListActivity("1");
			}

			break;
		// 未完成
		case R.id.person_release_notfinished_layout:

			if (!checkLogin()) {

				startWorkListActivity("2");
			}

			break;

			// 已完成
		case R.id.person_release_finished_layout:

			if (!checkLogin()) {

				startWorkListActivity("3");
			}

			break;

		// 退款
		case R.id.person_release_refund_layout:

			if (!checkLogin()) {

				startWorkListActivity("4");
			}

			break;

		// 我的申请
		case R.id.person_apply_section_layout:

			if (!checkLogin()) {
				// The section header passes the four-letter string "null", not a Java null, as the
				// "apply" extra.
				applyWorkListActivity("null");
			}

			break;
			
		// 待确定
		case R.id.person_apply_ensure_layout:

			if (!checkLogin()) {

				applyWorkListActivity("1");
			}

			break;
		// 未完成
		case R.id.person_apply_notfinished_layout:

			if (!checkLogin()) {
				applyWorkListActivity("2");
			}

			break;
			
		// 待结算
		case R.id.person_apply_finished_layout:

			if (!checkLogin()) {
				applyWorkListActivity("3");
			}

			break;

			// 待评价
		case R.id.person_apply_comment_layout:
			if (!checkLogin()) {
				applyWorkListActivity("4");
			}

			break;

		// 我的钱包
		case R.id.person_wallet_section_layout:

			if (!checkLogin()) {
				
				// The wallet section does not open a screen directly; memberSafeIsSafe chooses
				// between pay-password setup and RedPacketSetActivity from the server's answer.
				memberSafeIsSafe();

			}

			break;
		// 余额
		case R.id.person_wallet_balance_layout:
			
			if (!checkLogin()) {
				
				Intent mIntent_account = new Intent(myActivity,MyAccountActivity.class);
				startActivity(mIntent_account);
			}

			break;
		// 优惠券
		case R.id.person_wallet_coupons_layout:
			if (!checkLogin()) {
				Intent intent_MyCoupons = new Intent(myActivity,MyCouponActivity.class);
				startActivity(intent_MyCoupons);
			}

			break;
			
		// 我的发帖
		case R.id.person_post_send_layout:

			if (!checkLogin()) {

				Intent intent_myforum = new Intent(myActivity,ForumMainActivity.class);
				intent_myforum.putExtra("Flag", 1);
				startActivity(intent_myforum);

			}
		

			break;

		// 我的回帖
		case R.id.person_post_replypost_layout:

			if (!checkLogin()) {

				Intent intent_myforum = new Intent(myActivity,ReplyForumActivity.class);
				startActivity(intent_myforum);

			}
			break;

		// 我的点评
		case R.id.person_post_reply_layout:

			if (!checkLogin()) {
			}

			break;
			
		// 我的反馈
		case R.id.person_feedback_layout:

			Intent intent_feedback = new Intent(myActivity,FeedBackActivity.class);
			startActivity(intent_feedback);

			break;
		// 关于我们
		case R.id.person_aboutus_layout:

			Intent intent_aboutus = new Intent(myActivity,AboutUsActivity.class);
			startActivity(intent_aboutus);

			break;
		// 退出登录
		case R.id.person_loginout:

			// clearData resets the header first. The new User keeps only the user name and
			// remember-password flag, so the stored ID and token become empty and every later
			// login check treats the user as logged out.
			clearData();
			User user = new User();
			user.setUserName(PreferenceUtils.getUser().getUserName());
			user.setIsRemeberPassword(PreferenceUtils.getUser().getIsRemeberPassword());
			PreferenceUtils.setUser(user);
			Intent intent_login2 = new Intent(myActivity, LoginActivity.class);
			startActivity(intent_login2);

			break;

		default:
			break;
		}

	}
	
	/**
	 * 跳转到我的申请
	 */
	private void applyWorkListActivity(String status) {

		// Publish and apply lists open the same activity and differ only in the "resourcekey"
		// value ("ApplyUserId" here, "PublishUser.ID" for published work) and in the extra name
		// that carries the status.
		intent = new Intent(myActivity, CenterWorkActivity.class);
		intent.putExtra("resourcekey", "ApplyUserId");
		intent.putExtra("resourcevalue", PreferenceUtils.getUser().getUserID());
		intent.putExtra("apply", status);

		startActivity(intent);
	}

	/**
	 * 跳转到我的发布
	 */
	private void startWorkListActivity(String status) {
		intent = new Intent(myActivity, CenterWorkActivity.class);
		intent.putExtra("resourcekey", "PublishUser.ID");
		intent.putExtra("resourcevalue", PreferenceUtils.getUser().getUserID());
		intent.putExtra("publish", status);
		startActivity(intent);
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored before super.onAttach so myActivity is available to everything that runs after
		// attachment, including onCreateView.
		myActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Redraws from preferences first, then fetches the balance only when a user ID is stored;
		// no token is checked for this request.
		setUserData();
		if (PreferenceUtils.getUser() != null&& !Utils.isEmpty(PreferenceUtils.getUser().getUserID())) {
			queryBalance();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void setUserVisibleHint(boolean isFragmentVisible_) {
		
		// May be called before onCreateView; setUserData's null checks make the redraw do nothing
		// until the views exist.
		if (isFragmentVisible_) {
			setUserData();
		}
		if (!isFragmentVisible_) {
			isFragmentVisible_ = true;
		}
		super.setUserVisibleHint(isFragmentVisible_);
	}

	/**
	 * Shows the operator remark; bound in initView and hidden by setUserData when the remark is
	 * empty.
	 */
	private TextView person_post;

	
	/**
	 * Puts the default photo back and resets the badges, balance and coupon count to their zero
	 * display. Each badge setWarnNum finds null on the fresh model is hidden or set to "0".
	 */
	private void clearData() {

		person_headphoto.setImageResource(R.drawable.default_photo);
		setWarnNum(new PersonCenterWarnModel());
		person_wallet_balance_warn.setText("￥0.0");
		person_wallet_coupons_warn.setText("0");
		
	}


	@Override
	public void onRefresh() {
		Utils.print(PreferenceUtils.getUser().toString());
		// With a logged-in user the refresh reruns initData, and with it the user-info and
		// statistics chain. Otherwise the indicator is ended at once so it does not keep spinning.
		if(!Utils.isEmpty(PreferenceUtils.getUser().getUserID())&& !Utils.isEmpty(PreferenceUtils.getUser().getToken()) && person_login!=null){
			initData();
		}else{
			mPullDownView.RefreshComplete();
			mPullDownView.notifyDidMore();
		}
		
	}

	@Override
	public void onMore() {
		
	}

}
