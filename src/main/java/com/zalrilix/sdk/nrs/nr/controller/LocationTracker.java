/*
 * Lazily created singleton that runs one location request at a time through GpsLocator and tracks
 * its progress in the static locationState (0 idle, 1 network, 2 GPS). requestLocation picks the
 * provider from the last GPS time kept in SpUtil. LocationTrackerCallback, registered with
 * GpsLocator in the constructor, sets the state back to idle in onStop so that the next request
 * can start.
 */
package com.zalrilix.sdk.nrs.nr.controller;

import android.content.Context;

import com.zalrilix.sdk.nrs.nr.location.GpsLocator;
import com.zalrilix.sdk.nrs.nr.location.LocationProvider;
import com.zalrilix.sdk.util.SpUtil;

public class LocationTracker {
    private static LocationTracker instance;
    /**
     * Timeouts in milliseconds: two minutes for GPS and fifteen seconds for the network provider.
     */
    private static int gpsTimeoutMs = 120000;
    private static int netTimeoutMs = 15000;
    private static int stateGps = 2;
    private static int stateNet = 1;
    private static int stateIdle = 0;

    final Context context;
    static int locationState = stateIdle;

    com.zalrilix.sdk.nrs.nr.location.LocationCallback locationListener = new LocationTrackerCallback(this);

    public LocationTracker(Context con) {
        context = con;
        GpsLocator.getInstance(context).setCallback(locationListener);
    }

    public static LocationTracker getInstance(Context context) {
        if (instance == null) {
            instance = new LocationTracker(context);
        }

        return instance;
    }

    public void requestLocation() {
        try {
            // While a request is in progress, further calls do nothing until onStop resets the
            // state.
            if (stateIdle != locationState) {
                return;
            }
            long lastLocateTime = SpUtil.getlastGpsTime(context);
            long now = System.currentTimeMillis();
            // The network provider is used within 30 minutes of the last GPS time. For example, a
            // last time 10 minutes ago gives NET with a 15 s timeout; 40 minutes ago gives GPS
            // with a 120 s timeout.
            if (now - lastLocateTime <= 1800000) {
                GpsLocator gpsLocator = GpsLocator.peekInstance();
                gpsLocator.startLocating(LocationProvider.NET, netTimeoutMs);
                locationState = stateNet;
            } else {
                GpsLocator gpsLocator = GpsLocator.peekInstance();
                gpsLocator.startLocating(LocationProvider.GPS, gpsTimeoutMs);
                // The time is stamped when the GPS attempt starts, so even an attempt without a
                // fix keeps the next 30 minutes on the network provider.
                SpUtil.setlastGpsTime(context, System.currentTimeMillis());
                locationState = stateGps;
            }
        } catch (SecurityException se) {
            // If startLocating throws, locationState is still idle, so the next call tries again.
            se.printStackTrace();
        }
    }

    void resetLocationState() {
        locationState = stateIdle;
    }
}
