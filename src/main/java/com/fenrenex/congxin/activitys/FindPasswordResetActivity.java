/*
 * Lets a user who is recovering a password type a new one twice, checks both entries locally, then
 * posts the new password to the server. On a success code it writes that password into the stored
 * user and logs in again with the stored account name and password. The login response's
 * Set-Cookie headers are saved as the auth cookie, and its JSON body becomes the stored user
 * before the main screen opens and the earlier activities are closed. Each network step is skipped
 * without a message when no connection is detected, and each response handler hides the loading
 * dialog shown before its request.
 */
package com.fenrenex.congxin.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.application.AppManager;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.User;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.ClearEditText;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码设置新密码界面
 */

public class FindPasswordResetActivity extends Activity implements
		View.OnClickListener {

	/**
	 * 标题左侧点击事件
	 */
	private LinearLayout navigation_bar_left_event;
	/**
	 * 标题
	 */
	private TextView navigation_content_textview;
	/**
	 * 设置新密码
	 */
	private ClearEditText findpassword_reset_new_edit;
	/**
	 * 确认新密码
	 */
	private ClearEditText findpassword_reset_newagin_edit;
	/**
	 * 下一步按钮
	 */
	private Button next_step_btn;
	/**
	 * 当前Activity
	 */
	private Activity myActivity;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpsd_reset_activity);
		// Kept in a field so the anonymous response handlers below can pass this activity as their
		// context.
		myActivity = this;
		// Registering here puts this screen among the activities that finishAllActivity closes
		// once login succeeds.
		AppManager.getInstance().addActivity(this);
		initView();
		initEvent();
	}

	private void initView() {
		navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_content_textview = (TextView) findViewById(R.id.navigation_title_textview);
		navigation_content_textview.setText("设置新密码");
		navigation_bar_left_event.setVisibility(View.VISIBLE);

		findpassword_reset_new_edit = (ClearEditText) findViewById(R.id.findpassword_reset_new_edit);
		findpassword_reset_newagin_edit = (ClearEditText) findViewById(R.id.findpassword_reset_newagin_edit);
		next_step_btn = (Button) findViewById(R.id.next_step_btn);
	}

	private void initEvent() {
		next_step_btn.setOnClickListener(this);
		navigation_bar_left_event.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// 下一步
		case R.id.next_step_btn:

			String newpsd = findpassword_reset_new_edit.getText().toString();
			String aginpsd = findpassword_reset_newagin_edit.getText()
					.toString();
			if (Utils.isEmpty(newpsd)) {
				PublicMethod.showToastMessage(myActivity, "请输入新密码");
				return;
			}
			// Length counts Java chars: "abc12" (5) is rejected and "abc123" (6) passes.
			if (newpsd.length() < 6) {
				PublicMethod.showToastMessage(myActivity, "密码至少6位字符");
				return;
			}
			if (Utils.isEmpty(aginpsd)) {
				PublicMethod.showToastMessage(myActivity, "请输入确认密码");
				return;
			}
			// The confirm field gets its own length check, so new "abcdef" with confirm "abc"
			// shows the length message rather than the mismatch message.
			if (aginpsd.length() < 6) {
				PublicMethod.showToastMessage(myActivity, "密码至少6位字符");
				return;
			}
			// Exact, case-sensitive comparison, reached only after both fields pass the empty and
			// length checks.
			if (!newpsd.equals(aginpsd)) {
				PublicMethod.showToastMessage(myActivity, "两次密码不一致");
				return;
			}
			// 重置密码
			resetPassword();
			break;

		// 左侧点击事件
		case R.id.navigation_bar_left_event:
			finish();
			break;

		default:
			break;
		}
	}

	private void resetPassword() {
		if (PublicMethod.isNetworkConnection(myActivity)) {
			PublicMethod.showLoadingDialog(myActivity, "数据提交中...");
			// The password is read from the edit field again when the request is built, not taken
			// from the value validated in onClick.
			API.postResetPassword(myActivity, findpassword_reset_new_edit
					.getText().toString(), new MyTextHttpResponseHandler() {
				@Override
				public void onSuccess(final int statusCode,
						final Header[] headers, final String result) {
					// The context is set on the base handler before its own onSuccess runs.
					super.setContext(myActivity);
					super.onSuccess(statusCode, headers, result);
					Utils.print("修改密码返回================》" + result);
					PublicMethod.hideLoadingDialog();
					if (!Utils.isEmpty(result)) {
						try {
							// Any exception here, including a JSONException for a body that is not
							// JSON, ends in the network-anomaly toast.
							JSONObject obj = new JSONObject(result);
							// Only code 1 counts as success; a missing code reads as 0 through
							// optInt, so the else branch shows msg, which is an empty string when
							// absent.
							if (obj.optInt("code") == 1) {
								// The new password is saved to preferences before login(), because
								// login() reads both name and password from the stored user.
								User user = PreferenceUtils.getUser();
								user.setPassword(findpassword_reset_new_edit
										.getText().toString());
								Utils.print("用户================》"
										+ user.toString());
								PreferenceUtils.setUser(user);
								login();
							} else {
								PublicMethod.showToastMessage(myActivity,
										obj.optString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							PublicMethod.showToastMessage(myActivity,
									getResources().getString(
											R.string.networ_anomalies));
						}
					} else {
						PublicMethod.hideLoadingDialog();
						PublicMethod
								.showToastMessage(myActivity, getResources()
										.getString(R.string.networ_anomalies));
					}
				}

				@Override
				public void onFailure(final int statusCode,
						final Header[] headers, final String responseString,
						final Throwable throwable) {
					super.setContext(myActivity);
					super.onFailure(statusCode, headers, responseString,
							throwable);
					PublicMethod.hideLoadingDialog();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 登录
	private void login() {
		// Without a connection no login is attempted and no message is shown, even though the
		// server has already accepted the new password.
		if (PublicMethod.isNetworkConnection(myActivity)) {
			PublicMethod.showLoadingDialog(myActivity, "登录中...");
			API.postLogin(myActivity, PreferenceUtils.getUser().getName(),
					PreferenceUtils.getUser().getPassword(),
					new MyTextHttpResponseHandler() {
						@Override
						public void onSuccess(final int statusCode,
								final Header[] headers, final String result) {
							super.setContext(myActivity);
							super.onSuccess(statusCode, headers, result);
							// Each Set-Cookie header overwrites the saved cookie, so with several
							// only the last is kept; the name match is exact and case-sensitive.
							for (Header header : headers) {
								if (header.getName().equals("Set-Cookie")) {
									PreferenceUtils.setAuthCookie(myActivity,
											header.getValue());
								}
							}
							Utils.print("登录返回" + result);
							PublicMethod.hideLoadingDialog();
							parseJson(result);
						}

						@Override
						public void onFailure(final int statusCode,
								final Header[] headers,
								final String responseString,
								final Throwable throwable) {
							super.setContext(myActivity);
							super.onFailure(statusCode, headers,
									responseString, throwable);
							PublicMethod.hideLoadingDialog();
						}
					});
		}
	}

	/**
	 * Turns the login response into the stored user and moves to the main screen on code 1; an
	 * empty body or unparsable JSON shows the network-anomaly toast, and any other code shows the
	 * server's msg.
	 */
	private void parseJson(final String result) {

		if (Utils.isEmpty(result)) {
			PublicMethod.showToastMessage(myActivity,
					getResources().getString(R.string.networ_anomalies));

		} else {
			try {
				JSONObject obj = new JSONObject(result);
				switch (obj.optInt("code")) {
				case 1:
					// A fresh User replaces the stored one, so fields the response does not carry
					// are not kept, and remember-password is forced off.
					User user = new User();
					user.setUserName(obj.optString("loginname"));
					user.setName(obj.optString("account"));
					user.setUserID(obj.optString("id"));
					// The password comes from this screen's edit field, the same value that was
					// saved before login.
					user.setPassword(findpassword_reset_new_edit.getText()
							.toString());
					user.setIsRemeberPassword(false);
					user.setToken(obj.optString("token"));
					user.setIsRealName(obj.optString("isrealname"));
					user.setSex(obj.optString("sex"));
					user.setOperatorRemark(obj.optString("operatorremark"));
					user.setPhone(obj.optString("phone"));

					PreferenceUtils.setUser(user);

					PublicMethod.showToastMessage(myActivity, "登录成功");
					Intent intent = new Intent(myActivity, MainActivity.class);

					startActivity(intent);
					myActivity.finish();
					// LoginActivity is closed through its static reference before AppManager
					// closes all the activities it tracks.
					LoginActivity.myActivity.finish();
					AppManager.getInstance().finishAllActivity();
					break;

				default:
					PublicMethod.showToastMessage(myActivity,
							obj.optString("msg"));
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				PublicMethod.showToastMessage(myActivity,
						getResources().getString(R.string.networ_anomalies));
			}
		}
	}
}
