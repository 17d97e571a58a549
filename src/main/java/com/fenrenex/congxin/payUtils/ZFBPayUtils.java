/*
 * Alipay recharge. start asks the server for the signed order string, then runs the blocking
 * PayTask.pay on a new thread. The raw result string goes to the handler as a message whose what
 * is SDK_PAY_FLAG. queryPayResult is not overridden, so it answers NULL.
 */
package com.fenrenex.congxin.payUtils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.utils.PublicMethod;

import org.json.JSONObject;

import java.util.Map;

/**
 * 支付宝充值：服务器生成签名后的订单信息，子线程调起支付宝，结果(what=1, obj=结果字符串)发给mHandler
 */
public class ZFBPayUtils extends PayUtils {
	public static final int SDK_PAY_FLAG = 1;
	private static ZFBPayUtils instance;
	private Handler mHandler;

	private ZFBPayUtils() {
	}

	public static ZFBPayUtils getInstance(Activity activity) {
		if (instance == null) {
			instance = new ZFBPayUtils();
		}
		instance.mActivity = activity;
		return instance;
	}

	/**
	 * Must be set before start. start captures the handler at call time, so a later change does
	 * not affect an order already in flight.
	 */
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public void start(Map<String, Object> map) {
		money = String.valueOf(map.get("money"));
		final Activity activity = mActivity;
		final Handler handler = mHandler;
		PublicMethod.showLoadingDialog(activity, "正在生成订单");
		API.CreateOrder(activity, getUserId(), money, new OrderHandler(activity, true) {
			@Override
			protected void onOrder(JSONObject json) throws Exception {
				final String orderInfo = json.getString("data");
				// The pay call runs off the main thread; the result comes back only through the
				// handler's message, never through a return value.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 调用支付接口，获取支付结果
						String result = new PayTask(activity).pay(orderInfo, true);
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}).start();
			}
		});
	}
}
