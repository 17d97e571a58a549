/*
 * Parses the semicolon-separated result string of the Alipay SDK into resultStatus, result and
 * memo; a field that is missing or not wrapped in braces stays null.
 */
package com.fenrenex.congxin.utils;

import android.text.TextUtils;

/**
 * 支付宝支付结果：resultStatus={9000};result={...};memo={...}
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// A value that itself contains ';' is split into separate parts.
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = gatValue(resultParam, "result");
			} else if (resultParam.startsWith("memo")) {
				memo = gatValue(resultParam, "memo");
			}
		}
	}

	private String gatValue(String content, String key) {
		String prefix = key + "={";
		// Example: "resultStatus={9000}" with the key resultStatus gives 9000; a value without the
		// braces gives null.
		if (!content.startsWith(prefix) || !content.endsWith("}")) {
			return null;
		}
		return content.substring(prefix.length(), content.length() - 1);
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
