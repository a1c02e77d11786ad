/*
 * Singleton that runs one location attempt on a chosen provider, with a timeout and a fallback,
 * and geocodes the first fix it gets. startLocating checks which providers are enabled, registers
 * a GPS status listener, requests GPS or network updates and schedules a GpsTimeoutTask. A
 * location that arrives cancels the timer and goes to geocodeLocation, which then removes updates
 * and reports onStop. On timeout, a GPS attempt switches to network updates when they are
 * available; otherwise the best last-known location is geocoded. Building the instance also
 * initializes the shared PassiveLocator, and setCallback installs the same callback on both.
 */
package com.zalrilix.sdk.nrs.nr.location;

import android.content.Context;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class GpsLocator extends BaseLocator{

	private static GpsLocator instance = null;
	private static final String className2 = GpsLocator.class
			.getCanonicalName();
	private Boolean networkEnabled;
	private Boolean gpsEnabled;
	private LocationProvider provider;
	final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Timer timer;
	private TimerTask timeoutTask;
	private long delayMillis;
	LocationManager locationManager;
	GpsStatus.Listener gpsStatusListener = new GpsStatusHandler(this);

	/**
	 * The passive locator starts listening as soon as this singleton is built.
	 */
	private GpsLocator(Context context) {
		super(context);
		PassiveLocator.initialize(context);
	}

	/**
	 * Keeps the context from the first call; contexts passed later are ignored.
	 */
	public static GpsLocator getInstance(Context context) {
		if (instance == null) {
			instance = new GpsLocator(context);
		}
		return instance;
	}

	@Override
	public void setCallback(LocationCallback callback) {
		this.callback = callback;
		PassiveLocator.getInstance().setCallback(callback);
	}

	/**
	 * Returns null until getInstance has been called.
	 */
	public static GpsLocator peekInstance() {
		return instance;
	}

	private void stopTimers() {
		if (timer != null) {
			timer.cancel();
			if (timeoutTask != null)
				timeoutTask.cancel();
		}
	}

	/**
	 * Every geocode request ends the session, even one with a null location: updates and the
	 * status listener are removed and onStop is reported, while the passive locator keeps running.
	 */
	@Override
	public void geocodeLocation(LocationProvider provider, Location location) {
		super.geocodeLocation(provider, location);
		stop(false);
	}

	/**
	 * A releaseInstance value of true also stops the passive locator's updates, but neither
	 * singleton is cleared. The null check lets this run before locationManager has been fetched.
	 */
	public void stop(Boolean releaseInstance) {
		if (locationManager != null) {
			locationManager.removeGpsStatusListener(gpsStatusListener);
			locationManager.removeUpdates(this);
		}
		stopTimers();
		if (callback != null)
			callback.onStop();
		if (releaseInstance)
			PassiveLocator.getInstance().stop();
	}

	/**
	 * delayMillis is how long to wait for a fix before onGpsTimeout runs. With no context, a
	 * message is sent and geocodeLocation(null) only stops the session.
	 */
	public void startLocating(LocationProvider provider, long delayMillis) {
		this.delayMillis = delayMillis;
		this.provider = provider;
		if (this.context == null) {
			if (callback != null) {
				callback.onMessage("Context为空，请重新初始化GpsMananger");
				this.geocodeLocation(provider, null);
			}
		} else {
			if (this.locationManager == null) {
				this.locationManager = (LocationManager) this.context
						.getSystemService(Context.LOCATION_SERVICE);
			}
			if (this.locationManager != null) {
				boolean ok = false;
				this.gpsEnabled = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (!this.gpsEnabled) {
					if (callback != null)
						callback.onMessage("Gps固件定位不可用");
				}
				this.networkEnabled = locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				if (!this.networkEnabled) {
					if (callback != null)
						callback.onMessage("Gps网络定位不可用");
				}
				// The status listener is registered when either provider is on, even if the
				// requested provider is off.
				if (this.gpsEnabled || this.networkEnabled) {
					this.locationManager
							.addGpsStatusListener(this.gpsStatusListener);
					ok = true;
				}

				if (ok) {
					if ((this.gpsEnabled)
							&& (this.provider == LocationProvider.GPS)) {
						if (callback != null)
							callback.onStatus(8, "Gps 定位可用");
						startGpsUpdates();
					} else if ((this.networkEnabled)
							&& (this.provider == LocationProvider.NET)) {
						if (callback != null)
							callback.onStatus(9, "Gps 网络定位可用");
						startNetworkUpdates();
					} else {
						// The requested provider is off, or it is NONE or PASSIVE: nothing is
						// requested and the session stops at once, so the callback sees onStop
						// before onStart.
						this.geocodeLocation(LocationProvider.NONE, null);
					}
					if (callback != null)
						callback.onStart();
				} else {
					if (callback != null)
						callback.onMessage("Gps不可用，请打开GPS");
					stop(false);
				}
			} else {
				if (callback != null) {
					callback.onMessage("请打开定位权限");
				}
				stop(false);
			}
		}
	}

	private void startGpsUpdates() {
		if (callback != null)
			callback.onMessage("开始GPS定位");
		this.provider = LocationProvider.GPS;
		// Asks for updates at most every 1000 ms with no minimum distance, and the timeout is
		// armed for delayMillis.
		this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0.0F, this);
		timer = new Timer("gps-delay-timer");
		timeoutTask = createTimeoutTask();
		timer.schedule(timeoutTask, this.delayMillis);
	}

	private void startNetworkUpdates() {
		if (callback != null)
			callback.onMessage("开始GPS网络定位");
		this.provider = LocationProvider.NET;
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 1000L, 0.0F, this);
		timer = new Timer("gps-delay-timer");
		timeoutTask = createTimeoutTask();
		timer.schedule(timeoutTask, this.delayMillis);
	}

	private TimerTask createTimeoutTask() {
		return new GpsTimeoutTask(this);
	}

	/**
	 * Runs on the main thread through TimeoutRunnable and does nothing when no callback is set.
	 * For example, a GPS attempt with network enabled restarts with network updates and a fresh
	 * timer, so a second timeout falls through to the last-known branch. That branch geocodes the
	 * last fix of the best enabled provider and maps its name back to NET, GPS or PASSIVE.
	 */
	final void onGpsTimeout() {
		if (callback != null) {
			callback.onMessage("Gps更新位置超时");
			locationManager.removeUpdates(this);
			Boolean ok = true;
			if ((this.provider == LocationProvider.GPS)
					&& (this.networkEnabled)) {
				startNetworkUpdates();
				ok = false;
			}
			if (ok) {
				String providerName = locationManager.getBestProvider(
						createCriteria(), true);
				Location location = locationManager
						.getLastKnownLocation(providerName);
				if (providerName.equals(LocationManager.NETWORK_PROVIDER)) {
					this.provider = LocationProvider.NET;
				} else if (providerName.equals(LocationManager.GPS_PROVIDER)) {
					this.provider = LocationProvider.GPS;
				} else {
					this.provider = LocationProvider.PASSIVE;
				}
				if (location != null) {
					geocodeLocation(this.provider, location);
				} else {
					// With no last fix, the session is stopped without any geocoding.
					this.geocodeLocation(LocationProvider.NONE, null);
					if (callback != null) {
						callback.onMessage("最近取到的位置为空");
						callback.onMessage("GPS不可用或未打开定位权限");
					}
				}
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Cancels the pending timeout before geocoding, and geocoding in turn removes updates.
		stopTimers();
		handleLocation(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// The raw values are android.location.LocationProvider constants: 2 is available, 0 is out
		// of service and 1 is temporarily unavailable. They are reported to the callback as codes
		// 5, 6 and 7.
		switch (status) {
		case 2:
			if (callback != null) {
				callback.onStatus(5, "当前GPS状态为可见状态");
			}

			break;
		case 0:
			if (callback != null) {
				callback.onStatus(6, "当前GPS状态为服务区外状态");
			}

			break;
		case 1:
			if (callback != null) {
				callback.onStatus(7, "当前GPS状态为暂停服务状态");
			}
			break;
		}
	}

	@Override
	public void onProviderEnabled(String providerName) {
		if (callback != null) {
			callback.onStatus(1, "当前GPS已启用");
		}
		// Geocodes the newly enabled provider's last fix at once when one exists, which ends the
		// session.
		Location location = this.locationManager
				.getLastKnownLocation(providerName);
		handleLocation(location);
	}

	@Override
	public void onProviderDisabled(String providerName) {
		if (callback != null) {
			callback.onStatus(0, "当前GPS已禁用");
		}
	}

	/**
	 * Null locations are dropped, which leaves the attempt to the timeout.
	 */
	private void handleLocation(Location location) {
		if (location != null) {
			geocodeLocation(this.provider, location);
		}
	}

	/**
	 * Asks for a coarse, low-power provider with no cost and no speed, bearing or altitude; it is
	 * used only to choose a last-known-location source on timeout.
	 */
	private Criteria createCriteria() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(false);
		criteria.setBearingRequired(false);
		criteria.setAltitudeRequired(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}
}
