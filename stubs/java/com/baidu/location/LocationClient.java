package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Location SDK's LocationClient. There is no positioning: after start() it
 * hands its listeners the place set by setLocation (a test's or a host's choice), or else a default
 * place, on the main thread, then again every scan span (at least 1000 ms) until stop(). Without
 * setIsNeedAddress(true) the address parts are left out. setLocation(new BDLocation()) makes every
 * fix a failed one.
 */
public class LocationClient {
	private static BDLocation setting;

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation fix = currentFix(option.isNeedAddress());
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(fix);
			}
			if (started && option.getScanSpan() >= 1000) {
				handler.postDelayed(this, option.getScanSpan());
			} else {
				started = false;
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	/** The place every client reports from now on; null goes back to the default place. */
	public static void setLocation(BDLocation location) {
		setting = location;
	}

	/** The default place: 北京市东城区. */
	public static BDLocation defaultLocation() {
		BDLocation l = new BDLocation();
		l.setLatitude(39.915119);
		l.setLongitude(116.403963);
		l.setProvince("北京市");
		l.setCity("北京市");
		l.setDistrict("东城区");
		l.setAddrStr("北京市东城区东长安街");
		return l;
	}

	private static BDLocation currentFix(boolean withAddress) {
		BDLocation fix = new BDLocation(setting != null ? setting : defaultLocation());
		if (!withAddress) {
			fix.setProvince(null);
			fix.setCity(null);
			fix.setDistrict(null);
			fix.setAddrStr(null);
		}
		return fix;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(tick);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}

	public boolean isStarted() {
		return started;
	}
}
