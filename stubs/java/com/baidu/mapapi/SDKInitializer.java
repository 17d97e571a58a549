package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu Map SDK's SDKInitializer (com.baidu.mapapi), which is not on Maven
 * Central and needs native libraries. It only remembers that the app initialised the map SDK.
 */
public class SDKInitializer {
	private static Context context;

	public static void initialize(Context c) {
		context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
	}

	public static boolean isInitialized() {
		return context != null;
	}
}
