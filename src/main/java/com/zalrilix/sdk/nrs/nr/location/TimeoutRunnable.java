package com.zalrilix.sdk.nrs.nr.location;

/**
 * Main-thread runnable that calls the timeout handling of the locator owning the task that posted
 * it.
 */
class TimeoutRunnable implements Runnable {
	final GpsTimeoutTask task;

	TimeoutRunnable(GpsTimeoutTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.locator.onGpsTimeout();
	}
}
