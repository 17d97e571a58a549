/*
 * Shows the progress of a cash withdrawal as a three-step timeline with a result icon, laid out
 * and filled the same way as the refund result screen. init binds every view, makes name dial its
 * own text, and then chooses a path by the integer extra "Flag". With 0, the default, it fills the
 * timeline locally with the current time. Any other value calls queryPayResultInfo, whose handler
 * parses the server record and updates the same views. On completion (scheduleId 3), the third
 * step shows the withdrawal completion time.
 */
package com.fenrenex.congxin.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**提现明细
 */
public class WithdrawCashResultActivity extends BaseActivity {
	/**
	 * time1 to time3 are the timeline steps; zhong, zhong1 and time2 form the middle step, which
	 * is hidden once the withdrawal is complete.
	 */
	private TextView time1, time2, time3,zhong1;
	private ImageView result,zhong;
	
	/**
	 * Connector views between the steps; both are recoloured to bar_background_color on
	 * completion.
	 */
	private View zhongxian1,zhongxian2;
	/**
	 * Bound and wired unconditionally in init, so it is non-null on both paths.
	 */
	TextView name;
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.withdraw_cash_result);
		init();
	}

	private void init() {
		setMyTitle("申请取现");
		initBackBtn();

		time1 = (TextView) findViewById(R.id.time1);
		time2 = (TextView) findViewById(R.id.time2);
		time3 = (TextView) findViewById(R.id.time3);
		name = (TextView) findViewById(R.id.name);
		result = (ImageView) findViewById(R.id.result);
		zhong1 = (TextView) findViewById(R.id.zhong1);
		zhongxian1 =(View) findViewById(R.id.zhongxian1);
		zhongxian2 =(View) findViewById(R.id.zhongxian2);
		zhong = (ImageView) findViewById(R.id.zhong);
		// Because this listener is set before the Flag check, the label dials on both paths; the
		// Flag 0 branch installs an equivalent listener again.
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + name.getText().toString()));
                startActivity(intent);
			}
		});
		
		// Flag defaults to 0, so a caller without the extra gets the local view with no network
		// call.
		if(getIntent().getIntExtra("Flag", 0) == 0){
			// The pattern has minute precision and no seconds, so time1 and time2 show identical
			// device-clock text.
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
			String time = simpleDateFormat.format(new Date());
			time1.setText(time);
			time2.setText(time);
			time3.setText("");
			
			name = (TextView) findViewById(R.id.name);
			name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + name.getText().toString()));
	                startActivity(intent);
				}
			});
		} else {
			queryPayResultInfo();
		}
		
	}

	
	/**
	 * 查询取现结果
	 */
	private void queryPayResultInfo() {
		// The caller must supply a PayInfoModel extra, whose id and business type select the
		// record; type falls back to 1 when absent.
		PayInfoModel payInfoModel = (PayInfoModel) getIntent().getSerializableExtra("PayInfoModel");
		int type = getIntent().getIntExtra("type", 1);
		
		// Without a connection the method returns before the loading dialog appears, leaving the
		// layout unfilled.
		if(!PublicMethod.isNetworkConnection(WithdrawCashResultActivity.this)) return;
        PublicMethod.showLoadingDialog(this,"数据获取中...");
        API.getPayResultInfo(this, payInfoModel.getId(),
        		payInfoModel.getBusinessType(),type,
                new MyTextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String responseString) {
                        super.setContext(myActivity);
                        super.onSuccess(statusCode, headers, responseString);
                        Utils.print("酬金明细" + responseString);
                        PublicMethod.hideLoadingDialog();
                        // An empty body is treated the same as a network error.
                        if (Utils.isEmpty(responseString)) {
                            PublicMethod.showToastMessage(WithdrawCashResultActivity.this, getResources().getString(
                                    R.string.networ_anomalies));
                        } else {
                                try {
                                    JSONObject jsonObj = new JSONObject(responseString);
                                    // optInt yields 0 when code is missing or not numeric, so such
                                    // a response toasts msg, which is empty if absent.
                                    if (jsonObj.optInt("code") == 1) {
                                    	Gson gson = new GsonBuilder().serializeNulls().create();  
                                        PayResultInfoModel payResultInfoModel = gson.fromJson(jsonObj.optString("data"),  
                                        		new TypeToken<PayResultInfoModel>(){}.getType());
                                        // time1 comes from the server's pay time; time2 is the
                                        // device's current time when the response arrives.
                                        time1.setText(payResultInfoModel.getPayTime());
                                        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            							String time = simpleDateFormat.format(new Date());
            							time2.setText(time);
            							
            							// scheduleId values 0, 1 and 2 render identically; any
            							// value outside 0 to 3 leaves time3 and the icon as the
            							// layout defines them.
            							if(payResultInfoModel.getScheduleId() == 0){
            								time3.setText("");
            								result.setImageResource(R.drawable.result_degree_no);
            							} else if(payResultInfoModel.getScheduleId() == 1){
            								time3.setText("");
            								result.setImageResource(R.drawable.result_degree_no);
            							} else if(payResultInfoModel.getScheduleId() == 2){
            								time3.setText("");
            								result.setImageResource(R.drawable.result_degree_no);
            							} else if(payResultInfoModel.getScheduleId() == 3){
            								// The completion time comes from
            								// getEnchashmentCompleteTime, the withdrawal field in
            								// the same model that the refund screen reads its
            								// refund completion time from.
            								time3.setText(payResultInfoModel.getEnchashmentCompleteTime());
            								
            								result.setImageResource(R.drawable.result_degree_ok);
            								// INVISIBLE rather than GONE keeps the middle step's
            								// space, so the remaining steps stay in place.
            								zhong.setVisibility(View.INVISIBLE);
            								time2.setVisibility(View.INVISIBLE);
            								zhong1.setVisibility(View.INVISIBLE);
            								
            								zhongxian1.setBackgroundResource(R.color.bar_background_color);
            								zhongxian2.setBackgroundResource(R.color.bar_background_color);
            							}
            							
                                    } else {
                                        PublicMethod.showToastMessage(WithdrawCashResultActivity.this, jsonObj.optString("msg"));
                                    }
                                } catch (Exception e) {
                                    // Any parse failure lands here; for example, a missing data
                                    // field makes fromJson return null, and the first getter call
                                    // throws.
                                    e.printStackTrace();
                                    PublicMethod.showToastMessage(WithdrawCashResultActivity.this, getResources().getString(
                                            R.string.networ_anomalies));
                                }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        // Hands the activity to the base handler before its failure handling, and
                        // hides the dialog so it does not stay up after an error.
                        super.setContext(myActivity);
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        throwable.printStackTrace();
                        PublicMethod.hideLoadingDialog();
                    }
                });
	}

	
}
