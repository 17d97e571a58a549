/*
 * Looks up a bank name from the six-character prefix of a card number in a small fixed table, and
 * returns an empty string when the prefix is not found.
 */
package com.fenrenex.congxin.utils;

/**
 * 根据银行卡号前六位（发卡行识别码）得到银行名称
 */
public class BankInfo {

	/** 前六位与银行名称，部分常见借记卡 */
	private static final String[][] BANK_BIN = {
			{ "622202", "中国工商银行" }, { "622208", "中国工商银行" }, { "955880", "中国工商银行" },
			{ "622848", "中国农业银行" }, { "622845", "中国农业银行" }, { "955990", "中国农业银行" },
			{ "621660", "中国银行" }, { "456351", "中国银行" }, { "601382", "中国银行" },
			{ "622700", "中国建设银行" }, { "436742", "中国建设银行" }, { "621700", "中国建设银行" },
			{ "622260", "交通银行" }, { "622262", "交通银行" },
			{ "622588", "招商银行" }, { "622580", "招商银行" }, { "621483", "招商银行" },
			{ "621799", "中国邮政储蓄银行" }, { "622188", "中国邮政储蓄银行" },
			{ "622908", "兴业银行" }, { "622909", "兴业银行" } };

	/**
	 * @param charBin 卡号字符
	 * @param offset 开始位置
	 * @return 银行名称，未知时返回空字符串
	 */
	public static String getNameOfBank(char[] charBin, int offset) {
		// Needs six characters starting at offset. Example: a 16-digit card with offset 0 is read
		// by its first six digits, while a 5-character array returns an empty string.
		if (charBin == null || offset < 0 || charBin.length - offset < 6) {
			return "";
		}
		String bin = new String(charBin, offset, 6);
		// Linear scan in table order; the first matching prefix wins.
		for (String[] item : BANK_BIN) {
			if (item[0].equals(bin)) {
				return item[1];
			}
		}
		return "";
	}
}
