/*
 * Keeps one shared registry of activities, which are added one by one during a flow and finished
 * together by finishAllActivity.
 */
package com.fenrenex.congxin.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理：找回密码、支付密码等流程结束时一起关闭
 */
public class AppManager {

	private static AppManager instance;
	/**
	 * Entries stay until finishAllActivity clears them; nothing removes an activity when it is
	 * destroyed on its own.
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加界面
	 */
	public void addActivity(Activity activity) {
		if (activity != null && !activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 关闭所有已添加的界面
	 */
	public void finishAllActivity() {
		// 先复制再清空：关闭界面时其 onDestroy 可能再次调用本方法
		List<Activity> copy = new ArrayList<Activity>(activityList);
		activityList.clear();
		for (Activity activity : copy) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
