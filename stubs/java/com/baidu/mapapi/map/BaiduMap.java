package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's BaiduMap (the map a MapView shows). Nothing is rendered: it keeps
 * the markers put on it and the area it was zoomed to, so a screen (or a test) can read what the
 * map shows. A tap on a marker goes to the marker-click listener.
 */
public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener markerClickListener;
	private LatLng[] span;

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public Marker addMarker(LatLng position, BitmapDescriptor icon) {
		Marker m = new Marker(position, icon);
		markers.add(m);
		return m;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	/** Zooms so that both corners are in view. */
	public void zoomTo(LatLng southWest, LatLng northEast) {
		span = new LatLng[] { southWest, northEast };
	}

	/** The corners last zoomed to, or null. */
	public LatLng[] getSpan() {
		return span;
	}

	/** A user's tap on a marker. */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	public void clear() {
		markers.clear();
		span = null;
	}
}
