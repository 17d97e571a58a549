package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenrenex.congxin.stub.PayNetwork;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory and the WeChat app behind IWXAPI. A PayReq is
 * "paid" by the stand-in WeChat, which then opens the app's .wxapi.WXPayEntryActivity with its
 * answer, as WeChat does. The answer is the user cancelling (errCode -2) unless a test called
 * setPayResult: 0 = paid (the payment network then tells the stub server, notify path
 * Pay/Orders/TenPayNotify, which prepay id was paid), -1 = failed.
 */
public class WXAPIFactory {
	static final String EXTRA_TYPE = "_wxapi_command_type";
	static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	static final String EXTRA_PREPAYID = "_wxapi_payresp_prepayid";
	static final String EXTRA_EXTDATA = "_wxapi_payresp_extdata";

	private static int payResult = BaseResp.ErrCode.ERR_USER_CANCEL;
	private static String registeredAppId;

	/** Test hook: what the stand-in WeChat answers to the next payments. */
	public static void setPayResult(int errCode) {
		payResult = errCode;
	}

	public static String getRegisteredAppId() {
		return registeredAppId;
	}

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return id != null;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq) || !req.checkArgs()) {
					return false;
				}
				final PayReq pay = (PayReq) req;
				final int answer = payResult;
				final Intent back = new Intent();
				back.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				back.putExtra(EXTRA_TYPE, PayReq.TYPE);
				back.putExtra(EXTRA_ERRCODE, answer);
				back.putExtra(EXTRA_PREPAYID, pay.prepayId);
				back.putExtra(EXTRA_EXTDATA, pay.extData);
				if (!(context instanceof Activity)) {
					back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				Map<String, String> notice = new HashMap<String, String>();
				notice.put("prepay_id", pay.prepayId);
				notice.put("result_code", "SUCCESS");
				PayNetwork.notifyPaidThen(answer == BaseResp.ErrCode.ERR_OK ? PayNetwork.merchantUrl("Pay/Orders/TenPayNotify") : null,
						notice, new Runnable() {
							@Override
							public void run() {
								context.startActivity(back);
							}
						});
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || handler == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayReq.TYPE) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_COMM);
				resp.prepayId = intent.getStringExtra(EXTRA_PREPAYID);
				resp.extData = intent.getStringExtra(EXTRA_EXTDATA);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
