package com.fenrenex.congxin.payUtils;

import android.content.Context;

import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.utils.PublicMethod;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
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
		instance.mContext = context;
		return instance;
	}

	@Override
	public void start(Map<String, Object> map) {
		money = String.valueOf(map.get("money"));
		orderId = null;
		final Context context = mContext;
		API.Unifiedorder(context, getUserId(), money, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					if (json.getInt("code") == 1) {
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
						if (!api.sendReq(req)) {
							PublicMethod.showToastMessage(context, "微信支付启动失败");
						}
					} else {
						PublicMethod.showToastMessage(context, json.optString("msg", "订单生成失败"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					PublicMethod.showToastMessage(context, "订单生成失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				PublicMethod.showToastMessage(context, "请求失败，请稍后重试！ ");
			}
		});
	}

	@Override
	public void queryPayResult(Map<String, Object> map, final PayResultResponse response) {
		if (orderId == null) {
			response.onResponse(PayResultType.NULL);
			return;
		}
		API.TenPayQuery(mContext, orderId, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				response.onResponse(toResultType(responseString));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				response.onResponse(PayResultType.NULL);
			}
		});
	}
}
