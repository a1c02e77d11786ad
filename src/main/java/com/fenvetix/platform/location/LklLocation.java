/*
 * Holds a latitude/longitude pair whose setters are private, so the values are fixed once the
 * constructor has run.
 */
package com.fenvetix.platform.location;

/**
 * Location是复合了经纬度信息的类
 */
public class LklLocation {

	private double latitude;

	private double longitude;

	public final double getLatitude() {
		return latitude;
	}

	private void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public final double getLongitude() {
		return longitude;
	}

	private void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Arguments come longitude first, but toString prints latitude first, e.g. new
	 * LklLocation(116.4, 39.9) yields "39.9,116.4".
	 */
	public LklLocation(double longitude, double latitude) {
		this.setLatitude(latitude);
		this.setLongitude(longitude);
	}

	@Override
	public String toString() {
		return this.latitude + "," + this.longitude;
	}
}
