package com.baidu.location;

/** Stand-in for the Baidu Location SDK's BDLocationListener: receives each location fix. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
