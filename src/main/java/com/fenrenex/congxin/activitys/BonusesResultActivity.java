/*
 * Shows the outcome of a bonus payment. When the "Flag" extra is 0 (the default), it renders the
 * result the caller passed in: "result" true shows name, current time and amount in one layout,
 * and false shows the other layout with retry actions. Any other Flag hides both retry actions and
 * asks the server for the pay result of a PayInfoModel, then fills the same views from the
 * response. Retry, and back when Flag is 0, relaunch BonusesActivity with this screen's own
 * intent; "完成" only finishes.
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

public class BonusesResultActivity extends BaseActivity implements View.OnClickListener {
	private ImageView icon;// 图标
	private TextView resulttv;// 发送结果
	private LinearLayout layout;// 显示布局
	private LinearLayout layout1;
	private TextView name;// 用户名字
	private TextView time;// 时间
	private TextView money;// 金额
	private TextView sendAgain;// 重发或重试
	private TextView again;
	/**
	 * Defaults to true when the caller supplies no "result" extra.
	 */
	private boolean result = true;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.bonuses_result);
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

		sendAgain = (TextView) findViewById(R.id.sendAgain);
		again = (TextView) findViewById(R.id.again);
		sendAgain.setOnClickListener(this);
		again.setOnClickListener(this);
		result = getIntent().getBooleanExtra("result", true);
		if(getIntent().getIntExtra("Flag", 0) == 0){
			if (result) {
				resulttv.setText("发送成功");
				icon.setImageResource(R.drawable.result_ok);
				String nameStr = getIntent().getStringExtra("name");
				name.setText(nameStr);
				// The time shown is the device clock at display, formatted to the minute, not a
				// time reported by the server.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
						Locale.CHINA);
				time.setText(sdf.format(new Date()));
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
		}else{
			// When the result comes from a server query, re-sending from here is not offered.
			sendAgain.setVisibility(View.GONE);
			again.setVisibility(View.GONE);
			queryPayResultInfo();
		}
	}

	@Override
	public void onClick(View v) {
		// The intent that opened this screen is reused. When it came from BonusesActivity it still
		// carries that screen's extras, so retargeting it with setClass rebuilds the sending form
		// with the same data.
		Intent intent = getIntent();
		switch (v.getId()) {
		case R.id.sendAgain:
			intent.setClass(this, BonusesActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.again:
			intent.setClass(this, BonusesActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.navigation_bar_left_event:
			// Only the local-result path (Flag 0) goes back to the sending form. The
			// queried-result path just closes.
			if(getIntent().getIntExtra("Flag", 0) == 0){
				intent.setClass(this, BonusesActivity.class);
				startActivity(intent);
				finish();
			}else{
				 finish();
			}
			break;
		case R.id.navigation_bar_right_event:
			 finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 查询结果
	 */
	private void queryPayResultInfo(){
		// The PayInfoModel extra supplies the payment id and business type for the query. "type"
		// defaults to 1 when absent.
		PayInfoModel payInfoModel = (PayInfoModel)getIntent().getSerializableExtra("PayInfoModel");
		int type = getIntent().getIntExtra("type", 1);
		// With no network connection no request is made, and the views keep their layout defaults.
		if (PublicMethod.isNetworkConnection(this)) {
			PublicMethod.showLoadingDialog(this, "数据获取中...");
			API.getPayResultInfo(this, payInfoModel.getId(), payInfoModel.getBusinessType(),type, new MyTextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					super.setContext(myActivity);
					super.onSuccess(statusCode, headers, responseString);
					Utils.print("onSuccess==>"+responseString);
					// The loading dialog is hidden before any branch, so it closes whether parsing
					// succeeds or fails.
					PublicMethod.hideLoadingDialog();
					if(Utils.isEmpty(responseString)){
						PublicMethod.showToastMessage(BonusesResultActivity.this, getResources().getString(R.string.networ_anomalies));
					}else{
						try {
							JSONObject jsonObj = new JSONObject(responseString);
							if(jsonObj.optInt("code") == 1){
								PayResultInfoModel model = (PayResultInfoModel)new GsonBuilder().serializeNulls().create().fromJson(jsonObj.optString("data"), new TypeToken<PayResultInfoModel>(){}.getType());
								// Only schedule ids 3 and 0 change the views. Any other value
								// leaves the screen as it was laid out.
								if(model.getScheduleId() == 3){
									resulttv.setText("发送成功");
									icon.setImageResource(R.drawable.result_ok);
									name.setText(model.getRecevieUser().getName());
									time.setText(model.getPayTime());
									money.setText("￥"+model.getPayMoney());
									layout.setVisibility(View.VISIBLE);
									layout1.setVisibility(View.GONE);
								}else if(model.getScheduleId() == 0){
									layout.setVisibility(View.GONE);
									layout1.setVisibility(View.VISIBLE);
									resulttv.setText("发送失败");
									icon.setImageResource(R.drawable.result_no);
								}
							}else{
								PublicMethod.showToastMessage(BonusesResultActivity.this, jsonObj.optString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							PublicMethod.showToastMessage(BonusesResultActivity.this, getResources().getString(R.string.networ_anomalies));
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.setContext(myActivity);
					super.onFailure(statusCode, headers, responseString, throwable);
					// On failure the loading dialog closes without any message to the user.
					throwable.printStackTrace();
					PublicMethod.hideLoadingDialog();
				}
			});
		}
	}
	
}
