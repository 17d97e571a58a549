/*
 * Second step of password recovery. It shows the phone number saved by the previous screen with
 * its middle masked, requests an SMS code as soon as it opens, and lets the user submit the code
 * for a server check. On success it opens FindPasswordResetActivity. After a send succeeds, a
 * background thread sends the handler one message per second, and the handler counts down on the
 * resend button and re-enables it when the count reaches zero. The destroyed flag and the handler
 * cleanup in onDestroy stop that thread and drop updates that are still queued.
 */
package com.fenrenex.congxin.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
 * 功能描述：输入短信验证码 
 */
@SuppressLint("HandlerLeak")
public class FindPasswordCodeActivity extends Activity implements
		View.OnClickListener {

	private Activity myActivity;
	private LinearLayout navigation_bar_left_event;
	private TextView navigation_content_textview, findpassword_code_info;
	private ClearEditText findpassword_phone_edit;
	private Button next_step_btn, findpassword_getcode_btn;
	/**
	 * Written on the main thread in onDestroy and read by the countdown thread; volatile makes the
	 * new value visible to that thread.
	 */
	private volatile boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpsd_phone_code_acitivity);
		myActivity = this;
		AppManager.getInstance().addActivity(this);
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void onDestroy() {
		// The flag is set first so the loop stops sending, then queued messages are removed so
		// none reach views of a destroyed activity.
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 界面布局
	 */
	private void initView() {
		navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_content_textview = (TextView) findViewById(R.id.navigation_title_textview);
		navigation_content_textview.setText("接收短信验证码");
		navigation_bar_left_event.setVisibility(View.VISIBLE);
		findpassword_code_info = (TextView) findViewById(R.id.findpassword_code_info);
		findpassword_phone_edit = (ClearEditText) findViewById(R.id.findpassword_phone_edit);
		next_step_btn = (Button) findViewById(R.id.next_step_btn);
		findpassword_getcode_btn = (Button) findViewById(R.id.findpassword_getcode_btn);

	}

	/**
	 * 所有点击事件
	 */
	private void initEvent() {
		next_step_btn.setOnClickListener(this);
		findpassword_getcode_btn.setOnClickListener(this);
		navigation_bar_left_event.setOnClickListener(this);
	}

	/**
	 * 设置数据更新UI
	 */
	private void initData() {
		// Keeps the first and last three characters of the saved phone around five stars, so
		// "12345678901" becomes "123*****901"; a phone shorter than three characters makes
		// substring throw.
		String phoneStarInfo="请输入  "+PreferenceUtils.getUser().getPhone().substring(0,3)+"*****"+PreferenceUtils.getUser().getPhone().substring(PreferenceUtils.getUser().getPhone().length()-3)+"  收到的短息验证码";
		// "请输入  " is 5 characters and the masked number is always 3+5+3 = 11, so positions 5 to 16
		// cover exactly the masked number.
		addForeColorSpan(findpassword_code_info,phoneStarInfo,5,16);
		// A code is requested right away, so opening this screen sends an SMS without a tap.
		getVerificationCode();
	}
	/**
	 * 文字不同段落颜色
	 * @param view 显示文字的控件
	 * @param word 文字内容
	 * @param start 起始位置
	 * @param end 结束位置
	 */
	private void addForeColorSpan(TextView view,String word, int start, int end) {
		SpannableString spanRadio = new SpannableString(word);
		spanRadio.setSpan(new ForegroundColorSpan(Color.BLACK),
				start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanRadio.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
				start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// AbsoluteSizeSpan takes pixels, and the size is the string length: 5 + 11 + 10 = 26
		// characters gives 26px.
		spanRadio.setSpan(new AbsoluteSizeSpan(word.length()*1), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(spanRadio);
	}

	/**
	 * 点击操作
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_bar_left_event:// 导航条左上角的点击事件
			finish();
			break;
		case R.id.next_step_btn:// 提交验证码
			String code=findpassword_phone_edit.getText().toString();
			if(Utils.isEmpty(code)){
				PublicMethod.showToastMessage(myActivity, "验证码不能为空");
			}else{
				validateSMS(code);
			}
			break;
		case R.id.findpassword_getcode_btn:
			// The button is made unclickable while the countdown runs, so this only fires before
			// the first send succeeds or after the countdown ends.
			getVerificationCode();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取验证码
	 */
	private void getVerificationCode(){
		if(PublicMethod.isNetworkConnection(myActivity)){
			PublicMethod.showLoadingDialog(myActivity,"验证码发送中...");
			API.postVerificationCode(myActivity,PreferenceUtils.getUser().getPhone(), new MyTextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String content) {
					super.setContext(myActivity);
					super.onSuccess(statusCode, headers, content);
					Utils.print("返回验证码=="+content);
					// The dialog is closed before parsing, so every parse branch below only has to
					// show its toast.
					PublicMethod.hideLoadingDialog();
					parseJosnForVerificationCode(content);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String content, Throwable error) {
					super.setContext(myActivity);
					super.onFailure(statusCode, headers, content, error);
					Utils.print(content);
					PublicMethod.hideLoadingDialog();

				}});
		}
	}
	/**
	 * 解析获取验证码
	 * @param content
	 */
	private void parseJosnForVerificationCode(String content) {
		if (Utils.isEmpty(content)) {
			PublicMethod.showToastMessage(myActivity, getString(R.string.networ_anomalies));
		} else {
			try {
				JSONObject mJsonObject=new JSONObject(content);
				int codeNum=mJsonObject.optInt("code");
				if (codeNum==1) {
					// The button is disabled and greyed for the countdown; message 10087 makes it
					// clickable again.
					findpassword_getcode_btn.setClickable(false);
					findpassword_getcode_btn.setTextColor(myActivity.getResources().getColor(R.color.gray_text_color));
					findpassword_getcode_btn.setPadding(10, 15, 20, 15);
					PublicMethod.showToastMessage(myActivity, "短信码发送成功，请根据手机短信填写");
					new Thread() {
						public void run() {
							// Counts from 120 to 0 with a one-second sleep, sending 121 messages:
							// 120 with what 10086 carry the remaining seconds, and the final 0
							// uses 10087. The loop stops early once destroyed is set.
							for (int i = 120; i >= 0 && !destroyed; i--) {
								try {
									Message message = new Message();
									Bundle bundle = new Bundle();
									if (i == 0) {
										message.what = 10087;// 倒计时结束
									} else {
										message.what = 10086;// 倒计时中
									}
									bundle.putString("msg", String.valueOf(i));
									message.setData(bundle);
									// The handler was built on the main thread while the activity
									// was constructed, so handleMessage runs on the UI thread and
									// can change the button.
									handler.sendMessage(message);
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
									PublicMethod.showToastMessage(myActivity, getString(R.string.networ_anomalies));
								}
							}
						}
					}.start();
				}else{
					PublicMethod.showToastMessage(myActivity, "短信码发送失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				PublicMethod.showToastMessage(myActivity,getResources().getString(R.string.networ_anomalies));
			}
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10086:
				String msg2 = msg.getData().getString("msg");
				// Shows the remaining seconds, e.g. "重新获取验证码（45）秒", passed as a string in the
				// "msg" bundle key.
				findpassword_getcode_btn.setText("重新获取验证码（"+msg2+"）秒");
				break;
			case 10087:
				findpassword_getcode_btn.setClickable(true);
				findpassword_getcode_btn.setTextColor(myActivity.getResources().getColor(R.color.gray_text_color));
				// The HTML colours only "重发短信" blue inside the grey prompt.
				findpassword_getcode_btn.setText(Html.fromHtml("收不到验证码？<font color=#527FB0>重发短信</font>获取验证码"));
				findpassword_getcode_btn.setPadding(20, 15, 20, 15);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 验证验证码
	 * @param code
	 */
	private void validateSMS(String code){
		if (PublicMethod.isNetworkConnection(myActivity)) {
			PublicMethod.showLoadingDialog(myActivity,"数据提交中...");
			// The phone comes from the saved User, not from input, so the code is checked against
			// the number the previous screen stored.
			API.postRegisterSMSValidate(myActivity,PreferenceUtils.getUser().getPhone(),code, new MyTextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String content) {
					super.setContext(myActivity);
					super.onSuccess(statusCode, headers, content);
					if(!Utils.isEmpty(content)){
						try {
							JSONObject rJsonObject=new JSONObject(content);
							int state=rJsonObject.optInt("code");
							// Only code 1 opens the reset screen; any other value shows the
							// server's "msg" text and keeps the user here to try again.
							if(state==1){
								PublicMethod.hideLoadingDialog();
								Intent intent=new Intent(myActivity,FindPasswordResetActivity.class);
								startActivity(intent);
							}else{
								PublicMethod.hideLoadingDialog();
								PublicMethod.showToastMessage(myActivity, rJsonObject.optString("msg"));
							}
						} catch (Exception e) {
							PublicMethod.hideLoadingDialog();
							PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
						}
					}else{
						PublicMethod.hideLoadingDialog();
						PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
					super.setContext(myActivity);
					super.onFailure(statusCode, headers, content, error);
					PublicMethod.hideLoadingDialog();
				}
			});
		}
	}
}
