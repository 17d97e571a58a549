/*
 * Four outcomes that a payment query can report to a PayResultResponse.
 */
package com.fenrenex.congxin.payUtils;

/**
 * 支付结果类型：成功、失败、确认中、结果获取失败
 */
public enum PayResultType {
	SUCCESS, FAIL, WAITING, NULL
}
