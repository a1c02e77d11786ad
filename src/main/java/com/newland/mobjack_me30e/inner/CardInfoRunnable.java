/*
 * Sends the session's lastResult code and message to listener.onError when a listener is set, then
 * always clears lastResult.
 */
package com.newland.mobjack_me30e.inner;

class CardInfoRunnable
		implements Runnable {
	final CSwiperReader owner;

	CardInfoRunnable(CSwiperReader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.listener != null)
			this.owner.listener.onError(this.owner.session.lastResult.code, this.owner.session.lastResult.message);
		this.owner.session.lastResult = null;
	}
}
