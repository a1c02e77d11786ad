/*
 * Only clears the session's responseBytes; the listener is not called.
 */
package com.newland.mobjack_me30e.inner;

class ClearEntryRunnable
		implements Runnable {
	final CSwiperReader owner;

	ClearEntryRunnable(CSwiperReader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.session.responseBytes = null;
	}
}
