/*
 * Shows the outcome of a recharge in one of two ways. When the intent extra "Flag" is 0 or absent,
 * the intent's own "result", "type" and "money" extras pick the state. Otherwise the result is
 * fetched from the server with the serialized PayInfoModel extra and parsed from the reply. Both
 * paths fill the same views and keep one of the two layouts visible: the amount layout for success
 * or pending, the retry layout for failure. The "again" button opens CashierActivity in either
 * case.
 */
package com.fenrenex.congxin.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.PayInfoModel;
import com.fenrenex.congxin.models.PayResultInfoModel;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @类描述：充值结果详情
 */
public class CashierResultActivity extends BaseActivity {

	/** 结果显示 */
	private TextView resulttv;

	// 充值金额布局
	private LinearLayout layout;
	// 充值失败布局
	private LinearLayout layout1;
	// 结果图片
	private ImageView icon;
	// 充值类型
	private TextView type;
	// 充值金额
	private TextView money;
	// 重新充值
	private TextView again;

	/**
	 * Defaults to 0, which the local branch treats as failure, so an intent without a "result"
	 * extra shows the failure layout.
	 */
	private int result = 0;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cashier_result);
		init();
	}

	private void init() {
		setMyTitle("结果详情");
		initBackBtn();
		resulttv = (TextView) findViewById(R.id.result);
		layout = (LinearLayout) findViewById(R.id.layout);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		icon = (ImageView) findViewById(R.id.icon);
		type = (TextView) findViewById(R.id.type);
		money = (TextView) findViewById(R.id.money);
		again = (TextView) findViewById(R.id.again);

		// Only 0, 1 and 2 are handled; any other value leaves the views as the layout inflated
		// them.
		result = getIntent().getIntExtra("result", 0);

		if (getIntent().getIntExtra("Flag", 0) == 0) {
			if (result == 1) {
				resulttv.setText("充值成功");
				icon.setImageResource(R.drawable.result_ok);
				String typeStr = getIntent().getStringExtra("type");
				type.setText(typeStr);
				String moneyStr = getIntent().getStringExtra("money");
				money.setText("￥" + moneyStr);
				layout.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
			} else if (result == 0) {
				layout.setVisibility(View.GONE);
				layout1.setVisibility(View.VISIBLE);
				resulttv.setText("充值失败");
				icon.setImageResource(R.drawable.result_no);
			} else if (result == 2) {
				// Result 2 is the pending case: it reuses the success icon and amount layout, with
				// a pending message instead of the success text.
				resulttv.setText("确认中，请稍后在账单收入列表中查看结果");
				icon.setImageResource(R.drawable.result_ok);
				String typeStr = getIntent().getStringExtra("type");
				type.setText(typeStr);
				String moneyStr = getIntent().getStringExtra("money");
				money.setText("￥" + moneyStr);
				layout.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
			}
		} else {
			queryPayResultInfo();
		}

		again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新充值
				startActivity(new Intent(CashierResultActivity.this,
						CashierActivity.class));
			}
		});
	}

	/**
	 * @description 查询支付结果信息
	 */
	private void queryPayResultInfo() {
		PayInfoModel payInfoModel = (PayInfoModel) getIntent()
				.getSerializableExtra("PayInfoModel");
		// The server path reads "type" as an int (default 1), while the local path reads the same
		// key as a String.
		int typeInt = getIntent().getIntExtra("type", 1);
		// When offline, no request is made and no message is shown, so the screen keeps its
		// inflated state.
		if (PublicMethod.isNetworkConnection(this)) {
			PublicMethod.showLoadingDialog(this, "数据获取中...");
			API.getPayResultInfo(this, payInfoModel.getId(),
					payInfoModel.getBusinessType(), typeInt,
					new MyTextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							// Hands this activity to the shared handler before its own success
							// handling runs.
							super.setContext(myActivity);
							super.onSuccess(statusCode, headers,
									responseString);
							Utils.print("酬金明细" + responseString);
							// The dialog is hidden before any parsing, so every branch below,
							// including the error toasts, starts with it closed.
							PublicMethod.hideLoadingDialog();
							if (Utils.isEmpty(responseString)) {
								PublicMethod.showToastMessage(
										CashierResultActivity.this,
										getResources().getString(
												R.string.networ_anomalies));
							} else {
								try {
									JSONObject jsonObj = new JSONObject(
											responseString);
									// Only code 1 parses "data"; any other code shows the server's
									// "msg" text as a toast.
									if (jsonObj.optInt("code") == 1) {
										Gson gson = new GsonBuilder()
												.serializeNulls().create();
										PayResultInfoModel payResultInfoModel = gson
												.fromJson(
														jsonObj.optString("data"),
														new TypeToken<PayResultInfoModel>() {
														}.getType());
										// A scheduleId of 3 shows success and 0 shows failure; any
										// other value leaves the views unchanged.
										if(payResultInfoModel.getScheduleId()==3){
											resulttv.setText("充值成功");
											icon.setImageResource(R.drawable.result_ok);
											String typeStr;
											// payType 0 and 1 map to two named payment methods;
											// every other value falls back to the third label.
											if (payResultInfoModel.getPayType()==0) {
												typeStr="银联支付";
											} else if (payResultInfoModel.getPayType()==1) {
												typeStr="支付宝";
											}else {
												typeStr="微信支付";
											}
											type.setText(typeStr);
											money.setText("￥" + payResultInfoModel.getPayMoney());
											layout.setVisibility(View.VISIBLE);
											layout1.setVisibility(View.GONE);
										}
										else if(payResultInfoModel.getScheduleId()==0){
											layout.setVisibility(View.GONE);
											layout1.setVisibility(View.VISIBLE);
											resulttv.setText("充值失败");
											icon.setImageResource(R.drawable.result_no);
										}
									} else {
										PublicMethod.showToastMessage(
												CashierResultActivity.this,
												jsonObj.optString("msg"));
									}
								} catch (Exception e) {
									// Any parse failure, such as malformed JSON or a null model,
									// ends in the same generic network-anomaly toast.
									e.printStackTrace();
									PublicMethod
											.showToastMessage(
													CashierResultActivity.this,
													getResources()
															.getString(
																	R.string.networ_anomalies));
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.setContext(myActivity);
							super.onFailure(statusCode, headers,
									responseString, throwable);
							// A failed request only closes the dialog; no message is shown here.
							throwable.printStackTrace();
							PublicMethod.hideLoadingDialog();
						}

					});
		}
	}

}
