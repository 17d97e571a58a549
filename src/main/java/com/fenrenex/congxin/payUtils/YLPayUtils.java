/*
 * UnionPay recharge. start shows a loading dialog, asks the server for a transaction number and
 * launches the UnionPay plugin with it. orderId and txnTime come from the same reply and are kept
 * so that queryPayResult can send both to the server. One shared instance holds this state, and
 * getInstance rebinds it to the calling activity.
 */
package com.fenrenex.congxin.payUtils;

import android.app.Activity;

import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.utils.PublicMethod;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;

import java.util.Map;

/**
 * 银联充值：服务器生成订单(tn)，调起银联控件，结果回到Activity的onActivityResult，再自主查询订单结果
 */
public class YLPayUtils extends PayUtils {
	private static YLPayUtils instance;
	/** "00"正式环境 "01"测试环境 */
	private static final String MODE = "00";
	private String txnTime;// 订单发送时间，查询时使用

	private YLPayUtils() {
	}

	public static YLPayUtils getInstance(Activity activity) {
		if (instance == null) {
			instance = new YLPayUtils();
		}
		instance.mActivity = activity;
		return instance;
	}

	@Override
	public void start(Map<String, Object> map) {
		money = String.valueOf(map.get("money"));
		final Activity activity = mActivity;
		PublicMethod.showLoadingDialog(activity, "正在生成订单");
		API.getTnCode(activity, money, getUserId(), new OrderHandler(activity, true) {
			@Override
			protected void onOrder(JSONObject json) throws Exception {
				JSONObject data = json.getJSONObject("data");
				orderId = data.getString("orderId");
				txnTime = data.getString("txnTime");
				// Any return other than PLUGIN_VALID only shows a toast; by then orderId and
				// txnTime are already stored.
				if (UPPayAssistEx.startPay(activity, null, null, data.getString("tn"), MODE) != UPPayAssistEx.PLUGIN_VALID) {
					PublicMethod.showToastMessage(activity, "银联控件启动失败！");
				}
			}
		});
	}

	@Override
	public void queryPayResult(Map<String, Object> map, final PayResultResponse response) {
		// Answers NULL until some order reply has set orderId.
		if (orderId == null) {
			response.onResponse(PayResultType.NULL);
			return;
		}
		API.queryPayResult(mActivity, orderId, txnTime, resultHandler(response));
	}
}
