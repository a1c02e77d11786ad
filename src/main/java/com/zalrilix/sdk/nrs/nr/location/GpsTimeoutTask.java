/*
 * Timer task that hands the locator's timeout handling to the main thread through its handler.
 */
package com.zalrilix.sdk.nrs.nr.location;

import java.util.TimerTask;

class GpsTimeoutTask extends TimerTask {
	final GpsLocator locator;

	GpsTimeoutTask(GpsLocator instance) {
		this.locator = instance;
	}

	@Override
	public void run() {
		this.locator.mainHandler.post(new TimeoutRunnable(this));
	}
}
