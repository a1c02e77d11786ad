/*
 * Runs once on the Timer's thread. In stop mode it stops the reader; otherwise it finishes the
 * session with error code -2 and a fixed message.
 */
package com.newland.mobjack_me30e.inner;

import com.newland.mobjack.inner.ErrorCode;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
	final CSwiperReader owner;
	private final boolean stopOnTimeout;

	TimeoutTask(CSwiperReader owner, boolean stopOnTimeout) {
		this.owner = owner;
		this.stopOnTimeout = stopOnTimeout;
	}

	@Override
	public void run() {
		if (this.stopOnTimeout) {
			this.owner.stopCSwiper();

			return;
		}
		this.owner.session.finishWithResult(new ErrorCode(-2, "上电响应失败"));
	}
}
