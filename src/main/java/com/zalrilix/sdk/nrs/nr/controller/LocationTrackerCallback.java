/*
 * Receives GpsLocator results for LocationTracker. onAddress stores the coordinates. If the
 * locality, province or country differs from the stored value, ignoring case, it rewrites all
 * three. It then triggers authentication when autoAuthEnabled is set. onStop puts the tracker back
 * to idle so requestLocation can run again.
 */
package com.zalrilix.sdk.nrs.nr.controller;

import com.zalrilix.sdk.glms.SDK.ZalriLixAPINew;
import com.zalrilix.sdk.nrs.nr.location.LocationProvider;
import com.zalrilix.sdk.util.SpUtil;

class LocationTrackerCallback implements com.zalrilix.sdk.nrs.nr.location.LocationCallback {
    final LocationTracker locator;

    LocationTrackerCallback(LocationTracker locator) {
        this.locator = locator;
    }

    @Override
    public void onStart() {
        StringBuilder buf = new StringBuilder("开始定位 location_state:").append(LocationTracker.locationState);
    }

    @Override
    public void onMessage(String statusMessage) {
    }

    @Override
    public void onStatus(int satelliteCount, String message) {
    }

    @Override
    public void onSatelliteCount(int count) {

    }

    @Override
    public void onAddress(LocationProvider provider, double latitude, double longitude, String country, String province, String locality) {
        if (provider == LocationProvider.GPS) {
            // A real GPS fix renews the 30-minute window in which requestLocation uses the network
            // provider.
            SpUtil.setlastGpsTime(NRController.getInstance().getAppContext(), System.currentTimeMillis());
        }
        SpUtil.setLatitude(NRController.getInstance().getAppContext(), Double.toString(latitude));
        SpUtil.setLongitude(NRController.getInstance().getAppContext(), Double.toString(longitude));
        // The stored values are trimmed but the new ones are not, so surrounding whitespace or a
        // null new name counts as a change and forces a rewrite.
        String preLocality = SpUtil.getGpsLocality(locator.context).trim();
        String preProvince = SpUtil.getProvinceName(locator.context).trim();
        String preCountry = SpUtil.getCountryName(locator.context).trim();
        if (!preLocality.equalsIgnoreCase(locality) || !preProvince.equalsIgnoreCase(province)
                || !preCountry.equalsIgnoreCase(country)) {
            SpUtil.setCountryName(locator.context, country);
            SpUtil.setProvinceName(locator.context, province);
            SpUtil.setGpsLocality(locator.context, locality);
        }
        // Authentication runs after every address result, whether or not the place changed.
        if (NRController.getInstance().autoAuthEnabled) {
            ZalriLixAPINew.auth_UMC_BossSP(null, true, false);
        }
    }

    @Override
    public void onStop() {
        locator.resetLocationState();
    }
}
