package com.newland.mobjack_me30e.inner;

/**
 * Notifies listener.onInterrupted() if a listener is set.
 */
class CallbackJ
		implements Runnable {
	final CSwiperReader owner;

	CallbackJ(CSwiperReader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.listener != null)
			this.owner.listener.onInterrupted();
	}
}
