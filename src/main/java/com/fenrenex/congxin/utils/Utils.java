/*
 * Stateless helpers used across the app: string and number checks, debug logging, relative-time
 * text, phone and card validation, card masking, network and version lookups, joining selected
 * "name,id" items, storing the screen size in ForpApplication, URL escaping and MD5 hex digests.
 */
package com.fenrenex.congxin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fenrenex.congxin.BuildConfig;
import com.fenrenex.congxin.application.ForpApplication;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具方法
 */
public class Utils {

	private static final String TAG = "congxin";

	/**
	 * 字符串是否为空（null 或 ""）
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 字符串为空或等于提示文字
	 */
	public static boolean isEmpty(String s, String placeholder) {
		return isEmpty(s) || s.equals(placeholder);
	}

	/**
	 * 字符串能否读作数字（如金额）
	 */
	public static boolean isNumber(String s) {
		try {
			// Also accepts forms such as "1e3", "NaN" and " 12 "; a null s throws
			// NullPointerException, which is not caught here.
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 调试输出
	 */
	public static void print(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, msg == null ? "null" : msg);
		}
	}

	/**
	 * 不足一天时返回相对时间（小时/分钟/秒前），否则返回原时间字符串
	 */
	public static String checkSurplus(String endDateStr) {
		if (endDateStr == null) {
			return "";
		}
		// Replacing T lets the space-separated pattern also parse ISO-style values.
		endDateStr = endDateStr.replaceAll("T", " ");
		String returnData = endDateStr;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Date endDate = new Date();
		try {
			endDate = df.parse(endDateStr);
		} catch (ParseException e) {
			// Unparsable input is returned with any T already replaced by a space.
			return returnData;
		}
		// Example: 90 minutes ago is 5400000 ms, giving "1小时前". Future times are negative and keep
		// the date string, as do gaps of a day or more, or under one second.
		long suppluse = new Date().getTime() - endDate.getTime();
		if (suppluse < 24 * 60 * 60 * 1000) {
			if (suppluse >= 60 * 60 * 1000) {
				returnData = suppluse / 1000 / 60 / 60 + "小时前";
			} else if (suppluse >= 60 * 1000) {
				returnData = suppluse / 1000 / 60 + "分钟前";
			} else if (suppluse >= 1000) {
				returnData = suppluse / 1000 + "秒前";
			}
		}
		return returnData;
	}

	/**
	 * 手机号格式：1开头的11位数字
	 */
	public static boolean isPhoneNumberValid(String phone) {
		// The input is trimmed first, so surrounding spaces still pass.
		return phone != null && Pattern.matches("^1\\d{10}$", phone.trim());
	}

	/**
	 * 银行卡号只显示后四位
	 */
	public static String getXing1(String cardNo) {
		if (isEmpty(cardNo)) {
			return "";
		}
		if (cardNo.length() <= 4) {
			return cardNo;
		}
		// Always three masked groups, whatever the length; a 19-digit card ending 1234 shows "****
		// **** **** 1234".
		return "**** **** **** " + cardNo.substring(cardNo.length() - 4);
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean haveInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 银行卡号校验（Luhn）
	 */
	public static boolean checkBankCard(String cardNo) {
		if (cardNo == null) {
			return false;
		}
		cardNo = cardNo.replace(" ", "");
		// Spaces are removed first; only 12 to 19 digits are accepted.
		if (cardNo.length() < 12 || cardNo.length() > 19 || !cardNo.matches("\\d+")) {
			return false;
		}
		int sum = 0;
		boolean doubleIt = false;
		// Luhn check: starting from the rightmost digit, every second digit is doubled, minus 9 if
		// over 9. Example: 4111111111111111 gives 8 + 7*2 + 8 = 30, so it passes.
		for (int i = cardNo.length() - 1; i >= 0; i--) {
			int d = cardNo.charAt(i) - '0';
			if (doubleIt) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
			doubleIt = !doubleIt;
		}
		return sum % 10 == 0;
	}

	/**
	 * 当前时间，格式 yyyy-MM-ddTHH:mm:ss
	 */
	public static String CurrentData() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * 版本号
	 */
	public static String getVersionCodeStr(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	/**
	 * 版本名称
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flag 0 asks for no extra details. A missing package gives null, and both callers
			// then return an empty string.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 选中项 "名称,id" 拼成 "名称1,名称2:id1,id2"
	 */
	public static String getString(List<String> select) {
		if (select == null || select.size() == 0) {
			return "";
		}
		StringBuilder names = new StringBuilder();
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < select.size(); i++) {
			String item = select.get(i);
			// Splits at the last comma, so commas inside names are kept. Example: ["Cook,3",
			// "Driver,7"] gives "Cook,Driver:3,7". An item with no comma adds its whole text as
			// the name and an empty id.
			int index = item.lastIndexOf(",");
			String name = index < 0 ? item : item.substring(0, index);
			String id = index < 0 ? "" : item.substring(index + 1);
			if (i > 0) {
				names.append(",");
				ids.append(",");
			}
			names.append(name);
			ids.append(id);
		}
		return names + ":" + ids;
	}

	/**
	 * 取屏幕宽高，存到 ForpApplication
	 */
	public static void getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// BitmapUtils.scaleBitmap reads screenWidth, and uses 1280 until this has been called.
		ForpApplication.screenWidth = dm.widthPixels;
		ForpApplication.screenHeight = dm.heightPixels;
	}

	/**
	 * 地址中的空格与中文等字符转码
	 */
	public static String converUrl(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); ) {
			// Walks by code point, so a character outside the BMP is encoded as one four-byte
			// UTF-8 sequence, not as two surrogates.
			int c = url.codePointAt(i);
			i += Character.charCount(c);
			if (c == ' ') {
				sb.append("%20");
			} else if (c > 127) {
				try {
					byte[] bytes = new String(Character.toChars(c)).getBytes("UTF-8");
					for (byte b : bytes) {
						// Example: 中 becomes %E4%B8%AD. ASCII other than space, including % and ?,
						// is left unchanged.
						sb.append('%').append(String.format("%02X", b & 0xff));
					}
				} catch (UnsupportedEncodingException e) {
					sb.appendCodePoint(c);
				}
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	/**
	 * 32位小写MD5
	 */
	public static String MD5Low32(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Two hex digits per byte keep leading zeros, so the result is 32 characters long, or
			// empty if hashing fails, including when str is null.
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
