package com.newland.mobjack_me30e.inner;

/**
 * Notifies listener.onDecodingStart() if a listener is set.
 */
class CallbackG
		implements Runnable {
	final CSwiperReader owner;

	CallbackG(CSwiperReader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.listener != null)
			this.owner.listener.onDecodingStart();
	}
}
