/*
 * WeChat recharge. start asks the server for a unified order, copies the returned fields into a
 * PayReq, sends it to WeChat and keeps out_trade_no as orderId; queryPayResult then checks that
 * order through TenPayQuery. One shared instance keeps money and orderId between the screen that
 * starts payment and the one that gets the result.
 */
package com.fenrenex.congxin.payUtils;

import android.content.Context;

import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.utils.PublicMethod;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.Map;

/**
 * 微信充值：服务器统一下单，调起微信支付，结果回到wxapi.WXPayEntryActivity，再查询订单结果。
 * 单例，WXPayEntryActivity读取CashierActivity发起的订单和金额
 */
public class WXPayUtils extends PayUtils {
	private static WXPayUtils instance;
	private Context mContext;

	private WXPayUtils() {
	}

	public static WXPayUtils getInstance(Context context) {
		if (instance == null) {
			instance = new WXPayUtils();
		}
		// Each call replaces the stored context, so later queries use the context of the most
		// recent caller.
		instance.mContext = context;
		return instance;
	}

	@Override
	public void start(Map<String, Object> map) {
		money = String.valueOf(map.get("money"));
		// Cleared first, so a query that follows a failed order request answers NULL instead of
		// checking an earlier order.
		orderId = null;
		final Context context = mContext;
		API.Unifiedorder(context, getUserId(), money, new OrderHandler(context, false) {
			@Override
			protected void onOrder(JSONObject json) throws Exception {
				JSONObject data = json.getJSONObject("data");
				orderId = data.getString("out_trade_no");
				PayReq req = new PayReq();
				req.appId = data.getString("appid");
				req.partnerId = data.getString("partnerid");
				req.prepayId = data.getString("prepayid");
				req.nonceStr = data.getString("noncestr");
				req.timeStamp = data.getString("timestamp");
				req.packageValue = data.getString("package");
				req.sign = data.getString("sign");
				IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
				api.registerApp(req.appId);
				// If sendReq returns false, the only response is a toast; orderId stays set.
				if (!api.sendReq(req)) {
					PublicMethod.showToastMessage(context, "微信支付启动失败");
				}
			}
		});
	}

	@Override
	public void queryPayResult(Map<String, Object> map, final PayResultResponse response) {
		if (orderId == null) {
			response.onResponse(PayResultType.NULL);
			return;
		}
		API.TenPayQuery(mContext, orderId, resultHandler(response));
	}
}
