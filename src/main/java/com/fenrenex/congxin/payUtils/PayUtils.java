/*
 * Shared base for the recharge helpers. A subclass's start posts an order request with an
 * OrderHandler, whose onOrder launches the payment SDK and stores orderId; queryPayResult later
 * asks the server about that order. toResultType and resultHandler turn a query reply into one
 * PayResultType for the caller, while OrderHandler hides the loading dialog and branches on the
 * reply's code. money and orderId are instance state that start writes and the query reads, so
 * start must run first.
 */
package com.fenrenex.congxin.payUtils;

import android.app.Activity;
import android.content.Context;

import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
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
		// Default for payment methods that have no query endpoint: it answers NULL at once, on the
		// caller's thread.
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
			// Any code other than 1 counts as failure, whatever data holds; a reply with no code
			// throws and ends up as NULL.
			if (json.getInt("code") != 1) {
				return PayResultType.FAIL;
			}
			int state = json.getJSONObject("data").getInt("State");
			// Example: State 1 gives SUCCESS, 2 gives WAITING, and 0 or 3 gives FAIL.
			return state == 1 ? PayResultType.SUCCESS : state == 2 ? PayResultType.WAITING : PayResultType.FAIL;
		} catch (Exception e) {
			e.printStackTrace();
			// Unparsable JSON or a missing data or State field is reported as NULL, meaning
			// unknown, not FAIL.
			return PayResultType.NULL;
		}
	}

	/**
	 * 订单查询的回调：成功时按toResultType回调结果，请求失败回调NULL
	 */
	protected static TextHttpResponseHandler resultHandler(final PayResultResponse response) {
		return new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				response.onResponse(toResultType(responseString));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Network and HTTP errors also give NULL, the same value as an unreadable reply.
				response.onResponse(PayResultType.NULL);
			}
		};
	}

	/**
	 * 生成订单的回调：code为1时交给onOrder，否则提示msg；请求失败提示稍后重试
	 */
	protected abstract static class OrderHandler extends TextHttpResponseHandler {
		private final Context orderContext;
		private final boolean loading;

		/**
		 * loading：请求前显示了加载框，回调时先隐藏
		 */
		protected OrderHandler(Context context, boolean loading) {
			this.orderContext = context;
			this.loading = loading;
		}

		/**
		 * 订单已生成，json为服务器的返回；抛出异常时提示订单生成失败
		 */
		protected abstract void onOrder(JSONObject json) throws Exception;

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// The dialog is hidden before parsing, so it closes on every outcome, including an
			// exception from onOrder.
			if (loading) {
				PublicMethod.hideLoadingDialog();
			}
			try {
				JSONObject json = new JSONObject(responseString);
				if (json.getInt("code") == 1) {
					onOrder(json);
				} else {
					PublicMethod.showToastMessage(orderContext, json.optString("msg", "订单生成失败"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Catches malformed JSON as well as anything onOrder throws, such as a missing
				// data field.
				PublicMethod.showToastMessage(orderContext, "订单生成失败");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			if (loading) {
				PublicMethod.hideLoadingDialog();
			}
			PublicMethod.showToastMessage(orderContext, "请求失败，请稍后重试！ ");
		}
	}
}
