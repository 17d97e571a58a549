/*
 * Receives the WeChat SDK's payment response, on first launch and on a reused instance, and shows
 * a result page for it. onMainCreate and onNewIntent pass the intent to IWXAPI.handleIntent, which
 * calls back onResp. An errCode of -2 ends the activity with a toast; any other code triggers
 * WXPayUtils.queryPayResult, whose callback feeds init. init binds the cashier_result views on
 * each call and fills them according to the PayResultType; the amount comes from the shared
 * WXPayUtils instance.
 */
package com.fenrenex.congxin.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.CashierActivity;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.payUtils.PayResultResponse;
import com.fenrenex.congxin.payUtils.PayResultType;
import com.fenrenex.congxin.payUtils.WXPayUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	/**
	 * Created in onMainCreate; onNewIntent relies on it already being set.
	 */
	private IWXAPI api;
	private TextView resulttv,type,money,again;
	private LinearLayout layout,layout1;
	private ImageView icon;
    @Override
    protected void onMainCreate(Bundle savedInstanceState) {
        // The layout is set before any result arrives so that init's findViewById calls find the
        // views.
        setContentView(R.layout.cashier_result);
        api=WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replaces the stored intent so later getIntent calls see the newest payment response
		// rather than the one that started the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == -2) {
			//-2代表取消支付，其他的ERRCODE值都需要获取充值结果
			PublicMethod.showToastMessage(this,"\u60a8\u53d6\u6d88\u4e86\u652f\u4ed8");
			finish();
		}else {
			//获取充值结果，在回调中判断充值情况并显示结果页面
			WXPayUtils.getInstance(this).queryPayResult(null, new PayResultResponse() {
				@Override
				public void onResponse(PayResultType payResultType) {
					init(payResultType);
				}
			});
		}


	}

	/**
	 * A PayResultType outside the four handled values leaves the views as laid out, but the retry
	 * link is still wired.
	 */
	private void init(PayResultType payResultType) {
		setMyTitle("\u7ed3\u679c\u8be6\u60c5");
		initBackBtn();
		resulttv = (TextView) findViewById(R.id.result);
		layout = (LinearLayout) findViewById(R.id.layout);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		icon = (ImageView) findViewById(R.id.icon);
		type = (TextView) findViewById(R.id.type);
		money = (TextView) findViewById(R.id.money);
		again = (TextView) findViewById(R.id.again);
		if(payResultType == PayResultType.SUCCESS){
			resulttv.setText("\u5145\u503c\u6210\u529f");
			icon.setImageResource(R.drawable.result_ok);
			type.setText("\u5fae\u4fe1\u652f\u4ed8");
			money.setText("\uffe5"+ WXPayUtils.getInstance(this).getMoney());
			layout.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
		}else if(payResultType == PayResultType.FAIL){
			// FAIL and NULL swap the panels the other way, showing layout1 and hiding the amount
			// panel.
			layout.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			resulttv.setText("\u5145\u503c\u5931\u8d25");
			icon.setImageResource(R.drawable.result_no);
		}else if(payResultType == PayResultType.WAITING){
			resulttv.setText("\u786e\u8ba4\u4e2d\uff0c\u8bf7\u7a0d\u540e\u5728\u8d26\u5355\u6536\u5165\u5217\u8868\u4e2d\u67e5\u770b\u7ed3\u679c");
			icon.setImageResource(R.drawable.result_ok);
			type.setText("\u5fae\u4fe1\u652f\u4ed8");
			money.setText("\uffe5"+ WXPayUtils.getInstance(this).getMoney());
			layout.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
		}else if(payResultType == PayResultType.NULL) {
			layout.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			resulttv.setText("\u5145\u503c\u7ed3\u679c\u83b7\u53d6\u5931\u8d25");
			icon.setImageResource(R.drawable.result_no);
		}

		again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This activity is not finished, so going back from the cashier returns to this
				// result page.
				startActivity(new Intent(WXPayEntryActivity.this,CashierActivity.class));
			}
		});
	}


}
