package com.newland.mobjack_me30e.inner;

/**
 * Notifies listener.onResetScreenCompleted() if a listener is set.
 */
class CallbackD
		implements Runnable {
	final CSwiperReader owner;

	CallbackD(CSwiperReader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.listener != null)
			this.owner.listener.onResetScreenCompleted();
	}
}
