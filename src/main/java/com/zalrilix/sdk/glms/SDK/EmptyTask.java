/*
 * Runnable whose run method does nothing, for use as a no-op task.
 */
package com.zalrilix.sdk.glms.SDK;

final class EmptyTask implements Runnable {

	EmptyTask() {
	}

	@Override
	public void run() {

	}

}
