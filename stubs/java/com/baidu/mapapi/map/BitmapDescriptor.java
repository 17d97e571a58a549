package com.baidu.mapapi.map;

/** Stand-in for the Baidu Map SDK's BitmapDescriptor: a marker image, here the resource id it came from. */
public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
