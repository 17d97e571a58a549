/*
 * Reads and writes app settings and the logged-in user's profile in one private SharedPreferences
 * file named "forp_prefs". Most methods open it through the ForpApplication.application singleton
 * and the cookie methods through a passed Context. Both routes reach the same file, so a value
 * written one way can be read the other. Each setter commits synchronously and ignores commit's
 * success result, and each getter falls back to a fixed default when its key is absent.
 */
package com.fenrenex.congxin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.models.User;

public class PreferenceUtils {

	/**
	 * Stored under "isFirst"; getIsFirstLogin reads it with default true, so an install that never
	 * called this counts as a first login.
	 */
	public static void setIsFirstLogin(boolean isFirst) {
		Editor editor = ForpApplication.application.getSharedPreferences(
				"forp_prefs", Activity.MODE_PRIVATE).edit();
		editor.putBoolean("isFirst", isFirst);
		editor.commit();
	}

	/**
	 * 　得到是否第1次登录
	 */
	public static boolean getIsFirstLogin() {
		SharedPreferences setPreferences = ForpApplication.application
				.getSharedPreferences("forp_prefs", Activity.MODE_PRIVATE);
		return setPreferences.getBoolean("isFirst", true);
	}
	/**
	 * 　缓存是否是完善信息页面
	 */
	public static void setIsFirstPersonInfo(boolean isFirst) {
		Editor editor = ForpApplication.application.getSharedPreferences(
				"forp_prefs", Activity.MODE_PRIVATE).edit();
		editor.putBoolean("isFirstPersonInfo", isFirst);
		editor.commit();
	}
	/**
	 * 　得到是完善信息页面
	 */
	public static boolean getIsFirstPersonInfo() {
		SharedPreferences setPreferences = ForpApplication.application
				.getSharedPreferences("forp_prefs", Activity.MODE_PRIVATE);
		// Reads true until setIsFirstPersonInfo(false) has been stored.
		return setPreferences.getBoolean("isFirstPersonInfo", true);
	}
	
	/**
	 * 　设置用户信息
	 */
	public static void setUser(User user) {
		// All fields land in one commit, which SharedPreferences applies atomically; user must be
		// non-null, and a null field removes its key. Keys such as "IsRealName", "OperatorRemark"
		// and "remeber_password" are spelled exactly as getUser reads them, so renaming one side
		// loses the stored value.
		Editor editor = ForpApplication.application.getSharedPreferences(
				"forp_prefs", Activity.MODE_PRIVATE).edit();
		editor.putString("userName", user.getUserName());
		editor.putString("password", user.getPassword());
		editor.putString("userID", user.getUserID());
		editor.putString("name", user.getName());
		editor.putString("userphotourl", user.getUserphotourl());
		editor.putString("token", user.getToken());
		editor.putString("phone", user.getPhone());
		editor.putString("sex", user.getSex());
		editor.putString("IsRealName", user.getIsRealName());
		editor.putString("OperatorRemark", user.getOperatorRemark());
		editor.putString("regAddress", user.getRegAddress());
		editor.putBoolean("remeber_password", user.getIsRemeberPassword());
		editor.commit();
	}
	
	/**
	 * 　得到用户信息
	 */
	public static User getUser() {
		SharedPreferences preferences = ForpApplication.application
				.getSharedPreferences("forp_prefs", Activity.MODE_PRIVATE);
		// Builds a fresh User on every call; absent strings come back as "" and the remember flag
		// as false, so no string field is ever null.
		User user = new User();
		user.setUserName(preferences.getString("userName", ""));
		user.setPassword(preferences.getString("password", ""));
		user.setToken(preferences.getString("token", ""));
		user.setUserID(preferences.getString("userID", ""));
		user.setName(preferences.getString("name", ""));
		user.setPhone(preferences.getString("phone", ""));
		user.setIsRealName(preferences.getString("IsRealName", ""));
		user.setUserphotourl(preferences.getString("userphotourl", ""));
		user.setSex(preferences.getString("sex",""));
		user.setRegAddress(preferences.getString("regAddress",""));
		user.setOperatorRemark(preferences.getString("OperatorRemark",""));
		user.setIsRemeberPassword(preferences.getBoolean("remeber_password",
				false));
		return user;
	}

	/**
	 * The cookie saved here is sent by ImageLoaderTools' downloader with each image request.
	 */
	public static void setAuthCookie(Context cActivity, String cookie) {
		SharedPreferences preferences = cActivity.getSharedPreferences(
				"forp_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("cookie", cookie);
		editor.commit();
	}

	public static String getAuthCookie(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"forp_prefs", Context.MODE_PRIVATE);
		return preferences.getString("cookie", "");
	}
	
	/**
	 * A second cookie kept under "public_cookie", separate from the "cookie" value; both default
	 * to "".
	 */
	public static String getPublicAuthCookie(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"forp_prefs", Context.MODE_PRIVATE);
		return preferences.getString("public_cookie", "");
	}

	public static void setPublicAuthCookie(Context context,String cookie){
		SharedPreferences preferences = context.getSharedPreferences(
				"forp_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("public_cookie", cookie);
		editor.commit();
	}
	
	
	
	
	/**
	 * 　设置版本
	 */
	public static void setVersion(String version) {
		Editor editor = ForpApplication.application.getSharedPreferences(
				"forp_prefs", Activity.MODE_PRIVATE).edit();
		editor.putString("version", version);
		editor.commit();
	}

	/**
	 * 　得到版本
	 */
	public static String getVersion() {
		SharedPreferences setPreferences = ForpApplication.application
				.getSharedPreferences("forp_prefs", Activity.MODE_PRIVATE);
		// Falls back to "1.0" when no version has been saved.
		String version = setPreferences.getString("version", "1.0");
		return version;
	}
	
	/**
	 * 　设置app下载地址
	 */
	public static void setAppDownloadURL(String url) {
		Editor editor = ForpApplication.application.getSharedPreferences(
				"forp_prefs", Activity.MODE_PRIVATE).edit();
		editor.putString("app_download_url", url);
		editor.commit();
	}
	
	/**
	 * 　得到app下载地址
	 */
	public static String getAppDownloadURL() {
		SharedPreferences setPreferences = ForpApplication.application
				.getSharedPreferences("forp_prefs", Activity.MODE_PRIVATE);
		// Unlike the other string getters this returns null, not "", when nothing is stored, so
		// callers must check for null.
		String version = setPreferences.getString("app_download_url", null);
		return version;
	}
	
	/**
	 * 　保存登录背景名称
	 */
	public static void setLoginBgName(String key,String name) {
		Editor editor = ForpApplication.application.getSharedPreferences(
				"forp_prefs", Activity.MODE_PRIVATE).edit();
		// key is caller-chosen and shares the file with every other setting, so a key such as
		// "token" would overwrite that stored value.
		editor.putString(key, name);
		editor.commit();
	}
	
	
	
	
	/***
	 * 获取上次保存后的渠道ID
	 */
	public static String getChannelId() {
		SharedPreferences preferences = ForpApplication.application
				.getSharedPreferences("forp_prefs", Activity.MODE_PRIVATE);
		String result = preferences.getString("ChannelId", "");
		return result;
	}

	/***
	 * 更新保存渠道ID
	 */
	public static void setChannelId(Context cActivity, String channelId) {
		Editor editor = ForpApplication.application.getSharedPreferences("forp_prefs",
				Activity.MODE_PRIVATE).edit();
		editor.putString("ChannelId", channelId);
		editor.commit();
	}
	
	public static boolean getOrderType() {
		SharedPreferences preferences = ForpApplication.application
				.getSharedPreferences("forp_prefs", Activity.MODE_PRIVATE);
		// Reads true until setOrderType has stored a value.
		boolean result = preferences.getBoolean("OrderType", true);
		return result;
	}

	/***
	 * 更新保存订单类型
	 */
	public static void setOrderType(boolean OrderType) {
		Editor editor = ForpApplication.application.getSharedPreferences("forp_prefs",
				Activity.MODE_PRIVATE).edit();
		editor.putBoolean("OrderType", OrderType);
		editor.commit();
	}
	
}
