package com.alipay.sdk.app;

import android.app.Activity;

import com.fenrenex.congxin.stub.PayNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Alipay SDK's PayTask. pay() blocks (call it off the main thread) and returns
 * Alipay's result string "resultStatus={..};memo={..};result={..}". The answer is 6001 (the user
 * cancelled) unless a test called setPayResult: "9000" = paid (the payment network then posts
 * out_trade_no and trade_status=TRADE_SUCCESS to the order's notify_url), "8000" = being confirmed,
 * anything else = failed.
 */
public class PayTask {
	private static String payResult = "6001";

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Test hook: what the stand-in Alipay answers to the next payments. */
	public static void setPayResult(String resultStatus) {
		payResult = resultStatus;
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		String status = payResult;
		String tradeNo = field(orderInfo, "out_trade_no");
		if (tradeNo == null) {
			return "resultStatus={4001};memo={订单参数错误};result={}";
		}
		if ("9000".equals(status)) {
			Map<String, String> notice = new HashMap<String, String>();
			notice.put("out_trade_no", tradeNo);
			notice.put("total_fee", String.valueOf(field(orderInfo, "total_fee")));
			notice.put("trade_status", "TRADE_SUCCESS");
			if (!PayNetwork.notifyPaid(field(orderInfo, "notify_url"), notice)) {
				status = "6002";
			}
		}
		String memo = "9000".equals(status) ? "" : "8000".equals(status) ? "正在处理中" : "6001".equals(status) ? "用户中途取消"
				: "6002".equals(status) ? "网络连接出错" : "订单支付失败";
		String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}

	/** A key="value" field of an Alipay order string, or null. */
	private static String field(String orderInfo, String key) {
		if (orderInfo == null) {
			return null;
		}
		Matcher m = Pattern.compile("(?:^|&)" + key + "=\"([^\"]*)\"").matcher(orderInfo);
		return m.find() ? m.group(1) : null;
	}
}
