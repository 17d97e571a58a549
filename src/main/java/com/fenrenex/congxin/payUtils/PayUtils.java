package com.fenrenex.congxin.payUtils;

import android.app.Activity;

import com.fenrenex.congxin.utils.PreferenceUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * 充值工具基类：start生成订单并调起支付，queryPayResult向服务器查询订单结果
 */
public abstract class PayUtils {
	protected Activity mActivity;
	protected String money;// 充值金额
	protected String orderId;// 订单号

	/**
	 * 生成订单并调起支付，map中"money"为充值金额
	 */
	public abstract void start(Map<String, Object> map);

	/**
	 * 查询本次订单的支付结果；没有查询接口的支付方式回调NULL
	 */
	public void queryPayResult(Map<String, Object> map, PayResultResponse response) {
		response.onResponse(PayResultType.NULL);
	}

	public String getMoney() {
		return money;
	}

	protected String getUserId() {
		return PreferenceUtils.getUser().getUserID();
	}

	/**
	 * 订单查询结果 data.State：1成功 2确认中 其他失败
	 */
	protected static PayResultType toResultType(String responseString) {
		try {
			JSONObject json = new JSONObject(responseString);
			if (json.getInt("code") != 1) {
				return PayResultType.FAIL;
			}
			int state = json.getJSONObject("data").getInt("State");
			return state == 1 ? PayResultType.SUCCESS : state == 2 ? PayResultType.WAITING : PayResultType.FAIL;
		} catch (Exception e) {
			e.printStackTrace();
			return PayResultType.NULL;
		}
	}
}
