package com.fenrenex.congxin.baidupush;

import android.content.Context;

/**
 * 百度云推送工具类
 */
public class PushUtils {

	/**
	 * 启动并绑定百度云推送。
	 * The Baidu push SDK is not part of this build, so there is nothing to bind: push messages never
	 * arrive, and the app starts the same either way. Never throws (it runs in Application.onCreate).
	 */
	public static void bindBaiduPush(Context context) {
	}
}
