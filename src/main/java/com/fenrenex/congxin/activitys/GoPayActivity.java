/*
 * Shows the payment screen for one job and charges the user's account balance for it. On creation
 * it binds the views and then sends two requests: one loads the job's payment details, and one
 * loads how many coupons the user can use. The text of the money view is shared state: the
 * payment-info callback, the coupon result in onActivityResult and submitPay all read it or write
 * it. submitPay charges exactly what that view shows, after a balance check and a
 * transaction-password dialog. It then opens GoPayResultActivity with a success flag. payMoneyInfo
 * stays null until the first request succeeds, and submitting or choosing a coupon does nothing
 * before that.
 */
package com.fenrenex.congxin.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.CouponModel;
import com.fenrenex.congxin.models.PayMoneyInfoModel;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.views.TransactionPwdDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：支付界面
 */
public class GoPayActivity extends BaseActivity implements View.OnClickListener{


	private Button submit;		// 提交
	private TextView recharge;	// 充值
	private TextView coupon;	// 可用优惠券
	
	private TextView checkCoupon;	// 查看使用优惠券
	
	private TextView balance;   // 账户余额
	
	private TextView remuneration;   // 本次应支付的酬金
	private TextView agencyFee;		 // 保证金
	private TextView prompt;		 // 提示
	
	private TextView couponInfo;		//优惠券的信息
	/**
	 * Amount the user will actually pay. Later code sets it to a plain number, and submitPay
	 * parses it back.
	 */
	private TextView money;
	
	/**
	 * Null until queryPayMoneyInfo parses a successful response. submitPay and onActivityResult
	 * both check this first.
	 */
	private PayMoneyInfoModel payMoneyInfo;
	
	/**
	 * Amount before any coupon, worked out in submitPay and sent to the server next to the amount
	 * actually paid.
	 */
	double PayableMoney = 0;	//应支付的金额
	
	/**
	 * Starts as the full agency fee from payment info. onActivityResult lowers it by the coupon
	 * value, with zero as the floor, and submitPay sends it.
	 */
	double PaidAgencyFee = 0;		//扣除优惠券后真正要支付的保证金
	
	/**
	 * Job id taken from the "WorkId" intent extra. Both the payment-info request and the pay
	 * request use it.
	 */
	private String wordID;
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.go_pay);
		// Must run before the queries, because their callbacks write to these views and
		// queryPayMoneyInfo reads wordID.
		init();
		queryPayMoneyInfo();
		queryCouponCount();
	}
	
	private void init() {
		setMyTitle("付款详情");
		initBackBtn();
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		
		checkCoupon = (TextView)findViewById(R.id.checkCoupon);
		checkCoupon.setOnClickListener(this);
		
		recharge = (TextView) findViewById(R.id.recharge);
		recharge.setOnClickListener(this);
		
		balance = (TextView) findViewById(R.id.balance);
		
		remuneration = (TextView) findViewById(R.id.remuneration);
		
		agencyFee = (TextView) findViewById(R.id.agencyFee);
		
		prompt = (TextView) findViewById(R.id.prompt);
		
		couponInfo = (TextView) findViewById(R.id.couponInfo);
		
		coupon = (TextView) findViewById(R.id.coupon);
		// 真正要支付的钱
		money = (TextView)findViewById(R.id.money);
		
		wordID = getIntent().getStringExtra("WorkId");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.submit:	// 提交
			submitPay();
			break;	
			
		case R.id.checkCoupon:	// 查看使用优惠券
			Intent intent=new Intent(this, CheckCouponActivity.class);
			// Passes the current coupon, which may be null, to the chooser. The choice comes back
			// through request code 12 in onActivityResult.
			intent.putExtra("coupon", couponModel);
			startActivityForResult(intent, 12);
			break;
			
		case R.id.recharge:		// 充值
			startActivity(new Intent(this,CashierActivity.class));
			break;

		default:
			break;
		}
	}
	/**
	 * Set on submit and passed to the success screen as the "money" extra.
	 */
	String moneyStr;
	/**
	 * Null means no coupon. submitPay then sends false and an empty id.
	 */
	private  CouponModel couponModel;
	/**
	 *  提交付款
	 */
	private void submitPay() {
		 if (payMoneyInfo == null) {
			 return;
		 }
		 moneyStr = money.getText().toString();
		 // The amount paid is taken from the displayed text, so it already includes any coupon.
		 // Example: work money 100, agency fee 10 and a coupon of 5 show "105.0", so PaidMoney is
		 // 105.0.
		 final double PaidMoney = Double.parseDouble(moneyStr);
		// Long-term jobs owe only the agency fee; other jobs owe work money plus the agency fee.
		if(payMoneyInfo.isIsLongTerm())
		{
			PayableMoney = payMoneyInfo.getWorkAgencyFee();
		}
		else
		{
			PayableMoney = payMoneyInfo.getWorkMoney() + payMoneyInfo.getWorkAgencyFee();
			
		}
		//判断余额是否充足
		if(PaidMoney > payMoneyInfo.getBalance())
		{
			PublicMethod.showToastMessage(this, "余额不足，请充值后再支付。");
			return;
		
		}
		else
		{
			final TransactionPwdDialog.Builder dialog = new TransactionPwdDialog.Builder(this);
			// The server is called only from this callback, so nothing is charged unless the
			// password dialog reports success.
			dialog.create(new TransactionPwdDialog.OnResultListener() {
				@Override
				public void onSuccess() {
					//交易密码输入正确,提交到后台
					API.submitPay(GoPayActivity.this,wordID, PreferenceUtils.getUser().getUserID(), PaidMoney, PayableMoney, couponModel==null?false:true, couponModel==null?"":couponModel.getId(), PaidAgencyFee, new MyTextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							super.setContext(myActivity);
							super.onSuccess(statusCode, headers, responseString);
							// On a non-200 status the code is only shown and the user stays on
							// this screen.
							if (statusCode != 200) {
								PublicMethod.showToastMessage(GoPayActivity.this, "错误码：" + statusCode);
							} else {
								JSONObject json;
								try {
									json = new JSONObject(responseString);
									if(json.optInt("code")==1){
										// Reuses the incoming intent, so WorkId goes along to the
										// result screen, and a retry from there can bring it back
										// here.
										Intent intent = getIntent();
										intent.setClass(GoPayActivity.this, GoPayResultActivity.class);
										intent.putExtra("result", true);
										intent.putExtra("money", moneyStr);
										EmployWorDetails.isFresh = true;
										startActivity(intent);
										finish();
									}else{
										PublicMethod.showToastMessage(GoPayActivity.this, json.optString("msg"));
										Intent intent = getIntent();
										intent.setClass(GoPayActivity.this, GoPayResultActivity.class);
										intent.putExtra("result", false);
										startActivity(intent);
										finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Intent intent = getIntent();
									intent.setClass(GoPayActivity.this, GoPayResultActivity.class);
									intent.putExtra("result", false);
									startActivity(intent);
									finish();
								}
							}
						}
	
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							super.setContext(myActivity);
							super.onFailure(statusCode, headers, responseString, throwable);
							// Network failure also leads to the failure screen and closes this
							// one.
							Intent intent = getIntent();
							intent.setClass(GoPayActivity.this, GoPayResultActivity.class);
							intent.putExtra("result", false);
							startActivity(intent);
							finish();
						}
					});
				}
			}).show();
		}
		
	}
	
	/**
	 * 查询需要支付金额的详细信息
	 */
	private void queryPayMoneyInfo() {
		API.getPayMoneyInfo(this,wordID, new MyTextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.setContext(myActivity);
				super.onSuccess(statusCode, headers, responseString);
				if (statusCode != 200) {
					PublicMethod.showToastMessage(GoPayActivity.this, "错误码：" + statusCode);
				} else {
					JSONObject json;
					try {
						json = new JSONObject(responseString);
						if(json.optInt("code")==1){
							Gson gson = new GsonBuilder().serializeNulls().create();				
							String dataStr = json.getString("data");
							payMoneyInfo = gson.fromJson(dataStr, new TypeToken<PayMoneyInfoModel>() {
							}.getType());
							balance.setText("￥"+payMoneyInfo.getBalance());
							remuneration.setText("￥"+payMoneyInfo.getWorkMoney());
							agencyFee.setText("￥"+payMoneyInfo.getWorkAgencyFee());
							//工作类型 0--长期工作 1--临时工作 2--创意性工作
							if(payMoneyInfo.getWorkType().getId().equals("0"))
							{
								prompt.setText("温馨提示：长期工作确定试录用时，用工方需支付月工资的"+ payMoneyInfo.getSysAgencyFee() + "%保证金，若试用期内录用不成功，平台退还" + payMoneyInfo.getSysRefoundFee() + "%保证金，试用期" + payMoneyInfo.getTryHiringDays() + "天");
								money.setText(""+payMoneyInfo.getWorkAgencyFee());
								findViewById(R.id.layout1).setVisibility(View.GONE);
								findViewById(R.id.lineView).setVisibility(View.GONE);
								PaidAgencyFee = payMoneyInfo.getWorkAgencyFee();
							}
							else if(payMoneyInfo.getWorkType().getId().equals("1"))
							{
								prompt.setText("温馨提示：临时工作需支付酬金" + payMoneyInfo.getSysAgencyFee() + "%的保证金。");
								money.setText(""+(payMoneyInfo.getWorkMoney()+payMoneyInfo.getWorkAgencyFee()));
								PaidAgencyFee = payMoneyInfo.getWorkAgencyFee();
								findViewById(R.id.layout1).setVisibility(View.VISIBLE);
								findViewById(R.id.lineView).setVisibility(View.VISIBLE);
							}
							else if(payMoneyInfo.getWorkType().getId().equals("2"))
							{
								prompt.setText("温馨提示：创意性工作需支付酬金" + payMoneyInfo.getSysAgencyFee() + "%的保证金。");
								money.setText(""+(payMoneyInfo.getWorkMoney()+payMoneyInfo.getWorkAgencyFee()));
								PaidAgencyFee = payMoneyInfo.getWorkAgencyFee();
								findViewById(R.id.layout1).setVisibility(View.VISIBLE);
								findViewById(R.id.lineView).setVisibility(View.VISIBLE);
							}
						findViewById(R.id.layout).invalidate();
						}	
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
	
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.setContext(myActivity);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//选择优惠券返回
		if(requestCode == 12 && resultCode == RESULT_OK && payMoneyInfo != null){
			couponModel = (CouponModel)data.getSerializableExtra("coupon");
			if(couponModel != null){
				// If the coupon is worth more than the agency fee, it is capped at that fee.
				// Example: fee 10 and coupon 15 give long-term jobs a charge of "0.0" and other
				// jobs work money only; PaidAgencyFee becomes 0. A coupon equal to the fee takes
				// the else branch and also ends at zero.
				if (couponModel.getCouponMoney()>payMoneyInfo.getWorkAgencyFee()) {
					couponInfo.setText("优惠券面额"+couponModel.getCouponMoney()+"元");
					checkCoupon.setText("最多抵用"+payMoneyInfo.getWorkAgencyFee()+"元");
					if(payMoneyInfo.isIsLongTerm())
					{
						money.setText("0.0");
					}
					else
					{
						money.setText(""+payMoneyInfo.getWorkMoney());
					}
					PaidAgencyFee = 0.0;
				}else{
					couponInfo.setText("优惠券面额"+couponModel.getCouponMoney()+"元");
					checkCoupon.setText("最多抵用"+couponModel.getCouponMoney()+"元");
					if(payMoneyInfo.isIsLongTerm())
					{
						// Building BigDecimal from Double.toString subtracts exactly, so a fee of
						// 0.3 minus a coupon of 0.1 shows "0.2" instead of 0.19999999999999998.
						BigDecimal bd1 = new BigDecimal(Double.toString(payMoneyInfo.getWorkAgencyFee()));
						BigDecimal bd2 = new BigDecimal(Double.toString(couponModel.getCouponMoney()));
						money.setText(""+bd1.subtract(bd2).doubleValue());
					}
					else
					{
						BigDecimal bd1 = new BigDecimal(Double.toString(payMoneyInfo.getWorkMoney()));
						BigDecimal bd2 = new BigDecimal(Double.toString(payMoneyInfo.getWorkAgencyFee()));
						BigDecimal bd3 = new BigDecimal(Double.toString(couponModel.getCouponMoney()));
						
						// Printed as a BigDecimal without doubleValue, so the scale stays: "100.0"
						// + "10.0" − "5.0" shows "105.0".
						money.setText(""+bd1.add(bd2).subtract(bd3));
					}
					
					// The agency fee left after the coupon, computed with the same exact
					// arithmetic.
					BigDecimal bd1 = new BigDecimal(Double.toString(payMoneyInfo.getWorkAgencyFee()));
					BigDecimal bd2 = new BigDecimal(Double.toString(couponModel.getCouponMoney()));
					PaidAgencyFee = bd1.subtract(bd2).doubleValue();
				}
			}else{
				checkCoupon.setText("未使用");
				couponInfo.setText("");
				if(payMoneyInfo.isIsLongTerm())
				{
					money.setText(""+payMoneyInfo.getWorkAgencyFee());
					PaidAgencyFee = payMoneyInfo.getWorkAgencyFee();
				}
				else
				{
					money.setText(""+(payMoneyInfo.getWorkMoney()+payMoneyInfo.getWorkAgencyFee()));
					PaidAgencyFee = payMoneyInfo.getWorkAgencyFee();
				}
			}
		}
	}
	
	/**
	 * 统计优惠券
	 */
	private void queryCouponCount() {
		// Gets the user's coupon counts and shows the "Unused" count next to the coupon entry.
		API.couponStateCount(this, PreferenceUtils.getUser().getUserID(), new MyTextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.setContext(myActivity);
				super.onSuccess(statusCode, headers, responseString);
				JSONObject json;
				try {
					json = new JSONObject(responseString);
					if(json.optInt("code") == 1){
						JSONObject obj1 = json.getJSONObject("data");
						coupon.setText("(" + obj1.getString("Unused") + "可用)");
					}else{
						// Only a server error message is shown here. This callback does not check
						// the HTTP status, unlike the others.
						PublicMethod.showToastMessage(GoPayActivity.this, json.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.setContext(myActivity);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

}
