package com.zalrilix.sdk.nrs.nr.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Process-wide listener on the passive provider that geocodes each fix it receives and labels it
 * PASSIVE. GpsLocator's constructor creates it, it registers for updates as soon as it is built,
 * and GpsLocator.setCallback gives it the same callback.
 */
final class PassiveLocator extends BaseLocator {
	private static PassiveLocator instance = null;
	private static final String className = PassiveLocator.class
			.getCanonicalName();
	private LocationManager locationManager;

	public static void initialize(Context context) {
		if (instance == null)
			instance = new PassiveLocator(context);
	}

	/**
	 * Returns null until initialize has run.
	 */
	public static PassiveLocator getInstance() {
		return instance;
	}

	/**
	 * Removes updates but keeps the instance, so a later initialize does not register it again.
	 */
	public final void stop() {
		if (locationManager != null)
			locationManager.removeUpdates(this);
	}

	private PassiveLocator(Context context) {
		super(context);
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000, 0.0F, this);
	}

	@Override
	public final void onLocationChanged(Location location) {
			// Unlike GpsLocator, this geocodes every passive fix and never stops itself
			// afterwards.
			geocodeLocation(LocationProvider.PASSIVE, location);
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
