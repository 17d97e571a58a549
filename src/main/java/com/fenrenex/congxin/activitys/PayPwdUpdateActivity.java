/*
 * Changes an existing trading password: the user types the old password and the new one twice, the
 * input is checked locally, and the old and new values are sent to the server. onClick runs the
 * checks in order and calls memberSafeUpdate only when every rule passes. That method shows a
 * loading dialog, posts the request, and closes the screen when the server answers with code 1.
 * Otherwise it shows the server's message, or the generic network-error string when the reply is
 * empty or unparsable.
 */
package com.fenrenex.congxin.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.ClearEditText;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 更改交易密码
 */
public class PayPwdUpdateActivity extends Activity implements View.OnClickListener {
	private LinearLayout navigation_bar_left_event;
	private Activity myActivity;

	private TextView navigation_content_textview; // 标题文本
	private ClearEditText payoldpwd_edit, paynewpwd_edit, paynewaginpwd_edit;// 原密码  、新密码  、确认新密码

	private Button next_step_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paypwdupdate);
		// The anonymous response handler uses myActivity as its context.
		myActivity = this;
		initView();
		initEvent();
	}

	private void initView() {
		navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_content_textview = (TextView) findViewById(R.id.navigation_title_textview);
		navigation_content_textview.setText("修改交易密码");
		navigation_bar_left_event.setVisibility(View.VISIBLE);

		payoldpwd_edit = (ClearEditText) findViewById(R.id.payoldpwd_edit);
		paynewpwd_edit = (ClearEditText) findViewById(R.id.paynewpwd_edit);
		paynewaginpwd_edit = (ClearEditText) findViewById(R.id.paynewaginpwd_edit);
		next_step_btn = (Button) findViewById(R.id.next_step_btn);
	}

	private void initEvent() {
		next_step_btn.setOnClickListener(this);
		navigation_bar_left_event.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// Checks run in order and stop at the first failure with its toast: old, new and
		// confirmation must each be present and at least 6 characters long, and then new must
		// equal the confirmation. Example: old "123456", new "abcdef" and confirmation "abcdeg"
		// pass every length check and fail only on the match.
		case R.id.next_step_btn: {
			String oldpsd = payoldpwd_edit.getText().toString();
			String newpsd = paynewpwd_edit.getText().toString();
			String aginpsd = paynewaginpwd_edit.getText().toString();

			if (Utils.isEmpty(oldpsd)) {
				PublicMethod.showToastMessage(myActivity, "请输入原交易密码");
				return;
			}

			if (oldpsd.length() < 6) {
				PublicMethod.showToastMessage(myActivity, "原交易密码至少6位字符");
				return;
			}

			if (Utils.isEmpty(newpsd)) {
				PublicMethod.showToastMessage(myActivity, "请输入新交易密码");
				return;
			}

			if (newpsd.length() < 6) {
				PublicMethod.showToastMessage(myActivity, "新交易密码至少6位字符");
				return;
			}

			if (Utils.isEmpty(aginpsd)) {
				PublicMethod.showToastMessage(myActivity, "请再次输入新交易密码");
				return;
			}

			if (aginpsd.length() < 6) {
				PublicMethod.showToastMessage(myActivity, "确认新交易密码至少6位字符");
				return;
			}

			if (!newpsd.equals(aginpsd)) {
				PublicMethod.showToastMessage(myActivity, "两次交易密码不一致");
				return;
			}

			// Only the old and new passwords are sent, and memberSafeUpdate reads them again from
			// the fields; the confirmation is used only for the check above.
			memberSafeUpdate();
		}
			break;

		case R.id.navigation_bar_left_event:
			finish();
			break;

		default:
			break;
		}
	}

	/* 修改交易密码 */
	private void memberSafeUpdate() {
		// No request is made when no connection is reported.
		if (PublicMethod.isNetworkConnection(myActivity)) {

			PublicMethod.showLoadingDialog(myActivity, "数据提交中...");
			API.memberSafeUpdate(myActivity,
					payoldpwd_edit.getText().toString(), paynewpwd_edit
							.getText().toString(),
					new MyTextHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String result) {
							Utils.print("修改交易密码================》" + result);
							super.setContext(myActivity);
							super.onSuccess(arg0, arg1, result);
							PublicMethod.hideLoadingDialog();
							if (!Utils.isEmpty(result)) {
								try {
									JSONObject obj = new JSONObject(result);
									// Code 1 closes the screen without a result or toast; any
									// other code shows the server's msg.
									if (obj.optInt("code") == 1) {
										finish();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
