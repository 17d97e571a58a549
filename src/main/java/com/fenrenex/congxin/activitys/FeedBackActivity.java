/*
 * Collects feedback text and a phone number and sends them with the logged-in user's id. The
 * submit button stays disabled until check finds both fields filled and the phone number valid.
 * check runs on every text change in either field and on every focus change. A character counter
 * follows the feedback text, and a success reply closes the screen.
 */
package com.fenrenex.congxin.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.ClearEditText;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {


	private EditText feedback_edit;
	private Button next_step_btn;
	private ClearEditText feedback_phone_edit;
	private TextView countMsg;

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step_btn:
			String content = feedback_edit.getText().toString();
			String phone = feedback_phone_edit.getText().toString();
			// The inputs are checked again when submitting. The first empty field found gets a
			// toast, and nothing is sent.
			if (Utils.isEmpty(content)) {
				PublicMethod.showToastMessage(myActivity, "反馈内容不能为空");
			} else if (Utils.isEmpty(phone)) {
				PublicMethod.showToastMessage(myActivity, "电话不能为空");
			} else {
				// The user id comes from the stored user returned by PreferenceUtils.getUser().
				API.feedback(this, PreferenceUtils.getUser().getUserID(),
						phone, content, new MyTextHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseBody) {
								super.setContext(myActivity);
								super.onSuccess(statusCode, headers,
										responseBody);
								try {
									JSONObject json = new JSONObject(
											responseBody);
									// code 为 1 表示成功
									if (json.optInt("code") == 1) {
										PublicMethod.showToastMessage(
												FeedBackActivity.this, "意见反馈成功");
										finish();
									} else {
										// Any other code shows the server's msg text and keeps the
										// screen open, so the user can change the input and
										// resend.
										PublicMethod.showToastMessage(
												FeedBackActivity.this,
												json.optString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseBody,
									Throwable error) {
								// Failures are left to the base handler. The screen stays open
								// with the input unchanged.
								super.setContext(myActivity);
								super.onFailure(statusCode, headers,
										responseBody, error);
							}
						});
			}
			break;
		}
	}

	private void initView() {
		setMyTitle("意见反馈");
		
		feedback_edit = (EditText) findViewById(R.id.feedback_edit);
		feedback_phone_edit = (ClearEditText) findViewById(R.id.feedback_phone_edit);
		next_step_btn = (Button) findViewById(R.id.next_step_btn);
		countMsg = (TextView) findViewById(R.id.countMsg);
	}

	private void initEvent() {
		feedback_edit.setOnFocusChangeListener(this);
		feedback_phone_edit.setOnFocusChangeListener(this);
		next_step_btn.setOnFocusChangeListener(this);
		next_step_btn.setOnClickListener(this);
		initBackBtn();
		feedback_edit.addTextChangedListener(tw);
		feedback_phone_edit.addTextChangedListener(tw1);
		//默认不可点击
		next_step_btn.setBackgroundResource(R.drawable.base_btn_background_no_enable);
		next_step_btn.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.feedback_activity);
		// initView must come before initEvent, which attaches listeners to the views it looks up.
		initView();
		initEvent();
		initData();
	}

	// 焦点变化时重新校验输入
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		check();
	}

	private TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			check();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// The counter updates only while the feedback field has focus. For example, 37
			// characters show "37/100", and exactly 100 characters clear the counter.
			if (feedback_edit.hasFocus()) {
				if (100 - s.toString().length() == 0) {
					countMsg.setText("");
				}else{
					countMsg.setText(s.toString().length()+"/100");
				}

			}
		}
	};

	/**
	 * The button is enabled only when the feedback text is non-empty and the phone text is
	 * non-empty and passes Utils.isPhoneNumberValid.
	 */
	private void check() {
		String idStr = feedback_edit.getText().toString();
		String moneyStr = feedback_phone_edit.getText().toString();
		if (Utils.isEmpty(idStr) || Utils.isEmpty(moneyStr)
				|| !Utils.isPhoneNumberValid(moneyStr)) {
			next_step_btn.setBackgroundResource(R.drawable.base_btn_background_no_enable);
			next_step_btn.setEnabled(false);
		} else {
			next_step_btn.setBackgroundResource(R.drawable.base_btn_background);
			next_step_btn.setEnabled(true);

		}
	}

	/**
	 * Only re-checks the form. The counter belongs to the feedback text alone.
	 */
	private TextWatcher tw1 = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			check();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

}
