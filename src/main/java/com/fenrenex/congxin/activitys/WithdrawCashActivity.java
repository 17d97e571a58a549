/*
 * Lets the user request a cash withdrawal to one of their bank cards. On create the balance is
 * fetched and rounded to cents. Each time the screen starts, the card list is reloaded and a card
 * is preselected: the default card, or else the first one. The submit button is enabled only while
 * a card is selected and the amount box is not empty. Tapping it checks the amount against zero
 * and the balance, and then asks for the transaction password before the withdraw call. The card
 * picker can also start adding a card, which needs real-name data and the transaction password
 * before the binding screen opens.
 */
package com.fenrenex.congxin.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.BankModel;
import com.fenrenex.congxin.models.RealNameModel;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.ClearEditText;
import com.fenrenex.congxin.views.TransactionPwdDialog;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请提现的页面
 */
public class WithdrawCashActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView check_bank_card, bankName;
	private ClearEditText money;
	private Button submit;
	/**
	 * Replaced by each successful queryBankData reply and read by the card picker dialog.
	 */
	private List<BankModel> list = new ArrayList<BankModel>();
	AlertDialog dlg;
	/**
	 * The card the withdrawal goes to; set by the picker, by the default card, or by the
	 * first-card fallback. It stays set across reloads when no card is flagged default.
	 */
	private BankModel bankCard;
	RealNameModel mRealNameModel;
	/**
	 * Balance rounded to cents; it stays 0.0 until queryBalance succeeds, so before then any
	 * positive amount fails the balance check on submit.
	 */
	double banance = 0.0d;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.withdraw_cash_activity);
		// init runs first because the balance reply writes the hint into the amount field.
		init();
		queryBalance();
	}

	private void init() {
		setMyTitle("申请取现");
		initBackBtn();

		check_bank_card = (TextView) findViewById(R.id.check_bank_card);
		check_bank_card.setOnClickListener(this);
		bankName = (TextView) findViewById(R.id.bankName);
		money = (ClearEditText) findViewById(R.id.money);
		money.addTextChangedListener(tw);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		// Submit starts disabled; only check() enables it.
		submit.setBackgroundResource(R.drawable.base_btn_background_no_enable);
		submit.setEnabled(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs in onStart rather than onMainCreate, so returning from the card binding screen
		// reloads the card list.
		queryBankData();
	}
	
	private void showBank() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.check_bank_card_dialog, null);
		dlg = new AlertDialog.Builder(WithdrawCashActivity.this).create();
		dlg.show();
		// The custom layout is installed on the dialog window after show(), once that window
		// exists.
		dlg.getWindow().setContentView(layout);
		
		LinearLayout card_list=(LinearLayout)layout.findViewById(R.id.card_list);
		if(list!=null){
		for(BankModel m:list){
			CheckBox cb=(CheckBox)inflater.inflate(R.layout.check_bank_card_item, null);
			// The label is the bank name plus the last four digits, e.g. bank "B" with number
			// "6222001234" shows "B(1234)"; a card number shorter than four characters makes
			// substring throw.
			cb.setText(m.getBankName()+"("+m.getBankCardNumber().substring(m.getBankCardNumber().length()-4, m.getBankCardNumber().length())+")");
			cb.setTag(m);
			// The current selection is ticked by matching the card number; with no selection yet,
			// the card's default flag decides.
			if(bankCard!=null){
			cb.setChecked(bankCard.getBankCardNumber().equals(m.getBankCardNumber()));
			}else{
				cb.setChecked(m.isIsDefault());
			}
			cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each checkbox carries its BankModel as the tag, so a tap recovers the card
					// without an index lookup.
					bankCard=(BankModel)v.getTag();
					check_bank_card.setText(Utils.getXing1(bankCard.getBankCardNumber()));
					bankName.setText(bankCard.getBankName());
					dlg.cancel();
					// Re-evaluates the submit button now that a card is chosen.
					check();
				}
			});
			card_list.addView(cb);
		}
		}
		
		TextView cb=(TextView)layout.findViewById(R.id.new_bank_card);
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				// Adding a card first requires real-name data, which getMemberRealName fetches.
				getMemberRealName();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit://马上提现
			if(bankCard==null){
				PublicMethod.showToastMessage(this, "请选择银行卡");
				break;
			}
			final String moneyStr=money.getText().toString();
			// Non-numeric text can still enable the button, because check() tests only emptiness,
			// so it is rejected here.
			if(Utils.isEmpty(moneyStr) || !Utils.isNumber(moneyStr)){
				PublicMethod.showToastMessage(this, "请输入提现金额");
				break;
			}
			// "0", "0.0" and "0.00" all parse to 0.0 and are rejected here.
			if(0.00==Double.parseDouble(moneyStr)){
				PublicMethod.showToastMessage(this, "取现金额不能等于0元");
				break;
			}
			// With a balance of 100.00, "100.00" passes and "100.01" is rejected.
			if(banance<Double.parseDouble(moneyStr)){
				PublicMethod.showToastMessage(this, "取现金额不能大于账户余额");
				break;
			}
			TransactionPwdDialog.Builder dialog = new TransactionPwdDialog.Builder(WithdrawCashActivity.this);
			// The withdraw request is sent only after the password dialog reports success.
			dialog.create(new TransactionPwdDialog.OnResultListener() {
				@Override
				public void onSuccess() {
					// The amount is sent as the typed string, not as the parsed double.
					API.withdrawCash(WithdrawCashActivity.this, PreferenceUtils.getUser().getUserID(), bankCard.getId(), moneyStr, new MyTextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String response) {
							super.setContext(myActivity);
							super.onSuccess(statusCode, headers, response);
							System.out.println("==>onSuccess---" + response);
							try {
								JSONObject json = new JSONObject(response);
								if (json.optInt("code") == 1) {// 成功
									Intent intent = new Intent(WithdrawCashActivity.this,WithdrawCashResultActivity.class);
									startActivity(intent);
									// Flags EmployWorDetails to reload its data the next time it
									// is checked.
									EmployWorDetails.isFresh = true;
									finish();
									
								} else {// 服务器端处理失败
									PublicMethod.showToastMessage(WithdrawCashActivity.this, json.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
							super.setContext(myActivity);
							super.onFailure(statusCode, headers, response, throwable);
							System.out.println("==>onFailure---" + response);
							throwable.printStackTrace();
						};

					});
				}
			}).show();
			break;
		case R.id.check_bank_card:
			showBank();
			break;
		default:
			break;
		}
	}

	private void queryBankData() {
		API.queryBankList(this, PreferenceUtils.getUser().getUserID(),
				new MyTextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, response);
						try {
							JSONObject json = new JSONObject(response);
							if (json.optInt("code") == 1) {// 成功
								list = (List<BankModel>) new GsonBuilder()
										.serializeNulls()
										.create()
										.fromJson(
												json.getString("datas"),
												new TypeToken<ArrayList<BankModel>>() {
												}.getType());
								// Every card flagged default is shown and selected in turn, so if
								// several are flagged, the last one in the list wins.
								for(BankModel m:list){
									if(m.isIsDefault()){
										check_bank_card.setText(Utils.getXing1(m.getBankCardNumber()));
										bankName.setText(m.getBankName());
										bankCard=m;
									}
								}
								// Without a default card and without an earlier selection, the
								// first card is used.
								if(bankCard==null){
									if(list!=null&&list.size()>0){
										BankModel m=list.get(0);
										bankCard=m;
										check_bank_card.setText(Utils.getXing1(m.getBankCardNumber()));
										bankName.setText(m.getBankName());
									}
								}
							} else {// 服务器端处理失败
								PublicMethod
										.showToastMessage(WithdrawCashActivity.this,
												json.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFailure(int statusCode, Header[] headers, String response,
							Throwable throwable) {
						super.setContext(myActivity);
						super.onFailure(statusCode, headers, response,
								throwable);
						throwable.printStackTrace();
					}

				});

	}
	
	private void queryBalance(){
		API.getBalance(this, PreferenceUtils.getUser().getUserID(),
				new MyTextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, response);
						try {
							JSONObject json = new JSONObject(response);
							if (json.optInt("code") == 1) {// 成功
								// HALF_UP rounds the decimal value as written to cents, shown with
								// two places. For example, 123.456 becomes 123.46.
								BigDecimal b = BigDecimal.valueOf(json.getDouble("banance")).setScale(2,
										BigDecimal.ROUND_HALF_UP);
								// The rounded value is used for the balance check, so the limit
								// matches the hint shown to the user.
								banance = b.doubleValue();
								money.setHint("可用余额"+b.toPlainString()+"元");
							} else {// 服务器端处理失败
								PublicMethod
								.showToastMessage(WithdrawCashActivity.this,
										json.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFailure(int statusCode, Header[] headers, String response,
							Throwable throwable) {
						super.setContext(myActivity);
						super.onFailure(statusCode, headers, response,
								throwable);
						throwable.printStackTrace();
					}

				});

	}

	private TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every edit re-runs check(), so the button follows the amount box as the user types.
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
	
	private void check() {
		String moneyStr=money.getText().toString();
		// Only emptiness is checked here; the number, zero and balance rules are enforced on
		// submit.
		if(bankCard!=null&&!Utils.isEmpty(moneyStr)){
			submit.setBackgroundResource(R.drawable.base_btn_background);
			submit.setEnabled(true);
		}else {
			submit.setBackgroundResource(R.drawable.base_btn_background_no_enable);
			submit.setEnabled(false);
		}
	}

	/**
	 * @Title: getMemberRealName
	 * @Description: 校验实名任职，就是请求后台数据，获取本地的实名认证信息。
	 */
	private void getMemberRealName() {

		// Without a network connection nothing happens and no message is shown.
		if (PublicMethod.isNetworkConnection(WithdrawCashActivity.this)) { // 网络可用

			PublicMethod.showLoadingDialog(WithdrawCashActivity.this, "数据获取中...");

			API.getMemberRealName(WithdrawCashActivity.this,
					new MyTextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String result) {
							super.setContext(myActivity);
							super.onSuccess(statusCode, headers, result);

							PublicMethod.hideLoadingDialog();

							Utils.print("获取实名认证"+result);

							if (Utils.isEmpty(result)) { // 服务器连接失败
								PublicMethod
										.showToastMessage(
												WithdrawCashActivity.this,
												getResources().getString(
														R.string.networ_anomalies));
							} else {// 服务器连接成功
								try {
									JSONObject obj = new JSONObject(result);
									if (obj.optInt("code") == 1) {// 成功
										// The "data" object is parsed as a single RealNameModel.
										mRealNameModel = new GsonBuilder()
												.serializeNulls()
												.create()
												.fromJson(
														obj.optString("data"),
														new TypeToken<RealNameModel>() {
														}.getType());
										// A non-empty name counts as completed real-name
										// verification; without it the user is told to verify
										// first.
										if(mRealNameModel!=null&&!Utils.isEmpty(mRealNameModel.getName())){
											TransactionPwdDialog.Builder dialog = new TransactionPwdDialog.Builder(WithdrawCashActivity.this);
											dialog.create(new TransactionPwdDialog.OnResultListener() {
												@Override
												public void onSuccess() {
													Intent intent = new Intent(WithdrawCashActivity.this,
															BankCardBindingActivity.class);
													// The verified name is passed on to the binding
													// screen.
													intent.putExtra("name", mRealNameModel.getName());
													startActivity(intent);
												}
											}).show();
										}else{
											PublicMethod
											.showToastMessage(
													WithdrawCashActivity.this,
													"请您先进行实名认证");
										}
									} else {
										PublicMethod
												.showToastMessage(
														WithdrawCashActivity.this,
														obj.optString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									PublicMethod
											.showToastMessage(
													WithdrawCashActivity.this,
													getResources().getString(
															R.string.networ_anomalies));
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String response, Throwable throwable) {
							super.setContext(myActivity);
							super.onFailure(statusCode, headers, response, throwable);
							// Only the loading dialog is closed here; the base handler does the
							// rest of the failure handling.
							PublicMethod.hideLoadingDialog();

						}
					});

		}
	}
}
