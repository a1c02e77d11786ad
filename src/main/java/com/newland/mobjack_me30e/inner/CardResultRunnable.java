/*
 * Hands decodeResult to listener.onDecodeError when a listener is set, then always clears
 * decodeResult.
 */
package com.newland.mobjack_me30e.inner;

class CardResultRunnable
		implements Runnable {
	final CSwiperReader owner;

	CardResultRunnable(CSwiperReader owner) {
		this.owner = owner;
	}

	@Override
	public synchronized void run() {
		if (this.owner.listener != null)
			this.owner.listener.onDecodeError(this.owner.session.decodeResult);
		this.owner.session.decodeResult = null;
	}
}
