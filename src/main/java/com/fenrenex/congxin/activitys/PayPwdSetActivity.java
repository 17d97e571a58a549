/*
 * Lets the signed-in user set a trading password, or recover one when the server says one already
 * exists, after proving ownership of the stored phone number with an SMS code. On start it masks
 * the phone number into a hint and asks the server whether a trading password exists, and it picks
 * the title from the answer. The code button runs check(true) and then requests an SMS code. When
 * the server confirms the send, a background thread counts down 120 seconds through the handler,
 * which relabels the button and finally re-enables it. The confirm button runs check(false), then
 * validateSMS, and memberSafeAdd submits the new password only after the server accepts the code.
 */
package com.fenrenex.congxin.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.application.AppManager;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.ClearEditText;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置或找回交易密码
 */
public class PayPwdSetActivity extends Activity implements View.OnClickListener {
	private LinearLayout navigation_bar_left_event;
	/**
	 * Set to this in onCreate; the anonymous handlers use it as the context for toasts, dialogs
	 * and requests.
	 */
	private Activity myActivity;

	private TextView navigation_content_textview; // 标题文本
	private ClearEditText payaginpwd_edit, paypwd_edit, paypwd_code_edit;// 确认密码
																			// 、密码
																			// 、验证码
	private Button next_step_btn, paypwd_getcode_btn;
	private TextView paypwd_code_info; // 验证码提示信息
	/**
	 * Read from the launching intent only when its boolean extra "flag" is true, otherwise null;
	 * handed back unchanged in the result intent after a successful set.
	 */
	private String WorkId, WorkCode;
	/**
	 * Written on the UI thread in onDestroy and read by the countdown thread on every iteration,
	 * hence volatile; once true, the loop stops sending messages.
	 */
	private volatile boolean countdownStopped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paypwdfind);
		myActivity = this;
		AppManager.getInstance().addActivity(this);
		// Order matters: views must be found before listeners are attached and before initData
		// writes the hint into paypwd_code_info.
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Stop the countdown thread first, then drop any messages it already queued, so the
		// handler does not touch the button after the activity is gone.
		countdownStopped = true;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_content_textview = (TextView) findViewById(R.id.navigation_title_textview);
		// Default title; memberSafeIsSafe may replace it with the recover wording once the server
		// answers.
		navigation_content_textview.setText("设置交易密码");
		navigation_bar_left_event.setVisibility(View.VISIBLE);

		payaginpwd_edit = (ClearEditText) findViewById(R.id.payaginpwd_edit);
		paypwd_edit = (ClearEditText) findViewById(R.id.paypwd_edit);
		paypwd_code_info = (TextView) findViewById(R.id.paypwd_code_info);
		paypwd_code_edit = (ClearEditText) findViewById(R.id.paypwd_code_edit);
		next_step_btn = (Button) findViewById(R.id.next_step_btn);
		paypwd_getcode_btn = (Button) findViewById(R.id.paypwd_getcode_btn);

		// The boolean key here is "flag", which is a different key from the int extra "Flag" read
		// in memberSafeAdd.
		if (getIntent().getBooleanExtra("flag", false)) {
			WorkId = getIntent().getStringExtra("WorkId");
			WorkCode = getIntent().getStringExtra("WorkCode");
		}
	}

	private void initData() {
		// Masks the stored phone number as its first three characters, five stars and its last
		// three; an 11-character number shows characters 0–2 and 8–10. The number needs at least
		// three characters, or substring throws.
		String startPhoneNum = PreferenceUtils.getUser().getPhone()
				.substring(0, 3);
		String endPhoneNum = PreferenceUtils
				.getUser()
				.getPhone()
				.substring(
						PreferenceUtils.getUser().getPhone().length() - 3);
		String starInfo = "请输入  " + startPhoneNum + "*****" + endPhoneNum
				+ "  收到的短息验证码";
		paypwd_code_info.setText(starInfo);

		// Asynchronous status request; the title may change when it returns.
		memberSafeIsSafe();
	}

	private void initEvent() {
		next_step_btn.setOnClickListener(this);
		paypwd_getcode_btn.setOnClickListener(this);
		navigation_bar_left_event.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Passing true lets an empty code field through, because no code has been sent yet, but
		// the password rules still have to pass before a code is requested.
		case R.id.paypwd_getcode_btn:

			/* 点击 获取验证码 */
			if (check(true) == true) {
				getVerificationCode();
			}

			break;

		// Every field is required here, and the password itself is sent only after the server
		// accepts the code.
		case R.id.next_step_btn:
			/* 点击 确定 */
			if (check(false) == true) {
				validateSMS(paypwd_code_edit.getText().toString());
			}

			break;
		case R.id.navigation_bar_left_event:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 检查 参数
	 */
	private boolean check(boolean isCode) {
		// Rules run in order, and the first failure shows its toast and returns false: both
		// passwords present and at least 6 characters long, equal to each other, a code present
		// unless isCode, and different from the stored login password. Example: "123456" twice
		// with an empty code passes when isCode is true, but with isCode false it fails at the
		// code prompt.
		String paypwd = paypwd_edit.getText().toString();
		String payaginpwd = payaginpwd_edit.getText().toString();
		String code = paypwd_code_edit.getText().toString();

		if (Utils.isEmpty(paypwd)) {
			PublicMethod.showToastMessage(myActivity, "请输入交易密码");
			return false;
		} else if (paypwd.length() < 6) {
			PublicMethod.showToastMessage(myActivity, "交易密码至少6位字符");
			return false;
		} else if (Utils.isEmpty(payaginpwd)) {
			PublicMethod.showToastMessage(myActivity, "请再次输入交易密码");
			return false;
		} else if (payaginpwd.length() < 6) {
			PublicMethod.showToastMessage(myActivity, "交易密码至少6位字符");
			return false;
		} else if (!paypwd.equals(payaginpwd)) {
			PublicMethod.showToastMessage(myActivity, "两次交易密码不一致");
			return false;
		} else if (Utils.isEmpty(code) && !isCode) {
			PublicMethod.showToastMessage(myActivity, "请输入验证码");
			return false;
		} else if (payaginpwd.equals(PreferenceUtils.getUser().getPassword())) {
			PublicMethod.showToastMessage(myActivity, "交易密码和登录密码不能相同");
			return false;
		}

		return true;
	}

	/* 获取验证码 */
	private void getVerificationCode() {
		// The request is skipped when no connection is reported.
		if (PublicMethod.isNetworkConnection(myActivity)) {
			PublicMethod.showLoadingDialog(myActivity, "验证码发送中...");

			API.postVerificationCode(myActivity, PreferenceUtils.getUser()
					.getPhone(), new MyTextHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, String result) {
					// Each callback in these handlers sets the context on the base handler before
					// delegating to it.
					super.setContext(myActivity);
					super.onSuccess(arg0, arg1, result);
					Utils.print("返回验证码==" + result);
					PublicMethod.hideLoadingDialog();
					// The dialog is hidden before parsing, so every outcome below leaves it
					// closed.
					parseJosnForVerificationCode(result);

				}

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					super.setContext(myActivity);
					super.onFailure(arg0, arg1, arg2, arg3);
					PublicMethod.hideLoadingDialog();
				}
			});
		}
	}

	private void parseJosnForVerificationCode(String result) {
		if (!(Utils.isEmpty(result))) {
			try {
				JSONObject obj = new JSONObject(result);
				// Only code 1 counts as sent; any other value, including a missing key (optInt
				// gives 0), shows the failure toast.
				if (obj.optInt("code") == 1) {
					// Disables and restyles the button for the countdown; handler case 10087
					// undoes these settings.
					paypwd_getcode_btn.setClickable(false);
					paypwd_getcode_btn.setTextColor(myActivity.getResources()
							.getColor(R.color.white));
					paypwd_getcode_btn.setPadding(10, 15, 20, 15);
					PublicMethod.showToastMessage(myActivity, "短信码发送成功，请根据手机短信填写");

					// 倒计时 120 秒，每秒通知 handler 更新按钮
					new Thread() {
						public void run() {
							// Counts from 120 down to 0 and sends 121 messages one second apart:
							// values 120 to 1 go as 10086 to show the remaining seconds, and 0
							// goes as 10087 to restore the button. The loop exits early once
							// countdownStopped is set.
							for (int i = 120; i >= 0 && !countdownStopped; i--) {
								try {
									Message message = new Message();
									Bundle bundle = new Bundle();
									if (i == 0) {
										message.what = 10087;
									} else {
										message.what = 10086;
									}
									// The seconds travel as a string in the bundle under the key
									// "msg".
									bundle.putString("msg", String.valueOf(i));
									message.setData(bundle);
									handler.sendMessage(message);

									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
									PublicMethod.showToastMessage(myActivity,
											getString(R.string.networ_anomalies));
								}
							}

						}

					}.start();

				} else {
					PublicMethod.showToastMessage(myActivity, "短信码发送失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				PublicMethod.showToastMessage(myActivity, getResources()
						.getString(R.string.networ_anomalies));
			}

		} else {
			PublicMethod.showToastMessage(myActivity,
					getString(R.string.networ_anomalies));
		}
	}

	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so messages from the countdown thread are handled on the UI thread, where the button may be
	 * changed.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10086:
				String msg1 = msg.getData().getString("msg");
				// For example, the value 57 shows "57秒后重发".
				paypwd_getcode_btn.setText(msg1 + "秒后重发");
				break;

			case 10087:
				// Restores the clickability, colour, text and padding that were changed when the
				// code was sent.
				paypwd_getcode_btn.setClickable(true);
				paypwd_getcode_btn.setTextColor(myActivity.getResources()
						.getColor(R.color.black));
				paypwd_getcode_btn.setText("点击获取验证码");
				paypwd_getcode_btn.setPadding(20, 15, 20, 15);
				break;
			}
		}
	};

	/* 验证短信码是否正确 */
	private void validateSMS(String ValCode) {
		// On the success path the dialog shown here is not hidden; memberSafeAdd hides it after
		// its own request completes.
		if (PublicMethod.isNetworkConnection(myActivity)) {
			PublicMethod.showLoadingDialog(myActivity, "数据提交中...");
			API.postRegisterSMSValidate(myActivity, PreferenceUtils.getUser()
					.getPhone(), ValCode, new MyTextHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, String result) {
					super.setContext(myActivity);
					super.onSuccess(arg0, arg1, result);
					if (!Utils.isEmpty(result)) {
						try {
							JSONObject obj = new JSONObject(result);
							// The new password is submitted only after the server accepts the SMS
							// code.
							if (obj.optInt("code") == 1) {
								memberSafeAdd();
							} else {
								PublicMethod.hideLoadingDialog();
								PublicMethod.showToastMessage(myActivity,
										obj.optString("msg"));
							}
						} catch (Exception e) {
							PublicMethod.hideLoadingDialog();
							PublicMethod.showToastMessage(myActivity,
									getResources().getString(
											R.string.networ_anomalies));
						}
					} else {
						PublicMethod.hideLoadingDialog();
						PublicMethod.showToastMessage(myActivity,
								getResources().getString(
										R.string.networ_anomalies));
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					super.setContext(myActivity);
					super.onFailure(arg0, arg1, arg2, arg3);
					PublicMethod.hideLoadingDialog();
				}
			});
		}
	}

	/* 设置交易密码 */
	private void memberSafeAdd() {
		// Sends the first password field; check has already required it to match the confirmation
		// field.
		API.memberSafeAdd(myActivity, paypwd_edit.getText().toString(),
				new MyTextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String result) {
						super.setContext(myActivity);
						super.onSuccess(arg0, arg1, result);
						Utils.print("设置交易密码===" + result);
						PublicMethod.hideLoadingDialog();
						if (!Utils.isEmpty(result)) {
							try {
								JSONObject obj = new JSONObject(result);
								if (obj.optInt("code") == 1) {

									// An int extra "Flag" of 1 moves on to RedPacketSetActivity
									// without setting a result; any other value returns RESULT_OK
									// to the caller with WorkId and WorkCode.
									if (getIntent()
											.getIntExtra("Flag", 0) == 1) {
										Intent intent = new Intent(myActivity,
												RedPacketSetActivity.class);
										startActivity(intent);
										finish();
									} else {
										PublicMethod.showToastMessage(
												myActivity, "交易密码设置成功");

										Intent intent2 = new Intent();
										intent2.putExtra("WorkId", WorkId);
										intent2.putExtra("WorkCode", WorkCode);
										setResult(RESULT_OK, intent2);

										finish();
									}

								} else {
									// When the code is not 1, the server's own msg text is shown.
									PublicMethod.showToastMessage(myActivity,
											obj.optString("msg"));
								}
							} catch (Exception e) {
								PublicMethod.showToastMessage(myActivity,
										getResources().getString(
												R.string.networ_anomalies));
							}
						} else {
							PublicMethod.showToastMessage(myActivity,
									getResources().getString(
											R.string.networ_anomalies));
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						super.setContext(myActivity);
						super.onFailure(arg0, arg1, arg2, arg3);
						arg3.printStackTrace();
						PublicMethod.hideLoadingDialog();
					}
				});

	}

	/* 交易密码获取状态 */
	private void memberSafeIsSafe() {
		if (PublicMethod.isNetworkConnection(myActivity)) {
			// No loading dialog is shown for this request; its answer only changes the title.
			API.memberSafeIsSafe(myActivity,
					new MyTextHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String result) {
							super.setContext(myActivity);
							super.onSuccess(arg0, arg1, result);
							Utils.print("交易密码获取状态===" + result);
							if (!Utils.isEmpty(result)) {
								try {
									JSONObject obj = new JSONObject(result);
									if (obj.optInt("code") == 1) {

										// SafeStatus is compared as a string, ignoring case; a
										// missing key gives an empty string, which keeps the set
										// wording.
										if (obj.optString("SafeStatus")
												.equalsIgnoreCase("true")) { // true
																				// 代表设置过交易密码
											navigation_content_textview
													.setText("找回交易密码");
										} else {
											navigation_content_textview
													.setText("设置交易密码");
										}

									} else {
										PublicMethod.hideLoadingDialog();
										PublicMethod.showToastMessage(myActivity,
												obj.optString("msg"));
									}
								} catch (Exception e) {
									PublicMethod.hideLoadingDialog();
									PublicMethod.showToastMessage(myActivity,
											getResources().getString(
													R.string.networ_anomalies));
								}
							} else {
								PublicMethod.hideLoadingDialog();
								PublicMethod.showToastMessage(myActivity,
										getResources().getString(
												R.string.networ_anomalies));
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							super.setContext(myActivity);
							super.onFailure(arg0, arg1, arg2, arg3);
							PublicMethod.hideLoadingDialog();
						}
					});
		}
	}

}
