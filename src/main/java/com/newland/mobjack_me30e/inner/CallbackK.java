package com.newland.mobjack_me30e.inner;

/**
 * Notifies listener.onNoDeviceDetected() if a listener is set.
 */
class CallbackK
		implements Runnable {
	final CSwiperReader owner;

	CallbackK(CSwiperReader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.listener != null)
			this.owner.listener.onNoDeviceDetected();
	}
}
