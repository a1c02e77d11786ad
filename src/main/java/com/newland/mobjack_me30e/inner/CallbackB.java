package com.newland.mobjack_me30e.inner;

/**
 * Notifies listener.onWaitingForCardSwipe() if a listener is set.
 */
class CallbackB
		implements Runnable {
	final CSwiperReader owner;

	CallbackB(CSwiperReader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.listener != null)
			this.owner.listener.onWaitingForCardSwipe();
	}
}
