package com.newland.mobjack_me30e.inner;

/**
 * Notifies listener.onDevicePlugged() if a listener is set.
 */
class CallbackH
		implements Runnable {
	final CSwiperReader owner;

	CallbackH(CSwiperReader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.listener != null)
			this.owner.listener.onDevicePlugged();
	}
}
