package com.baidu.location;

/**
 * Stand-in for the Baidu Location SDK's BDLocation: one location fix (BD-09 lat/lng and the
 * address parts). A failed fix has no address parts. Setters let the stand-in client (or a test)
 * build fixes.
 */
public class BDLocation {
	private double latitude;
	private double longitude;
	private String province;
	private String city;
	private String district;
	private String addrStr;

	public BDLocation() {
	}

	public BDLocation(BDLocation other) {
		latitude = other.latitude;
		longitude = other.longitude;
		province = other.province;
		city = other.city;
		district = other.district;
		addrStr = other.addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}
}
