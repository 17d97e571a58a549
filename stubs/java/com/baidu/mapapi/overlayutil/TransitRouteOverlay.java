/*
 * Adds a marker for each of a bus route's start and end nodes that has a location, zooms the map
 * to the box around those markers, and passes a tapped marker's index, in the order added, to
 * onRouteNodeClick, which returns false here.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map demo's TransitRouteOverlay (overlayutil, copied into apps): puts a
 * bus route's start and end markers on a BaiduMap and zooms to them. Null marker images mean the
 * default ones.
 */
public class TransitRouteOverlay implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap baiduMap;
	private TransitRouteLine routeLine;
	private final List<Marker> markers = new ArrayList<Marker>();

	public TransitRouteOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(TransitRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	public void addToMap() {
		if (routeLine == null) {
			return;
		}
		if (routeLine.getStarting() != null && routeLine.getStarting().getLocation() != null) {
			markers.add(baiduMap.addMarker(routeLine.getStarting().getLocation(), getStartMarker()));
		}
		if (routeLine.getTerminal() != null && routeLine.getTerminal().getLocation() != null) {
			markers.add(baiduMap.addMarker(routeLine.getTerminal().getLocation(), getTerminalMarker()));
		}
	}

	public void zoomToSpan() {
		if (markers.isEmpty()) {
			return;
		}
		double s = 90, w = 180, n = -90, e = -180;
		for (Marker m : markers) {
			LatLng p = m.getPosition();
			s = Math.min(s, p.latitude);
			n = Math.max(n, p.latitude);
			w = Math.min(w, p.longitude);
			e = Math.max(e, p.longitude);
		}
		baiduMap.zoomTo(new LatLng(s, w), new LatLng(n, e));
	}

	public boolean onRouteNodeClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int i = markers.indexOf(marker);
		return i >= 0 && onRouteNodeClick(i);
	}
}
