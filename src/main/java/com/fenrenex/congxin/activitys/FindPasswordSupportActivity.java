/*
 * Collects a phone number and an SMS verification code and submits them as a support request for
 * account recovery. Getting a code needs only a valid phone number. Once the server confirms the
 * SMS was sent, the button is disabled and a background thread runs a 120-second countdown through
 * the handler, which re-enables the button at zero. The next button needs both phone and code,
 * shows a loading dialog and posts them; a success code closes this screen and every activity
 * AppManager tracks. onDestroy sets the destroyed flag, which stops the countdown thread, and
 * drops pending handler messages so no view changes after teardown.
 */
package com.fenrenex.congxin.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.ClearEditText;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码申请客服界面
 */
public class FindPasswordSupportActivity extends Activity implements View.OnClickListener {
	/**
	 * 标题左侧点击事件
	 */
	private LinearLayout navigation_bar_left_event;
	/**
	 * 标题
	 */
	private TextView navigation_content_textview;
	/**
	 * 验证码
	 */
	private ClearEditText findpassword_support_code_edit;
	/**
	 * 手机号
	 */
	private ClearEditText findpassword_supportphone_edit;
	/**
	 * 下一步按钮
	 */
	private Button next_step_btn;
	/**
	 * 获取验证码
	 */
	private Button findpassword_getcode_btn;
	/**
	 * 当前Activity
	 */
	private Activity myActivity;
	/**
	 * 倒计时线程
	 */
	private Thread countdownThread;
	/**
	 * 界面是否已销毁
	 */
	private volatile boolean destroyed;

	// 10086: 更新倒计时文字；10087: 倒计时结束，恢复按钮
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		// The handler is created during field initialization on the main thread, so messages sent
		// from the countdown thread are handled there, where the button may be changed.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10086:
				// The remaining seconds arrive as a string, e.g. "120" becomes "120秒后重发".
				String lasttime = msg.getData().getString("msg");
				findpassword_getcode_btn.setText(new StringBuilder(String.valueOf(lasttime)).append("秒后重发").toString());
				break;

			case 10087:
				// Undoes the disabled state, white text and padding set in
				// parseJosnForVerificationCode once the countdown reaches zero.
				findpassword_getcode_btn.setClickable(true);
				findpassword_getcode_btn.setTextColor(myActivity.getResources().getColor(R.color.black));
				findpassword_getcode_btn.setText("点击获取验证码");
				findpassword_getcode_btn.setPadding(20, 15, 20, 15);
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpsd_support_acitivity);
		myActivity = this;
		AppManager.getInstance().addActivity(this);
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void onDestroy() {
		// The flag is set before the interrupt, so the countdown thread's catch sees it and
		// returns instead of continuing.
		destroyed = true;
		if (countdownThread != null) {
			countdownThread.interrupt();
		}
		// A null token removes every pending message, so a countdown update already queued cannot
		// reach the button after teardown.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_content_textview = (TextView) findViewById(R.id.navigation_title_textview);
		navigation_content_textview.setText("设置新手机号");
		navigation_bar_left_event.setVisibility(View.VISIBLE);

		findpassword_support_code_edit = (ClearEditText) findViewById(R.id.findpassword_support_code_edit);
		findpassword_supportphone_edit = (ClearEditText) findViewById(R.id.findpassword_supportphone_edit);
		next_step_btn = (Button) findViewById(R.id.next_step_btn);
		findpassword_getcode_btn = (Button) findViewById(R.id.findpassword_getcode_btn);
	}

	private void initData() {

	}

	private void initEvent() {
		next_step_btn.setOnClickListener(this);
		findpassword_getcode_btn.setOnClickListener(this);
		navigation_bar_left_event.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {

		case R.id.next_step_btn:
			if (check(false)) {
				validateSMS();
			}
			break;
		case R.id.findpassword_getcode_btn:
			if (check(true)) {
				getVerificationCode();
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
	 * Phone must be non-empty and pass isPhoneNumberValid; the code is required only when isCode
	 * is false. Each failure shows one toast and returns false, checked in order: empty phone, bad
	 * format, then missing code.
	 */
	private boolean check(boolean isCode) {
		boolean valid = false;
		String phone = findpassword_supportphone_edit.getText().toString();
		String code = findpassword_support_code_edit.getText().toString();
		if (Utils.isEmpty(phone)) {
			PublicMethod.showToastMessage(myActivity, "请输入手机号");
		} else if (!Utils.isPhoneNumberValid(phone)) {
			PublicMethod.showToastMessage(myActivity, "手机号码格式不正确");
		} else if (Utils.isEmpty(code) && !isCode) {
			PublicMethod.showToastMessage(myActivity, "请输入验证码");
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Without a connection nothing happens and no dialog is shown.
	 */
	private void getVerificationCode() {
		if (PublicMethod.isNetworkConnection(myActivity)) {
			PublicMethod.showLoadingDialog(myActivity, "验证码发送中...");
			API.postVerificationCode(myActivity, findpassword_supportphone_edit.getText().toString(), new MyTextHttpResponseHandler() {
				@Override
				public void onSuccess(final int statusCode, final Header[] headers, final String result) {
					super.setContext(myActivity);
					super.onSuccess(statusCode, headers, result);
					Utils.print("返回验证码==" + result);
					PublicMethod.hideLoadingDialog();
					parseJosnForVerificationCode(result);
				}

				@Override
				public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
					super.setContext(myActivity);
					super.onFailure(statusCode, headers, responseString, throwable);
					PublicMethod.hideLoadingDialog();
				}
			});
		}
	}

	private void parseJosnForVerificationCode(String result) {
		if (Utils.isEmpty(result)) {
			PublicMethod.showToastMessage(myActivity, getString(R.string.networ_anomalies));
		} else {
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.optInt("code") == 1) {
					// Disabling the button stops repeat requests until the countdown's final
					// message makes it clickable again.
					findpassword_getcode_btn.setClickable(false);
					findpassword_getcode_btn.setTextColor(myActivity.getResources().getColor(R.color.white));
					findpassword_getcode_btn.setPadding(10, 15, 20, 15);
					PublicMethod.showToastMessage(myActivity, "短信码发送成功，请根据手机短信填写");
					countdownThread = new Thread() {
						@Override
						public void run() {
							// Sends 121 messages one second apart: 120 down to 1 as updates, then
							// 0 as the end message. The loop stops early once destroyed is set.
							for (int i = 120; i >= 0 && !destroyed; i--) {
								try {
									Message message = new Message();
									Bundle bundle = new Bundle();
									if (i == 0) {
										message.what = 10087;
									} else {
										message.what = 10086;
									}

									bundle.putString("msg", String.valueOf(i));
									message.setData(bundle);
									handler.sendMessage(message);
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
									// On an interrupt that did not come from onDestroy, the loop
									// moves on to the next count without waiting the rest of that
									// second.
									if (destroyed) {
										return;
									}
									PublicMethod.showToastMessage(myActivity, getString(R.string.networ_anomalies));
								}
							}
						}
					};
					countdownThread.start();
				} else {
					PublicMethod.showToastMessage(myActivity, "短信码发送失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
			}
		}
	}

	// 提交申请
	private void validateSMS() {

		// The loading dialog shown here is hidden in backSupportAdd's response callbacks.
		if (PublicMethod.isNetworkConnection(myActivity)) {
			PublicMethod.showLoadingDialog(myActivity, "数据提交中...");
			backSupportAdd();
		}
	}

	// 添加申请
	private void backSupportAdd() {
		// Posts the phone and code as they are in the fields when this call runs.
		API.postBackSupport(myActivity, findpassword_supportphone_edit.getText().toString(), findpassword_support_code_edit.getText().toString(), new MyTextHttpResponseHandler() {
			@Override
			public void onSuccess(final int statusCode, final Header[] headers, final String result) {
				super.setContext(myActivity);
				super.onSuccess(statusCode, headers, result);
				Utils.print(result);
				PublicMethod.hideLoadingDialog();
				if (!Utils.isEmpty(result)) {
					try {
						JSONObject obj = new JSONObject(result);
						switch (obj.optInt("code")) {
						case 1:
							PublicMethod.showToastMessage(myActivity, "手机号码已收到，我们将尽快会跟你联系");
							// This screen finishes first, then every activity AppManager tracks is
							// closed, ending the recovery flow.
							finish();
							AppManager.getInstance().finishAllActivity();
							break;

						default:
							PublicMethod.hideLoadingDialog();
							PublicMethod.showToastMessage(myActivity, obj.optString("msg"));
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						PublicMethod.hideLoadingDialog();
						PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
					}
				} else {
					PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
				}
			}

			@Override
			public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
				super.setContext(myActivity);
				super.onFailure(statusCode, headers, responseString, throwable);
				throwable.printStackTrace();
				PublicMethod.hideLoadingDialog();
			}
		});
	}
}
