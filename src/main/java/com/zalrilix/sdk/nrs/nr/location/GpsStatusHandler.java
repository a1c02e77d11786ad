/*
 * Forwards GPS engine events from the locator's LocationManager to its callback. First fix, start
 * and stop become status codes 2, 3 and 4, and satellite-status events become a satellite count.
 */
package com.zalrilix.sdk.nrs.nr.location;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.Iterator;

class GpsStatusHandler implements GpsStatus.Listener {
	final GpsLocator locator;

	GpsStatusHandler(GpsLocator local) {
		this.locator = local;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onGpsStatusChanged(int event) {
		switch (event) {
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			if (locator.callback != null)
				locator.callback.onStatus(2, "第一次定位");
			break;
		case GpsStatus.GPS_EVENT_STARTED:
			if (locator.callback != null)
				locator.callback.onStatus(3, "定位启动");
			break;
		case GpsStatus.GPS_EVENT_STOPPED:
			if (locator.callback != null)
				locator.callback.onStatus(4, "定位结束");
			break;
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			GpsStatus gpsStatus = locator.locationManager
					.getGpsStatus(null);
			int maxSatellites = gpsStatus.getMaxSatellites();
			int count = 0;
			Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
					.iterator();
			// The count is checked before it is incremented: with maxSatellites 3 and five
			// satellites listed, the loop stops at a count of 4.
			while (iters.hasNext() && count <= maxSatellites) {
				iters.next();
				count++;
			}

			if (locator.callback != null) {
				locator.callback.onSatelliteCount(count);
			}
			break;
		}
	}
}
