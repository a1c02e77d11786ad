package com.zalrilix.sdk.nrs.nr.location;

/**
 * Receives the events the locators report; onAddress is called from the geocoding thread that each
 * request starts.
 */
public abstract interface LocationCallback {
	public abstract void onStart();

	public abstract void onSatelliteCount(int satelliteCount);

	public abstract void onStatus(int status, String message);

	public abstract void onAddress(LocationProvider provider, double latitude,
			double longitude, String country, String aminArea, String locality);

	public abstract void onMessage(String message);

	public abstract void onStop();
}
