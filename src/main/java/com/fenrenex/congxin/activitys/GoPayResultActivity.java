/*
 * Shows the outcome of a payment from the boolean "result" extra, which defaults to true if
 * missing. On success it shows the "money" extra in layout and hides layout1; on failure it does
 * the reverse. "Again" reopens GoPayActivity with the same intent so the job id goes back with it,
 * and the right-hand "完成" button just closes the screen.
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

/**
 * 功能描述：支付结果界面
 */
public class GoPayResultActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView icon;
	private boolean result = true;
	private TextView resulttv;
	private TextView money;
	private LinearLayout layout;
	private LinearLayout layout1;
	
	private TextView again;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.go_pay_result);
		init();
	}
	
	private void init() {
		setMyTitle("结果详情");
		initBackBtn();
		
		// These navigation fields are not declared here, so they come from BaseActivity. They turn
		// the right-hand area into a text-only "完成" button.
		navigation_bar_right_event = (LinearLayout) findViewById(R.id.navigation_bar_right_event);
		navigation_bar_right_event.setVisibility(View.VISIBLE);

		navigation_right_textview = (TextView) findViewById(R.id.navigation_right_textview);
		navigation_right_textview.setText("完成");
		navigation_right_textview.setVisibility(View.VISIBLE);
		
		navigation_right_img = (ImageView) findViewById(R.id.navigation_right_img);
		navigation_right_img.setVisibility(View.GONE);
		
		navigation_bar_right_event.setOnClickListener(this);
		
		resulttv = (TextView) findViewById(R.id.result);
		
		layout = (LinearLayout) findViewById(R.id.layout);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		
		icon = (ImageView) findViewById(R.id.icon);
		
		money = (TextView) findViewById(R.id.money);
		
		// A missing extra counts as success.
		result = getIntent().getBooleanExtra("result", true);
		
		if(result){
			resulttv.setText("付款成功");
			
			icon.setImageResource(R.drawable.result_ok);
			
			// GoPayActivity sets this extra only on the success path.
			String moneyStr = getIntent().getStringExtra("money");
			
			money.setText("￥" + moneyStr);
			
			layout.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
		}else{
			layout.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			resulttv.setText("付款失败");
			icon.setImageResource(R.drawable.result_no);
		}
		
		again = (TextView) findViewById(R.id.again);
		again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes this intent back unchanged. The shown GoPayActivity reads only WorkId
				// from it, so the result and money extras are ignored there.
				Intent intent = getIntent();
				intent.setClass(GoPayResultActivity.this, GoPayActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The right-hand navigation area is the only view registered with this listener, so any
		// click closes the screen.
		finish();
	}
	
	

}
