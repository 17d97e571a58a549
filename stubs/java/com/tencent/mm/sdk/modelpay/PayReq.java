package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for the WeChat SDK's PayReq: the prepaid order the app asks WeChat to pay. */
public class PayReq extends BaseReq {
	public static final int TYPE = 5;
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	public String extData;

	@Override
	public int getType() {
		return TYPE;
	}

	@Override
	public boolean checkArgs() {
		return full(appId) && full(partnerId) && full(prepayId) && full(nonceStr) && full(timeStamp)
				&& full(packageValue) && full(sign);
	}

	private static boolean full(String s) {
		return s != null && s.length() > 0;
	}
}
