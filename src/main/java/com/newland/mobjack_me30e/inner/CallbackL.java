package com.newland.mobjack_me30e.inner;

/**
 * Notifies listener.onTimeout() if a listener is set.
 */
class CallbackL
		implements Runnable {
	final CSwiperReader owner;

	CallbackL(CSwiperReader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.listener != null)
			this.owner.listener.onTimeout();
	}
}
