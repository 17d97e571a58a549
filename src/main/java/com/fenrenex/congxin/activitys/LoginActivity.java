/*
 * Login screen that collects a user name and password, posts them, and on a success response
 * stores the returned cookie and a User built from the response through PreferenceUtils, then
 * finishes with RESULT_OK. onCreate runs initView, which installs the click listeners, and
 * initData, which pre-fills the name from the saved user when remember-password is set and
 * installs the checkbox and focus listeners. The remember checkbox changes the stored user's flag
 * only when a saved name and password already exist. When the screen was opened with a "Json"
 * extra, a successful login rebroadcasts that extra under the "Login" action.
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.baidupush.MyReceiver;
import com.fenrenex.congxin.baidupush.PushUtils;
import com.fenrenex.congxin.config.Config;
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
 * 登录界面
 *
 */
public class LoginActivity extends Activity {
	
	/**
	 * Static reference used as the context for toasts, dialogs and the network check; onDestroy
	 * sets it back to null.
	 */
	public static Activity myActivity;
	
	private Button btn_registered;
	private ImageView img_back;
	private ClearEditText login_edit_name;
	private ClearEditText login_edit_password;
	private CheckBox rememberCheckBox;
	private TextView textview_find_password;
	private Button login_button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myActivity = this;
		setContentView(R.layout.login_acitivity);
		
		initView();
		initData();
	}

	private void initView() {
		textview_find_password = (TextView) findViewById(R.id.textview_find_password);
		img_back = (ImageView) findViewById(R.id.img_back);
		btn_registered = (Button) findViewById(R.id.btn_registered);
		login_edit_name = (ClearEditText) findViewById(R.id.login_edit_name);
		login_edit_password = (ClearEditText) findViewById(R.id.login_edit_password);
		rememberCheckBox = (CheckBox) findViewById(R.id.cb_remember_password);
		login_button = (Button) findViewById(R.id.btn_login);
		
		login_button.setOnClickListener(onClickListener);
		btn_registered.setOnClickListener(onClickListener);
		textview_find_password.setOnClickListener(onClickListener);
	}

	private void initData() {
		checkLogout();
		initCheckedChangeListener();
		
		// 设置监听
		login_edit_name.setOnFocusChangeListener(mFocusChangeListener);
		login_edit_password.setOnFocusChangeListener(mFocusChangeListener);
		
		login_edit_name.setClearIconVisible(false);
		login_edit_password.setClearIconVisible(false);
		
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
         * 记住密码勾选变化时更新保存的用户信息
	 */
	private void initCheckedChangeListener(){
		rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // 获取name,password
				User user = PreferenceUtils.getUser();
				if(isChecked){
					// It writes only when a name and password are saved and the stored flag
					// differs from the new state, so toggling before any login stores nothing.
					if(!Utils.isEmpty(user.getUserName()) && !Utils.isEmpty(user.getPassword()) && !user.getIsRemeberPassword()){
						user.setIsRemeberPassword(isChecked);
						PreferenceUtils.setUser(user);
					}
				}else{
					if(!Utils.isEmpty(user.getUserName()) && !Utils.isEmpty(user.getPassword()) && user.getIsRemeberPassword()){
						user.setIsRemeberPassword(isChecked);
						PreferenceUtils.setUser(user);
					}
				}
			}
		});
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.textview_find_password: //找回密码
				Intent intent = new Intent(LoginActivity.this, FindPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_login://登录
				// The keyboard is hidden before validation, so it is dismissed even when a field
				// turns out to be empty.
				PublicMethod.hideKeyboard(LoginActivity.myActivity,
						LoginActivity.this.login_button);
				String username = login_edit_name.getText().toString();
				String password = login_edit_password.getText().toString();
				// The name is checked before the password, and each return leaves onClick without
				// calling login.
				if (Utils.isEmpty(username)) {
					PublicMethod.showToastMessage(myActivity, "账号不能为空");
					return;
				}
				if (Utils.isEmpty(password)) {
					PublicMethod.showToastMessage(myActivity, "密码不能为空");
					return;
				}
				// Set before the request is sent, so it is true whether or not the login succeeds.
				ForpApplication.isUpdateApp = true;
				login(username, password);
				
				break;

			case R.id.btn_registered://注册
				startActivity(new Intent(myActivity, RegisteredActivity.class));
				break;
			default:
				break;
			}
		}
	};

	/**
         * 打开百度的推送功能
	 */
	private void startPush(){
		PushUtils.bindBaiduPush(this);
        // The receiver listens for the system time tick and for the app's own "Login" broadcast.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction("Login");
        MyReceiver receiver = new MyReceiver();
        registerReceiver(receiver, filter);
	}
	
	
	/**
         * 登录
         * @param name 用户名
         * @param password 密码
	 */
	private void login(String name, String password) {
		
		// Without a network it returns silently, before the loading dialog is shown.
		if(!PublicMethod.isNetworkConnection(myActivity)){
			return;
		}
		
		// The dialog shown here is hidden in both onSuccess and onFailure.
		PublicMethod.showLoadingDialog(myActivity, "登录中...");
		API.postLogin(myActivity, name, password, new MyTextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String result) {
				super.setContext(LoginActivity.this);
				super.onSuccess(statusCode, headers, result);
				
                                // 登录成功后服务器返回cookie
				for (Header header : headers) {
					if(header.getName().equals("Set-Cookie")){
                                            // 保存cookie
						PreferenceUtils.setAuthCookie(LoginActivity.this, header.getValue());
					}
				}
				Utils.print("登录返回"+result);
				PublicMethod.hideLoadingDialog();
				
				parseJson(result);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.setContext(myActivity);
				super.onFailure(statusCode, headers, responseString, throwable);
				throwable.printStackTrace();
				PublicMethod.hideLoadingDialog();
			}
		});
	}
	
	private void parseJson(String result){
		if(Utils.isEmpty(result)){
			PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
		} else {
			try {
				JSONObject obj = new JSONObject(result);
				// Here success is code 1; any other code shows the server's "msg" text.
				if(obj.optInt("code") == 1){

					User userBean = new User();
					userBean.setUserName(obj.optString("loginname"));
					userBean.setName(obj.optString("account"));
					userBean.setUserID(obj.optString("id"));
					// The password comes from the input field rather than the response, and the
					// remember flag from the checkbox's state at the time of the response.
					userBean.setPassword(login_edit_password.getText().toString());
					userBean.setIsRemeberPassword(rememberCheckBox.isChecked());
					userBean.setToken(obj.optString("token"));
					userBean.setIsRealName(obj.optString("isrealname"));
					userBean.setSex(obj.optString("sex"));
					userBean.setOperatorRemark(obj.optString("operatorremark"));
					userBean.setPhone(obj.optString("phone"));
					
					PreferenceUtils.setUser(userBean);
					
					Utils.print("登录用户===》"+userBean.getUserName());

					PublicMethod.showToastMessage(LoginActivity.this, "登录成功");
                                        // 设置刷新详细
					EmployWorDetails.isFresh = true;
					setResult(RESULT_OK);
					LoginActivity.this.finish();
					
					// 如果从推送进入，发送广播
					if(!Utils.isEmpty(getIntent().getStringExtra("Json"))){
						Intent intent =new Intent();
						intent.setAction("Login");
						intent.putExtra("Json", getIntent().getStringExtra("Json"));
						sendBroadcast(intent);
					}
					
					
				} else {
					PublicMethod.showToastMessage(myActivity, obj.optString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				PublicMethod.showToastMessage(myActivity, "登录失败");
			}
		}
	}
	
	/** 监听输入框获取焦点 */
	private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
		// The clear icon is shown only while the focused field holds text, and hidden whenever the
		// field loses focus.
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.login_edit_name:
				if (hasFocus && !Utils.isEmpty(login_edit_name.getText().toString())) {
					login_edit_name.setClearIconVisible(true);
				} else {
					login_edit_name.setClearIconVisible(false);
				}
				break;
			case R.id.login_edit_password:
				if (hasFocus && !Utils.isEmpty(login_edit_password.getText().toString())) {
					login_edit_password.setClearIconVisible(true);
				} else {
					login_edit_password.setClearIconVisible(false);
				}
				break;
               default:
                       break;
			}
		}
	};

	private void checkLogout() {
		checkRemeberPassword();
	}
	
	private void checkRemeberPassword() {
		// 获取记住密码属性
		User user = PreferenceUtils.getUser();
		Utils.print("记住密码===》"+user.getIsRemeberPassword());
		// Only the name is pre-filled and the box checked; the password field is left empty either
		// way.
		if(user != null && user.getIsRemeberPassword()){
			// 设置保存
			login_edit_name.setText(user.getUserName());
			rememberCheckBox.setChecked(user.getIsRemeberPassword());
		}else{
			login_edit_name.setText("");
		}
	}
	
	/**
         * 判断应用版本
         * @param serverVersion
         * @return true 有新版本  false 无新版本
	 */
	private boolean checkAppUpdate(String serverVersion){
		// Any string that differs from Config.APP_VERSION returns true, for example a server value
		// of "1.0" against a local "1.1".
		String localVersion =  Config.APP_VERSION;
		return !localVersion.equals(serverVersion);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared without checking which instance it refers to.
		myActivity = null;
	}
}
