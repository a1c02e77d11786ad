/*
 * Base for location listeners that turn coordinates into country, first-level administrative area
 * and locality names and report them through a callback. geocodeLocation and geocode start a
 * GeocodeTask on a new thread. That task tries the platform geocoder first; if it fails, it calls
 * fetchAddress, which issues a GET for a JSON reply and hands it to parseAddress. The three name
 * fields are package-visible so that GeocodeTask and parseAddress can both write them, and
 * setCallback must run before any result can be delivered.
 */
package com.zalrilix.sdk.nrs.nr.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseLocator implements LocationListener{
	private static final String className = BaseLocator.class.getCanonicalName();
	
	private HttpURLConnection connection;
	private boolean busy;
	String country;
	String adminArea;
	String locality;

	protected LocationCallback callback;
	protected Context context;

	public BaseLocator(Context context) {
		this.context = context;
	}

	public void setCallback(LocationCallback callback) {
		this.callback = callback;
	}

	/**
	 * A null location is dropped without any callback.
	 */
	public void geocodeLocation(LocationProvider provider, Location location) {
		if (location != null)
			geocode(provider, location.getLatitude(), location.getLongitude());
	}

	public void geocode(LocationProvider provider, double latitude,
			double longitude) {
		// Each call starts its own thread, and onAddress is invoked on that worker thread rather
		// than on the caller's thread.
		new Thread(new GeocodeTask(this, latitude, longitude, provider)).start();
	}

	/**
	 * Runs on the geocoding worker thread and blocks on the network. The country argument is not
	 * read. Any exception, including a body that is not JSON, is caught and printed, so a failure
	 * produces no callback.
	 */
	final void fetchAddress(LocationProvider provider, String url,
			String country, double longitude, double latitude) {
		StringBuilder builder;
		try {
			busy = false;
			this.connection = ((HttpURLConnection) new URL(url)
					.openConnection());
			this.connection.setRequestMethod("GET");
			this.connection.setDoOutput(false);
			this.connection.setDoInput(true);
			builder = new StringBuilder();
			InputStreamReader httpMsg = new InputStreamReader(
					this.connection.getInputStream());
			BufferedReader readBuffer = new BufferedReader(httpMsg);
			// Only a 200 reply is parsed; any other code ends the request without a callback.
			if (this.connection.getResponseCode() == 200) {
				for (;;) {
					String line = readBuffer.readLine();
					if (line == null)
						break;
					builder.append(line + "\n");
				}
				JSONObject jSONObject = new JSONObject(builder.toString());
				parseAddress(provider, longitude, latitude, jSONObject);
			}

			httpMsg.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads only the first result. For each address component, the first string in its types array
	 * decides which field receives its long_name. The fields are cleared first so that names from
	 * an earlier lookup cannot mix in. For example, with components ordered locality, level-1
	 * area, country, the callback fires on the third component; if any of the three names is still
	 * empty after the last component, nothing is reported.
	 */
	private void parseAddress(LocationProvider provider, double longitude,
			double latitude, JSONObject jSONObject) throws JSONException {
		if ((jSONObject != null) && (jSONObject.has("results"))) {
			JSONArray results = jSONObject.getJSONArray("results");

			if ((results != null) && (results.length() > 0)) {
				JSONObject result = results.getJSONObject(0);
				if ((result != null) && (result.has("address_components"))) {
					JSONArray address_comps = result
							.getJSONArray("address_components");
					if ((address_comps != null) && (address_comps.length() > 0)) {
						this.country = null;
						this.adminArea = null;
						this.locality = null;
						int count = address_comps.length();
						for (int i = 0; i < count; i++) {
							JSONObject addrJSON = address_comps.getJSONObject(i);
							// 判断国家
							if (addrJSON.getJSONArray("types").getString(0)
									.equals("country"))
								country = addrJSON.getString("long_name");
							// 判断州区级别的名称
							if (addrJSON.getJSONArray("types").getString(0)
									.equals("administrative_area_level_1"))
								this.adminArea = addrJSON.getString("long_name");
							// 判断城市级别的名称
							if (addrJSON.getJSONArray("types").getString(0)
									.equals("locality"))
								this.locality = addrJSON.getString("long_name");

							if ((callback != null)
									&& (!TextUtils.isEmpty(country))
									&& (!TextUtils.isEmpty(adminArea))
									&& (!TextUtils.isEmpty(locality))) {
								callback.onAddress(provider, latitude,
										longitude, country, adminArea,
										this.locality);
								// Stops at the first complete set so the callback is not repeated
								// for later components.
								break;
							}
						}
					}
				}

			}

		}
	}
}
