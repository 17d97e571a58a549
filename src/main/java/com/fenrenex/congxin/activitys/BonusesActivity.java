/*
 * Lets the user send a bonus to a group of workers. The names and head count come from the
 * launching intent, and the wallet balance is reloaded each time the screen starts. On submit, the
 * amount is checked against that balance and the transaction-password dialog opens. The payment
 * request is sent only after the dialog reports success. Whatever the server answers, the same
 * launching intent is reused to open BonusesResultActivity with a result flag, and this screen
 * finishes.
 */
package com.fenrenex.congxin.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.ClearEditText;
import com.fenrenex.congxin.views.TransactionPwdDialog;

import java.math.BigDecimal;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.fenrenex.congxin.activitys
 * @Description:发奖金界面
 */
public class BonusesActivity extends BaseActivity implements View.OnClickListener{
	private Button submit;
	private EditText remark;//备注
	private LinearLayout workerInfo;//工身简介
	private TextView balance;//可用余额
	private TextView name;//人员姓名
	private TextView count;//人员数量
	private ClearEditText money;//金额输入框
	/**
	 * Read from the "WorkId" extra. It is sent with the payment and forwarded to the enrollment
	 * details screen when the worker summary is tapped.
	 */
	private String DataId;//用工信息Id
	/**
	 * When this is 0 (the default), the worker summary becomes clickable. Any other value instead
	 * reads an "id" extra, which is passed to the payment call; with state 0 that id stays null.
	 */
	private int state = 0;
	String moneyStr;//转账金额
	private String id;
	/**
	 * Holds the last balance from queryBalance, rounded to two decimals. It stays 0.0 until the
	 * first successful response, so until then any positive amount is refused as insufficient.
	 */
	double balanceDob= 0.0;
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.bonuses);
		initView();
		initData();
	}

	private void initView(){
		setMyTitle("发奖金");
		initBackBtn();
		submit = (Button)findViewById(R.id.submit);
		submit.setOnClickListener(this);
		workerInfo = (LinearLayout)findViewById(R.id.workerInfo);
		money = (ClearEditText)findViewById(R.id.money);
		remark = (EditText)findViewById(R.id.remark);
		balance = (TextView)findViewById(R.id.balance);
		name = (TextView)findViewById(R.id.name);
		count = (TextView)findViewById(R.id.count);
	
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The balance is queried in onStart rather than once at creation, so it is fresh every
		// time the screen comes back to the foreground.
		queryBalance();
	}
	
	private void initData(){
		DataId = getIntent().getStringExtra("WorkId");
		state = getIntent().getIntExtra("state", 0);
		if(state== 0){
			workerInfo.setOnClickListener(this);
		}else{
			id = getIntent().getStringExtra("id");
		}
		String countStr = getIntent().getStringExtra("count");
		String nameStr = getIntent().getStringExtra("name");
		name.setText(nameStr);
		count.setText("接收奖金共"+countStr+"人");
		
	 }

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.submit:
			// The amount is kept in a field because the nested dialog and HTTP callbacks read it
			// later: once to send it and once to pass it to the result screen.
			moneyStr= money.getText().toString();
			final String remarkStr = remark.getText().toString();
			if (Utils.isEmpty(moneyStr) || !Utils.isNumber(moneyStr)) {
				PublicMethod.showToastMessage(this, "请输入金额!");
			}else{
				// For example, "12.50" parses to 12.5. With balanceDob 10.0 the user gets the
				// insufficient-balance toast; with 20.0 the password dialog opens.
				double moneyDol = Double.valueOf(moneyStr);
				if(moneyDol==0){
					PublicMethod.showToastMessage(this, "奖金金额不能等于0元！");
				}else if(balanceDob<moneyDol){
					PublicMethod.showToastMessage(this, "余额不足，请充值！");
				}else{
					TransactionPwdDialog.Builder dialog = new TransactionPwdDialog.Builder(this);
					dialog.create(new TransactionPwdDialog.OnResultListener() {
						
						@Override
						public void onSuccess() {
							// The payment runs only from the dialog's success callback, so no
							// request is sent unless the password step passes.
							API.paymentOfBonuses(BonusesActivity.this, DataId,
									PreferenceUtils.getUser().getUserID(), moneyStr, remarkStr, id,
									new MyTextHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode,
												Header[] headers, String responseString) {
											super.setContext(myActivity);
											super.onSuccess(statusCode, headers,
													responseString);
											System.out.println("==>onSuccess---"+responseString);
											try {
												JSONObject json = new JSONObject(responseString);
												if (json.optInt("code") == 1) {
													// Reusing the incoming intent keeps its extras, such
													// as "name", which the result screen displays. It is
													// then retargeted to the result activity.
													Intent intent = getIntent();
													intent.setClass(BonusesActivity.this, BonusesResultActivity.class);
													intent.putExtra("result", true);
													intent.putExtra("money", moneyStr);
													startActivity(intent);
													BonusesActivity.this.finish();
												}else{
													// A code other than 1 shows the server message and
													// still opens the result screen, in its failed
													// state.
													PublicMethod.showToastMessage(BonusesActivity.this, json.optString("msg"));
													Intent intent = getIntent();
													intent.setClass(BonusesActivity.this, BonusesResultActivity.class);
													intent.putExtra("result", false);
													startActivity(intent);
													BonusesActivity.this.finish();
												}
											}catch(JSONException e){
												e.printStackTrace();
												Intent intent = getIntent();
												intent.setClass(BonusesActivity.this, BonusesResultActivity.class);
												intent.putExtra("result", false);
												startActivity(intent);
												BonusesActivity.this.finish();
											}
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												String responseString, Throwable throwable) {
											super.setContext(myActivity);
											super.onFailure(statusCode, headers,
													responseString, throwable);
											System.out.println("==>onFailure---"+responseString);
											Intent intent = getIntent();
											intent.setClass(BonusesActivity.this, BonusesResultActivity.class);
											intent.putExtra("result", false);
											startActivity(intent);
											BonusesActivity.this.finish();
										}
									});
						}
					}).show();
				}
			}
			break;
		case R.id.workerInfo:
			Intent intent = new Intent(this, EnrolledDetailsActivity.class);
			intent.putExtra("WorkId", DataId);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 查询个人钱包安块信息.余额
	 */
	private void queryBalance() {
		API.getBalance(this, PreferenceUtils.getUser().getUserID(),
				new MyTextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, responseString);
						try {
							JSONObject json = new JSONObject(responseString);
							if (json.optInt("code") == 1) {
								// The balance is read under the key "banance" and rounded half-up
								// to two places. For example, 123.456 becomes 123.46, which is
								// stored and shown as "123.46".
								BigDecimal b = BigDecimal.valueOf(json
										.getDouble("banance")).setScale(2, BigDecimal.ROUND_HALF_UP);
								balanceDob = b.doubleValue();
								balance.setText(b.toPlainString());
							} else {
								// The stored balance is left unchanged here, so a previous value,
								// or 0.0, is still used for the submit check.
								PublicMethod.showToastMessage(BonusesActivity.this,
										json.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.setContext(myActivity);
						super.onFailure(statusCode, headers, responseString,
								throwable);

					}
				});
	}
}
