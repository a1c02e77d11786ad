package com.fenvetix.platform.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

/**
 * One-shot positioning through android.location: the freshest last known fix of an enabled
 * provider is reported at once, otherwise the first update from the enabled providers. A fix is
 * reported once; stopLocation() ends the updates.
 */
public class LklLocationManager {

    public interface LocationCallBack {
        void onLocationSuccess(LklLocation location);

        void onLocationFailed();
    }

    private static LklLocationManager instance;

    private LocationManager locationManager;
    private LocationCallBack callBack;
    private boolean reported;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LklLocationManager() {
    }

    public static synchronized LklLocationManager getInstance() {
        if (instance == null) {
            instance = new LklLocationManager();
        }
        return instance;
    }

    public void setLocationCallBack(LocationCallBack callBack) {
        this.callBack = callBack;
    }

    @SuppressLint("MissingPermission")
    public void startLocation(Context context) {
        reported = false;
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            List<String> providers = locationManager.getProviders(true);
            Location last = null;
            for (String provider : providers) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            if (last != null) {
                report(last);
                return;
            }
            if (providers.isEmpty()) {
                fail();
                return;
            }
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            fail();
        }
    }

    public void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }

    private void report(Location location) {
        if (!reported) {
            reported = true;
            if (callBack != null) {
                callBack.onLocationSuccess(new LklLocation(location.getLongitude(), location.getLatitude()));
            }
        }
    }

    private void fail() {
        if (!reported) {
            reported = true;
            if (callBack != null) {
                callBack.onLocationFailed();
            }
        }
    }
}
