package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenrenex.congxin.stub.PayNetwork;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the UnionPay payment plugin (com.unionpay.UPPayAssistEx). startPay takes the order's
 * tn; the plugin's answer comes back to the calling activity's onActivityResult with the extra
 * "pay_result", as the plugin does. The answer is "cancel" unless a test called setPayResult:
 * "success" = paid (the payment network then tells the stub server, notify path
 * Pay/Orders/UnionPayNotify, which tn was paid), "fail" = failed.
 */
public class UPPayAssistEx {
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_FOUND = -1;
	public static final int REQUEST_CODE = 10;

	private static String payResult = "cancel";

	/** Test hook: what the stand-in plugin answers to the next payments. */
	public static void setPayResult(String result) {
		payResult = result;
	}

	public static int startPay(final Context context, String spId, String sysProvider, String tn, String mode) {
		if (!(context instanceof Activity) || tn == null || tn.length() == 0) {
			return PLUGIN_NOT_FOUND;
		}
		final Activity activity = (Activity) context;
		final String answer = payResult;
		Map<String, String> notice = new HashMap<String, String>();
		notice.put("tn", tn);
		notice.put("respCode", "00");
		PayNetwork.notifyPaidThen("success".equals(answer) ? PayNetwork.merchantUrl("Pay/Orders/UnionPayNotify") : null,
				notice, new Runnable() {
					@Override
					public void run() {
						Intent data = new Intent();
						data.putExtra("pay_result", answer);
						try {
							Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
							m.setAccessible(true);
							m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				});
		return PLUGIN_VALID;
	}
}
