package com.newland.mobjack_me30e.inner;

/**
 * Notifies listener.onCardSwipeDetected() if a listener is set.
 */
class CallbackE
		implements Runnable {
	final CSwiperReader owner;

	CallbackE(CSwiperReader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.listener != null)
			this.owner.listener.onCardSwipeDetected();
	}
}
