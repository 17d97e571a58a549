/*
 * Recharge screen: the user types an amount and picks one of three payment channels. The chosen
 * PayUtils instance starts the payment with a map holding that amount. Results come back two ways:
 * through onActivityResult, whose failure toast names the union-pay control, and through mHandler,
 * which only the ZFBPayUtils branch registers. Every confirmed outcome ends in startResult, which
 * opens CashierResultActivity with a numeric result code and finishes this screen.
 */
package com.fenrenex.congxin.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.payUtils.PayResultResponse;
import com.fenrenex.congxin.payUtils.PayResultType;
import com.fenrenex.congxin.payUtils.PayUtils;
import com.fenrenex.congxin.payUtils.WXPayUtils;
import com.fenrenex.congxin.payUtils.YLPayUtils;
import com.fenrenex.congxin.payUtils.ZFBPayUtils;
import com.fenrenex.congxin.utils.PayResult;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * @category收银台
 *
 */
public class CashierActivity extends BaseActivity implements View.OnClickListener{
	private EditText money;//金额输入框
	private Button wx_pay_name;//微信按钮
	private Button zfb_pay_name;//支付宝按钮
	private Button yl_pay_name;//银联按钮
	/**
	 * The channel label is recorded at click time and passed to the result screen for success and
	 * waiting outcomes.
	 */
	private String type;//充值类型
	private String moneyStr;//充值金额
	/**
	 * Holds the channel used by the latest click. onActivityResult asks this instance for the
	 * result, so it must be set before a payment returns.
	 */
	private PayUtils payUtils;
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cashier);
		init();
	}
	
	private void init(){
		setMyTitle("充值");
		initBackBtn();
		wx_pay_name = (Button)findViewById(R.id.wx_pay_name);
		wx_pay_name.setOnClickListener(this);
		zfb_pay_name = (Button)findViewById(R.id.zfb_pay_name);
		zfb_pay_name.setOnClickListener(this);
		yl_pay_name = (Button)findViewById(R.id.yl_pay_name);
		yl_pay_name.setOnClickListener(this);
		money = (EditText)findViewById(R.id.money);
	}
	
	@Override
	public void onClick(View v) {
		// Validation runs before the channel switch, so a click on any channel with an empty,
		// non-numeric or zero amount only shows a toast.
		moneyStr= money.getText().toString();
		if (Utils.isEmpty(moneyStr)) {
			PublicMethod.showToastMessage(this, "请输入充值金额!");
		}else if(!Utils.isNumber(moneyStr)){
			PublicMethod.showToastMessage(this, "请输入正确的充值金额!");
		}else if(Double.parseDouble(moneyStr)==0){
			PublicMethod.showToastMessage(this, "不能充值0元");
		} else{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("money", moneyStr);
			switch (v.getId()) {
			case R.id.yl_pay_name:
				type = "银联支付";
				payUtils = YLPayUtils.getInstance(this);
				payUtils.start(map);
				break;
			case R.id.wx_pay_name:
				type = "微信支付";
				payUtils = WXPayUtils.getInstance(this);
				payUtils.start(map);
				break;
			case R.id.zfb_pay_name:
				type = "支付宝";
				payUtils = ZFBPayUtils.getInstance(this);
				// Only this channel gets the handler, so its outcome arrives through mHandler
				// rather than onActivityResult.
				ZFBPayUtils.getInstance(this).setmHandler(mHandler);
				payUtils.start(map);
				break;
			}
		}
	}

	// 处理支付控件返回的支付结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String result = data.getExtras().getString("pay_result");
			// Both "success" and "fail" are confirmed through queryPayResult instead of being
			// trusted directly. The callback then routes through startResult.
			if (result.equalsIgnoreCase("success") || result.equalsIgnoreCase("fail")) {
				payUtils.queryPayResult(null, new PayResultResponse() {
					@Override
					public void onResponse(PayResultType payResultType) {
						startResult(payResultType);
					}
				});
			} else if (result.equalsIgnoreCase("cancel")) {
				PublicMethod.showToastMessage(CashierActivity.this, "您取消了支付");
			}
		} else {
			PublicMethod.showToastMessage(this, "银联控件启动失败！");
		}
	}
	/**
	 * Maps outcomes to result codes: SUCCESS gives 1, FAIL gives 0 and WAITING gives 2. Channel
	 * and amount are added only for 1 and 2. Any other value does nothing and the screen stays
	 * open.
	 */
	private void startResult(PayResultType payResultType) {
		Intent intent = new Intent(this, CashierResultActivity.class);
		switch (payResultType) {
		case SUCCESS:
			intent.putExtra("result", 1);
			intent.putExtra("type", type);
			intent.putExtra("money", moneyStr);
			startActivity(intent);
			finish();
			break;
		case FAIL:
			intent.putExtra("result", 0);
			startActivity(intent);
			finish();
			break;
		case WAITING:
			intent.putExtra("result", 2);
			intent.putExtra("type", type);
			intent.putExtra("money", moneyStr);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created without a looper argument on the activity's thread, so handleMessage runs there and
	 * can update views and start activities.
	 */
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // For message 1, msg.obj carries the raw result string, which PayResult splits
                    // to get the status.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    //					resultStatus参数说明：
                    //					resultStatus={9000}表示支付成功
                    //					resultStatus={8000}表示正在支付
                    //					resultStatus={6001}表示用户中途取消支付的
                    //					resultStatus={其他}表示支付失败
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 判断resultStatus 为9000则代表支付成功
                            PublicMethod.showToastMessage(CashierActivity.this, "支付成功");
                            startResult(PayResultType.SUCCESS);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            PublicMethod.showToastMessage(CashierActivity.this, "支付结果确认中");
                            startResult(PayResultType.WAITING);
                        } else if(TextUtils.equals(resultStatus, "6001")) {
                        	// A cancel only shows a toast. No result screen opens, so the user can
                        	// try again or pick another channel.
                        	PublicMethod.showToastMessage(CashierActivity.this, "支付取消");
                        }else{
                            // 其他值就可以判断为支付失败，包括系统返回的错误
                        	PublicMethod.showToastMessage(CashierActivity.this, "支付失败");
                        	startResult(PayResultType.FAIL);
                        }
                    }
                    break;
                }
                // Message 2 closes the loading dialog and shows the check result from msg.obj as a
                // toast.
                case 2:
                    PublicMethod.hideLoadingDialog();
                    PublicMethod.showToastMessage(CashierActivity.this, "检查结果为：" + msg.obj);
                    break;
                default:
                    break;
            }
        };
    };
}
