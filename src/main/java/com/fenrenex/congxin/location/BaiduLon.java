/*
 * Drives the Baidu location client and caches its latest fix in static fields. reLocation builds a
 * new LocationClient for battery-saving mode, bd09ll coordinates, a 1000 ms scan, address and
 * direction, then registers the listener and starts it. Each fix goes to the CallLocationBack and
 * into mLocation and addrStr; after three fixes the client is stopped through logMsg. MyThread1 is
 * a 15-second timeout that posts message 1 to the static handler, which also stops the client.
 * reLocation must run before stop or logMsg, as both use mLocationClient.
 */
package com.fenrenex.congxin.location;

import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.utils.Utils;

public class BaiduLon {
	public static LocationClient mLocationClient;
	public static String addrStr = "";
	/**
	 * Index 0 is longitude, 1 latitude, 2 the address string.
	 */
	public static String[] mLocation = new String[3];
	public static final String ACTION_IMEI = "action_imei";
	public final String ACTION_LOCATION = "action_location";
	private CallLocationBack mCallLocationBack;
	/**
	 * Counts fixes for this instance; reLocation does not reset it.
	 */
	private int count = 0;
	/**
	 * Shared between the timeout thread and the listener; setting it false ends the MyThread1
	 * loop.
	 */
	private static volatile boolean flag = true;
	private static volatile int theTime = 0;
	static BDLocationListener myListener;

	public BaiduLon(CallLocationBack mCallLocationBack) {
		this.mCallLocationBack = mCallLocationBack;

	}

	public void stop() {
		mLocationClient.stop();
		flag = false;

	}

	public void reLocation() {
		myListener = new MyLocationListener();
		mLocationClient = new LocationClient(ForpApplication.getInstance());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		// 设置定位模式
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		// 返回的定位结果是百度经纬度
		option.setCoorType("bd09ll");

		int span = 1000;
		option.setScanSpan(span);
		// 设置是否需要地址信息
		option.setIsNeedAddress(true);
		// 设置是否需要设备方向结果
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// Resetting both here restarts the 15-second timeout for the new location run.
		theTime = 0;
		flag = true;
	}

	public static void logMsg(String str) {
		mLocationClient.stop();
		try {
			// The cached fix is cleared only when Utils.isEmpty reports the address empty, so a
			// fix without an address is not kept.
			if (Utils.isEmpty(str)) {
				mLocation[0] = "";
				mLocation[1] = "";
				mLocation[2] = "";
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mCallLocationBack != null)
				mCallLocationBack.callBack(location);
			if (location != null) {
				mLocation[0] = String.valueOf(location.getLongitude());
				mLocation[1] = String.valueOf(location.getLatitude());
				mLocation[2] = String.valueOf(location.getAddrStr());
				++count;
				addrStr = location.getAddrStr();
				// Example: the third fix sets flag false, ending the timeout loop, and stops the
				// client.
				if (count >= 3) {
					flag = false;
					logMsg(addrStr);

				}
			}
		}
	}

	public static class MyThread1 extends Thread {

		public void run() {
			while (flag) {
				try {
					Thread.sleep(1000);
					++theTime;
					// Each loop sleeps 1000 ms, so fifteen passes give about 15 seconds before the
					// handler is told to stop the client.
					if (theTime >= 15) {
						flag = false;
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Built without a Looper argument, it binds to the thread that initializes this class, so
	 * logMsg from the timeout runs there.
	 */
	static final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				logMsg(addrStr);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public interface CallLocationBack {
		public void callBack(BDLocation mLocation);
	}
}
