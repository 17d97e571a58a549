/*
 * Sends a red packet. The user picks a recipient through UserCheckListActivity and enters an
 * amount and an optional message. The amount is checked against fixed limits and the balance
 * fetched at creation. After TransactionPwdDialog succeeds, API.redPackets is called. Every reply
 * opens RedPacketsResultActivity with a true or false "result" and closes this screen. The submit
 * button is enabled only while both the recipient and amount fields have text, which is kept up to
 * date by the shared watcher tw.
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.CheckUserModel;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.ClearEditText;
import com.fenrenex.congxin.views.TransactionPwdDialog;

import java.math.BigDecimal;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketsActivity extends BaseActivity implements OnClickListener{
	
	private ClearEditText money;
	private EditText msg;
	private Button submit;

	private TextView id;
	/**
	 * The recipient picked in UserCheckListActivity; null until the first pick. Its id goes to the
	 * server and its login name goes to the result screen.
	 */
	CheckUserModel checkUser;
	
	private TextView balance;
	
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.red_packets);
		init();
		
		queryBalance();
	}

	private void init() {
		setMyTitle("发红包");
		initBackBtn();
		
		id = (TextView)findViewById(R.id.id);
		// The recipient label carries the watcher because onActivityResult sets its text after a
		// pick, and the submit state must be re-evaluated then.
		id.addTextChangedListener(tw);
		id.setOnClickListener(this);
		
		balance = (TextView)findViewById(R.id.balance);
		
		money = (ClearEditText)findViewById(R.id.money);
		money.addTextChangedListener(tw);
		
		msg = (EditText)findViewById(R.id.msg);
		
		submit = (Button)findViewById(R.id.submit);
		submit.setOnClickListener(this);
		submit.setBackgroundResource(R.drawable.base_btn_background_no_enable);
		// Submit starts disabled; tw enables it once both fields are non-empty.
		submit.setEnabled(false);
	}
	
	/**
	 * Shared by the recipient and amount fields, and it re-reads both fields on every change,
	 * whichever one fired. For example, amount "5" with no recipient keeps the button disabled.
	 */
	private TextWatcher tw = new TextWatcher(){
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			String idStr = id.getText().toString();
			String moneyStr = money.getText().toString();
			if(!Utils.isEmpty(idStr) && !Utils.isEmpty(moneyStr)){
				submit.setBackgroundResource(R.drawable.base_btn_background);
				submit.setEnabled(true);
			}else{
				submit.setBackgroundResource(R.drawable.base_btn_background_no_enable);
				submit.setEnabled(false);
			}
			
		};
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		};
		
		public void afterTextChanged(Editable s) {
			
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//选择收红包的用户
		case R.id.id:
			Intent intent = new Intent(this, UserCheckListActivity.class);
			// The current selection is passed as the "user" extra, which is null before the first
			// pick. Request 11 is matched in onActivityResult.
			intent.putExtra("user", checkUser);
			startActivityForResult(intent, 11);
			break;
			
			
		//提交红包	
		case R.id.submit:
			final String moneyStr = money.getText().toString();
			final String msgStr = msg.getText().toString();
			// The checks run in order and stop at the first failure, so Double.valueOf is reached
			// only after isNumber passes. Traces: "250" fails the 200 limit; "0.005" fails the
			// 0.01 minimum; "1.234" passes every numeric bound and is rejected only by the last
			// check, which counts 3 digits after the point.
			if(checkUser == null){
				PublicMethod.showToastMessage(RedPacketsActivity.this, "请输入身份证号/系统自动分配账号ID/用户名");
			}else if(Utils.isEmpty(moneyStr)){
				PublicMethod.showToastMessage(RedPacketsActivity.this, "请输入红包金额");
			}else if(!Utils.isNumber(moneyStr)){
				PublicMethod.showToastMessage(RedPacketsActivity.this, "请输入红包金额");
			}else if(Double.valueOf(moneyStr)== 0){
				PublicMethod.showToastMessage(RedPacketsActivity.this, "红包金额不能等于0元！");
			}else if(Double.valueOf(moneyStr)> 200){
				PublicMethod.showToastMessage(RedPacketsActivity.this, "红包金额不能大于200元！");
			}else if(Double.valueOf(moneyStr) > balanceDob){
				PublicMethod.showToastMessage(RedPacketsActivity.this, "余额不足，请充值！");
			}else if(Double.valueOf(moneyStr)< 0.01){
				PublicMethod.showToastMessage(RedPacketsActivity.this, "红包金额不能小于0.01元");
			}else if(moneyStr.indexOf(".")!= -1 
					&& moneyStr.substring(moneyStr.indexOf(".")+1, moneyStr.length()).length()>2){
				PublicMethod.showToastMessage(RedPacketsActivity.this, "红包金额不能小于分");
			}else {
				// The request is sent only after the transaction password dialog reports success,
				// and the amount goes as the typed string.
				final TransactionPwdDialog.Builder dialog = new TransactionPwdDialog.Builder(this);
				dialog.create(new TransactionPwdDialog.OnResultListener() {
					
					@Override
					public void onSuccess() {
						
						API.redPackets(RedPacketsActivity.this, PreferenceUtils.getUser().getUserID(), 
								checkUser.getId(), moneyStr, msgStr, new MyTextHttpResponseHandler(){
									@Override
									public void onSuccess(int statusCode,
											Header[] headers, String content) {
										super.setContext(myActivity);
										super.onSuccess(statusCode, headers, content);
										try {
											JSONObject json = new JSONObject(content);
											// Every outcome (code 1, any other code, bad JSON,
											// HTTP failure) opens RedPacketsResultActivity and
											// finishes this screen. Only the success case passes
											// the recipient name and amount.
											if(json.optInt("code")==1){
												
											    Intent intent = new Intent(RedPacketsActivity.this, RedPacketsResultActivity.class);
											    intent.putExtra("result", true);
											    intent.putExtra("name", checkUser.getLoginname());
											    intent.putExtra("money", moneyStr);
											    startActivity(intent);
											    finish();
												
											}else{
												Intent intent = new Intent(RedPacketsActivity.this, RedPacketsResultActivity.class);
											    intent.putExtra("result", false);
											    startActivity(intent);
											    finish();
											}
										} catch (JSONException e) {
											e.printStackTrace();
											Intent intent = new Intent(RedPacketsActivity.this, RedPacketsResultActivity.class);
										    intent.putExtra("result", false);
										    startActivity(intent);
										    finish();
										} 
									}
									
									@Override
									public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable){
										super.setContext(myActivity);
										super.onFailure(statusCode, headers, content, throwable);
										Intent intent = new Intent(RedPacketsActivity.this, RedPacketsResultActivity.class);
									    intent.putExtra("result", false);
									    startActivity(intent);
									    finish();
									}
								});
						
							}
				        }).show();
			}
			break;

		}	
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Setting the label text fires tw, which can enable submit if an amount is already
		// entered.
		if(requestCode == 11 && resultCode == Activity.RESULT_OK){
			checkUser = (CheckUserModel) data.getSerializableExtra("user");
			id.setText(checkUser.getLoginname());
		}
	}
	/**
	 * The balance rounded half-up to two decimals, matching the balance label. For example, 12.345
	 * becomes 12.35. It is 0 until the first successful query.
	 */
	double balanceDob = 0d;
	
	private void queryBalance() {
		// The balance is fetched only once, in onMainCreate, so a top-up made elsewhere is not
		// seen until this screen is opened again.
		API.getBalance(this, PreferenceUtils.getUser().getUserID(),
				new MyTextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, content);

						JSONObject json = null;
						try {
							json = new JSONObject(content);
							if (json.optInt("code") == 1) {
								
								BigDecimal b = BigDecimal.valueOf(json.getDouble("banance")).setScale(2, BigDecimal.ROUND_HALF_UP);
								balanceDob = b.doubleValue();
								balance.setText(b.toPlainString());

							} else {
								PublicMethod.showToastMessage(RedPacketsActivity.this,
										json.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
            String content, Throwable throwable) {
						super.setContext(myActivity);
						super.onFailure(statusCode, headers, content, throwable);
					}
				});
	}
}
