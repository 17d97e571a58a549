/*
 * Callback through which the pay helpers hand back one PayResultType for each result query.
 */
package com.fenrenex.congxin.payUtils;

/**
 * 支付结果回调
 */
public interface PayResultResponse {
	public void onResponse(PayResultType payResultType);
}
