/*
 * Resolves one coordinate pair on a background thread, writes the names into the locator's fields
 * and reports them through its callback. The platform Geocoder is asked for a single address
 * first. If it returns none or throws, a web geocoding URL is built and passed to the locator's
 * fetchAddress.
 */
package com.zalrilix.sdk.nrs.nr.location;

import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

class GeocodeTask implements Runnable {
	final BaseLocator locator;
	final double latitude;
	final double longitude;
	final LocationProvider provider;

	GeocodeTask(BaseLocator locator, double latitude, double longitude,
			LocationProvider provider) {
		this.locator = locator;
		this.latitude = latitude;
		this.longitude = longitude;
		this.provider = provider;
	}

	@Override
	public void run() {
		// 通过经纬度获取地址详情
		Geocoder geocoder = new Geocoder(this.locator.context,
				Locale.getDefault());
		StringBuilder builder = new StringBuilder();
		// Stays false unless the geocoder returned an address, and false is what triggers the web
		// fallback.
		Boolean ok = false;
		try {
			List<Address> addressses = geocoder.getFromLocation(latitude,
					longitude, 1);
			if ((addressses != null) && (addressses.size() > 0)) {
				this.locator.country = addressses.get(0).getCountryName();
				this.locator.adminArea = addressses.get(0).getAdminArea();
				this.locator.locality = addressses.get(0).getLocality();
				// These names are reported even when some are null, unlike the web path, which
				// waits for all three.
				if (this.locator.callback != null)
					this.locator.callback.onAddress(this.provider, latitude,
							longitude, this.locator.country,
							this.locator.adminArea, this.locator.locality);
				ok = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!ok) {
			double d1 = this.longitude;
			double d2 = this.latitude;
			// Latitude comes first: latitude 31.2 and longitude 121.5 give latlng=31.2,121.5, and
			// results are requested in Chinese.
			String latLong = d2 + "," + d1;
			builder.append("https://maps.google.cn/maps/api/geocode/json")
					.append("?").append("language=zh-CN&")
					.append("sensor=true&latlng=").append(latLong);

			this.locator.fetchAddress(this.provider, builder.toString(), "",
					this.longitude, this.latitude);
		}
	}
}
