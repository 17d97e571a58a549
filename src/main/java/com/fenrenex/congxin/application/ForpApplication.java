/*
 * Runs once when the app process starts and sets up shared static state: the map SDK, the image
 * loader, this instance and its application context. It then picks a cache root, on external app
 * storage when it is mounted and on internal storage otherwise, and lets Config build its
 * subdirectories from it. Finally it binds push and registers the receiver. The cache root must be
 * assigned before Config.init, because init derives its temp and data paths from it.
 */
package com.fenrenex.congxin.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import com.baidu.mapapi.SDKInitializer;
import com.fenrenex.congxin.baidupush.MyReceiver;
import com.fenrenex.congxin.baidupush.PushUtils;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.utils.CameraUtils;
import com.fenrenex.congxin.utils.ImageLoaderTools;

import java.io.File;
import java.io.IOException;

public class ForpApplication extends Application{

	public static SQLiteDatabase db;
	public static Context mContext;
	public static ForpApplication application;
	public CameraUtils mCameraUtils;
	public static boolean isUpdateApp = false;
	public static int screenWidth;
	public static int screenHeight;
	
	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		application = this;
		mContext = getApplicationContext();
		// The constructor is called only for its side effects; the instance is not kept.
		new ImageLoaderTools(mContext);
		
		if (isSDCardEnable()) {
			Config.PATH_SYSTEM_CACHE = mContext.getExternalFilesDir(null) + "/forp";
		} else {
			Config.PATH_SYSTEM_CACHE = mContext.getFilesDir() + "/forp";
		}

		File paper = new File(Config.PATH_SYSTEM_CACHE);
		paper.mkdirs();

		// A missing config asset is only logged, so startup goes on with API_VERSION and
		// APP_VERSION still null.
		try {
			Config.init(mContext);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCameraUtils = new CameraUtils();
		
		startPush();
	}

	public static ForpApplication getInstance(){
		return application;
	}
	
	private boolean isSDCardEnable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
	}
	
	
	private void startPush(){
		//启动百度云推送
		PushUtils.bindBaiduPush(this);
		//动态注册百度推送广播过滤器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		intentFilter.addAction("Login");
		MyReceiver myReceiver = new MyReceiver();
		// The export flag argument exists from API 33. RECEIVER_NOT_EXPORTED keeps other apps'
		// broadcasts out, while system broadcasts such as TIME_TICK still arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(myReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(myReceiver, intentFilter);
		}
	}
}
