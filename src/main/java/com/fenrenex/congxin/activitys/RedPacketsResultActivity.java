/*
 * Shows the outcome of sending a red packet, either from values passed in the launching Intent or
 * by asking the server for the order's result. init wires the title bar and the views, then picks
 * the source. A Flag extra of 0, which is also the default, fills the screen from the result, name
 * and money extras. Any other Flag hands off to queryPayResultInfo, which fills the same views
 * once the reply arrives. Success details sit in layout and failure actions in layout1, and each
 * shown outcome makes one of them visible and hides the other. Every exit except the right-hand
 * button reopens RedPacketsActivity before finishing.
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
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class RedPacketsResultActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView icon;
	private TextView resulttv;
	private TextView sendAgain;
	/**
	 * This is read only in the Flag 0 branch; the server path decides by schedule id instead.
	 */
	private boolean result = true;
	private LinearLayout layout;
private LinearLayout layout1;
	private TextView name, time, money, again;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.red_packets_result);
		init();
	}

	private void init() {
		setMyTitle("结果详情");
		navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_bar_left_event.setVisibility(View.VISIBLE);
		navigation_bar_left_event.setOnClickListener(this);
		resulttv = (TextView) findViewById(R.id.result);
		layout = (LinearLayout) findViewById(R.id.layout);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		icon = (ImageView) findViewById(R.id.icon);
		navigation_bar_right_event = (LinearLayout) findViewById(R.id.navigation_bar_right_event);
		navigation_bar_right_event.setVisibility(View.VISIBLE);
		navigation_right_textview = (TextView) findViewById(R.id.navigation_right_textview);
		navigation_right_textview.setText("完成");
		navigation_right_textview.setVisibility(View.VISIBLE);
		navigation_right_img = (ImageView) findViewById(R.id.navigation_right_img);
		navigation_right_img.setVisibility(View.GONE);
		navigation_bar_right_event.setOnClickListener(this);

		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		money = (TextView) findViewById(R.id.money);

		// Falls back to true, so a launch without the result extra is shown as a success.
		result = getIntent().getBooleanExtra("result", true);

		if (getIntent().getIntExtra("Flag", 0) == 0) {
			if (result) {
				resulttv.setText("发送成功");
				icon.setImageResource(R.drawable.result_ok);
				String nameStr = getIntent().getStringExtra("name");
				name.setText(nameStr);

				// The time shown is the device clock when the screen opens, not a value from the
				// caller, formatted as year-month-day hour:minute.
				time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm",
						Locale.CHINA).format(new Date()));

				String moneyStr = getIntent().getStringExtra("money");
				money.setText("￥"+moneyStr);
				layout.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
			} else {
				layout.setVisibility(View.GONE);
				layout1.setVisibility(View.VISIBLE);
				
				resulttv.setText("发送失败");
				icon.setImageResource(R.drawable.result_no);
			}
		} else {
			// With any nonzero Flag, the views keep their layout defaults until the reply arrives.
			queryPayResultInfo();
		}

		// These listeners are attached after either branch, so the buttons respond even while the
		// query is still running.
		sendAgain = (TextView) findViewById(R.id.sendAgain);
		again = (TextView) findViewById(R.id.again);
		sendAgain.setOnClickListener(this);
		again.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// sendAgain, again and the left bar all start a fresh RedPacketsActivity and close this
		// screen, while the right 完成 button only closes it.
		switch (v.getId()) {
		case R.id.sendAgain:
			Intent intent = new Intent(this, RedPacketsActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.again:
			Intent intent1 = new Intent(this, RedPacketsActivity.class);
			startActivity(intent1);
			finish();
			break;
		case R.id.navigation_bar_left_event:
			Intent intent2 = new Intent(this, RedPacketsActivity.class);
			startActivity(intent2);
			finish();
			break;
		case R.id.navigation_bar_right_event:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 查询订单结果
	 */
	private void queryPayResultInfo() {
		// The PayInfoModel extra must be present whenever Flag is nonzero, because its id and
		// business type identify the order; type falls back to 1 when absent.
		PayInfoModel payInfoModel = (PayInfoModel) getIntent()
				.getSerializableExtra("PayInfoModel");
		int type =getIntent().getIntExtra("type", 1);
		// With no connection, nothing is requested and no message is shown, so the result views
		// stay as laid out.
		if (PublicMethod.isNetworkConnection(this)) {
			PublicMethod.showLoadingDialog(this, "数据获取中...");
			API.getPayResultInfo(this, payInfoModel.getId(),
					payInfoModel.getBusinessType(),type,new MyTextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							super.setContext(myActivity);
							super.onSuccess(statusCode, headers,
									responseString);
							Utils.print("酬金明细" + responseString);
							// The dialog is hidden before any parsing, so it closes on every path,
							// including the empty-body and exception cases below.
							PublicMethod.hideLoadingDialog();
							if (Utils.isEmpty(responseString)) {
								PublicMethod.showToastMessage(
										RedPacketsResultActivity.this,
										getResources().getString(
												R.string.networ_anomalies));
							} else {
								try {
									JSONObject jsonObj = new JSONObject(
											responseString);
									// A code of 1 means success, and the data field is then parsed
									// by Gson into PayResultInfoModel; any other code shows the
									// server's msg instead.
									if (jsonObj.optInt("code") == 1) {
										PayResultInfoModel model = new GsonBuilder()
												.serializeNulls()
												.create()
												.fromJson(
														jsonObj.optString("data"),
														new TypeToken<PayResultInfoModel>() {
														}.getType());
										// Schedule id 3 is shown as sent, with the receiving
										// user's name, the server's pay time and the amount; 0 is
										// shown as failed; any other value changes nothing on
										// screen.
										if (model.getScheduleId()==3) {
											resulttv.setText("发送成功");
											icon.setImageResource(R.drawable.result_ok);
											name.setText(model.getRecevieUser().getName());
											time.setText(model.getPayTime());
											money.setText("￥"+model.getPayMoney());
											layout.setVisibility(View.VISIBLE);
											layout1.setVisibility(View.GONE);
										}else if (model.getScheduleId()==0) {
											layout.setVisibility(View.GONE);
											layout1.setVisibility(View.VISIBLE);
											
											resulttv.setText("发送失败");
											icon.setImageResource(R.drawable.result_no);
										}
									} else {
										PublicMethod.showToastMessage(
												RedPacketsResultActivity.this,
												jsonObj.optString("msg"));
									}
								} catch (Exception e) {
									// Any exception while parsing or filling the views, including
									// a null model or receiving user, ends here with the
									// networ_anomalies string.
									e.printStackTrace();
									PublicMethod.showToastMessage(
											RedPacketsResultActivity.this,
											getResources().getString(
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
							// After logging, only the dialog is hidden; the screen shows no
							// failure state of its own.
							throwable.printStackTrace();
							PublicMethod.hideLoadingDialog();
						}
					});
		}
	}
}
