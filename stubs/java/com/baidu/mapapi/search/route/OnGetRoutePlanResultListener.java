package com.baidu.mapapi.search.route;

/** Stand-in for the Baidu Map SDK's route-plan result listener (the three kinds the app handles). */
public interface OnGetRoutePlanResultListener {
	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);
}
