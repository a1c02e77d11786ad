package com.newland.mobjack_me30e.inner;

/**
 * Notifies listener.onWaitingForPinInput() if a listener is set.
 */
class CallbackC
		implements Runnable {
	final CSwiperReader owner;

	CallbackC(CSwiperReader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.listener != null)
			this.owner.listener.onWaitingForPinInput();
	}
}
