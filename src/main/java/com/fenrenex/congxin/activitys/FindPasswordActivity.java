/*
 * Starts password recovery. The user enters an account and a code drawn as an image on the device;
 * only when the typed code matches does it ask the server whether the account exists. It then
 * fetches that account's id and phone, saves them in the stored User and opens
 * FindPasswordCodeActivity. onCreate finds the views, attaches the shared click listener, then
 * draws the first code image after layout. accountValidate leads into getUserInfo, and the loading
 * dialog opened in accountValidate is closed by whichever step ends that chain.
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.application.AppManager;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.User;
import com.fenrenex.congxin.utils.GenerateCode;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.ClearEditText;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 功能描述：用来验证用户信息 
 */
public class FindPasswordActivity extends Activity {

	/**
	 * Same object as this, kept so the anonymous listener and response handlers can pass the
	 * activity as a Context.
	 */
	private Activity myActivity;
	private LinearLayout navigation_bar_left_event,navigation_bar_right_event;
	private TextView navigation_content_textview,navigation_right_textview;
	private ImageView navigation_right_img,generate_code;
	private ClearEditText findpassword_account_edit,findpassword_code_edit;
	private Button next_step_btn;

	/********* 生成验证码 *********/
	private GenerateCode mGenerateCode;
	/**
	 * Start values that are overwritten with the image view's measured size once layout has run.
	 */
	private int codeWidth=60,codeHeight=40;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myActivity=this;
		// Registers with AppManager; onDestroy later calls finishAllActivity on the same instance.
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.forgetpsd_activity);
		initView();
		initEvent();
		initData();
	}
	/**
	 * 设置数据更新UI 
	 */
	private void initData(){
		mGenerateCode=GenerateCode.getInstance();
		// post delays the work until the view has been laid out, so getWidth and getHeight return
		// measured sizes instead of 0.
		generate_code.post(new Runnable(){
			@Override
			public void run() {
				codeWidth=generate_code.getWidth();
				codeHeight=generate_code.getHeight();
				generate_code.setImageBitmap(mGenerateCode.createBitmap());
			}
		});
	}
	/**
	 * 验证账户是否存在
	 */
	private void accountValidate(){
		// With no network nothing is sent and no message is shown.
		if(PublicMethod.isNetworkConnection(myActivity)){
			// This dialog stays open into getUserInfo when the account check passes; every other
			// branch here closes it itself.
			PublicMethod.showLoadingDialog(myActivity,"正在验证您的信息...");
			API.postAccountValidate(myActivity,findpassword_account_edit.getText().toString(),null, new MyTextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String content) {
					super.setContext(myActivity);
					super.onSuccess(statusCode, headers, content);
					Utils.print("返回结果"+content);
					if(Utils.isEmpty(content)){
						PublicMethod.hideLoadingDialog();
						PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
					}else{
						try {
							JSONObject rJsonObject=new JSONObject(content);
							int code=rJsonObject.optInt("code");
							// The server's code is read inverted here: 1 means the account does
							// not exist, and any other value, including a missing "code" that
							// optInt turns into 0, moves on to fetch user info.
							if(code!=1){
								// Reads the account field again rather than reusing the value
								// checked in onClick, so an edit made during the request is what
								// gets fetched.
								getUserInfo(findpassword_account_edit.getText().toString());
							}else{
								findpassword_code_edit.setText("");
								// A new image is drawn so the old code no longer matches and the
								// user has to read the new one.
								generate_code.setImageBitmap(mGenerateCode.createBitmap());
								PublicMethod.hideLoadingDialog();
								PublicMethod.showToastMessage(myActivity, "账号不存在");
							}
						} catch (Exception e) {
							e.printStackTrace();
							PublicMethod.hideLoadingDialog();
							findpassword_code_edit.setText("");
							generate_code.setImageBitmap(mGenerateCode.createBitmap());
							PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
						}
					}

				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String content, Throwable error) {
					super.setContext(myActivity);
					super.onFailure(statusCode, headers, content, error);
					Utils.print("失败");
					error.printStackTrace();
					PublicMethod.hideLoadingDialog();
				}
			});	  
		}
	}


	/* 
	 * 找回密码获取到的用户信息
	 */
	private void getUserInfo(final String changeAccount){

		// Called only from accountValidate, which has already shown the loading dialog.
		if(PublicMethod.isNetworkConnection(myActivity)){
			API.postRequestUserInfo(myActivity, changeAccount, new MyTextHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String content) {
					super.setContext(myActivity);
					super.onSuccess(statusCode, headers, content);
					Utils.print("找回密码获取用户信息=="+content);
					// Closes the dialog left open by accountValidate before any branch runs, so
					// the second hide below has no visible effect.
					PublicMethod.hideLoadingDialog();
					if(Utils.isEmpty(content)){
						PublicMethod.hideLoadingDialog();
						PublicMethod.showToastMessage(myActivity, getString(R.string.networ_anomalies));
					}else{
						try {
							JSONObject mJsonObject = new JSONObject(content);
							if (mJsonObject.optInt("code") == 1) {
								// Loads the saved User, overwrites id, name and phone, and writes
								// it back; FindPasswordCodeActivity reads the phone from this
								// saved record to mask it and to request the SMS code.
								User user=PreferenceUtils.getUser();
								user.setUserID(mJsonObject.optString("id"));
								user.setName(changeAccount);
								user.setPhone(mJsonObject.optString("phone"));
								PreferenceUtils.setUser(user);
								Intent intent = new Intent(myActivity,FindPasswordCodeActivity.class);
								startActivity(intent);
							}else{
								// On a refusal the typed code is cleared and a new image is drawn,
								// the same reset used when the codes do not match.
								findpassword_code_edit.setText("");
								generate_code.setImageBitmap(mGenerateCode.createBitmap());
								PublicMethod.showToastMessage(myActivity, mJsonObject.optString("msg"));
							}

						} catch (Exception e) {
							findpassword_code_edit.setText("");
							generate_code.setImageBitmap(mGenerateCode.createBitmap());
							PublicMethod.showToastMessage(myActivity, getString(R.string.networ_anomalies));
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String content, Throwable error) {
					super.setContext(myActivity);
					super.onFailure(statusCode, headers, content, error);
					Utils.print("失败");
					PublicMethod.hideLoadingDialog();

				}});
		}else{
			// Without a network the dialog opened by accountValidate would otherwise stay on
			// screen.
			PublicMethod.hideLoadingDialog();
		}
	}

	/**
	 * 界面布局
	 */
	private void initView() {
		navigation_bar_left_event=(LinearLayout)findViewById(R.id.navigation_bar_left_event);
		navigation_bar_right_event=(LinearLayout)findViewById(R.id.navigation_bar_right_event);
		navigation_content_textview=(TextView)findViewById(R.id.navigation_title_textview);
		navigation_right_textview=(TextView)findViewById(R.id.navigation_right_textview);
		navigation_right_img=(ImageView)findViewById(R.id.navigation_right_img);
		// The right side of the title bar shows the "客服支持" text instead of an icon; tapping it
		// opens FindPasswordSupportActivity.
		navigation_right_img.setVisibility(View.GONE);//控制显示不显示
		navigation_right_textview.setVisibility(View.VISIBLE);
		navigation_bar_left_event.setVisibility(View.VISIBLE);
		navigation_bar_right_event.setVisibility(View.VISIBLE);
		navigation_content_textview.setText("找回密码");
		navigation_right_textview.setText("客服支持");
		navigation_right_textview.setTextSize(14);
		/** 找回密码界面设置 **/
		findpassword_account_edit=(ClearEditText)findViewById(R.id.findpassword_account_edit);
		findpassword_code_edit=(ClearEditText)findViewById(R.id.findpassword_code_edit);
		generate_code=(ImageView)findViewById(R.id.generate_code);
		next_step_btn=(Button)findViewById(R.id.next_step_btn);

	}

	/**
	 * 通用点击事件
	 */
	private View.OnClickListener onClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navigation_bar_left_event://返回事件
				myActivity.finish();
				break;
			case R.id.navigation_bar_right_event:
				Intent intent=new Intent(myActivity,FindPasswordSupportActivity.class);
				startActivity(intent);
				break;
			case R.id.next_step_btn:
				String account=findpassword_account_edit.getText().toString();
				String code=findpassword_code_edit.getText().toString();
				// The checks run in order: account first, then code, then the match test. The
				// first one that fails shows its toast and stops.
				if(Utils.isEmpty(account)){
					PublicMethod.showToastMessage(myActivity, "请输入账号");
				}else if(Utils.isEmpty(code)){
					PublicMethod.showToastMessage(myActivity, "请输入验证码");
				}else{
					// The check is case-insensitive, so typing "ab3d" passes against "AB3D"; a
					// mismatch clears the field and redraws so the old code cannot be tried again.
					if(!code.equalsIgnoreCase(mGenerateCode.getCode())){
						findpassword_code_edit.setText("");
						generate_code.setImageBitmap(mGenerateCode.createBitmap());
						PublicMethod.showToastMessage(myActivity, "验证码不正确");
					}else{
						accountValidate();
					}
				}
				break;
			// Tapping the image draws a new code without touching the typed text.
			case R.id.generate_code:
				generate_code.setImageBitmap(mGenerateCode.createBitmap());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 所有点击事件
	 */
	private void initEvent() {
		next_step_btn.setOnClickListener(onClickListener);
		generate_code.setOnClickListener(onClickListener);
		navigation_bar_left_event.setOnClickListener(onClickListener);
		navigation_bar_right_event.setOnClickListener(onClickListener);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying this screen, including via the back button, asks AppManager to finish the
		// activities registered with it.
		AppManager.getInstance().finishAllActivity();
	}


}
