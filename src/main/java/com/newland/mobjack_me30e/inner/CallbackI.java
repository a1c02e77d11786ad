package com.newland.mobjack_me30e.inner;

/**
 * Notifies listener.onDeviceUnplugged() if a listener is set.
 */
class CallbackI
		implements Runnable {
	final CSwiperReader owner;

	CallbackI(CSwiperReader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.listener != null)
			this.owner.listener.onDeviceUnplugged();
	}
}
