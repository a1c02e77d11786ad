package com.newland.mobjack_me30e.inner;

/**
 * Passes card info to the listener if one is set, then always clears the card info in the
 * session.
 */
class AuxResultRunnable
		implements Runnable {
	final CSwiperReader owner;

	AuxResultRunnable(CSwiperReader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.listener != null) {
			FrameData frameData = this.owner.session.cardInfo;
			if (frameData != null)
				this.owner.listener.onPinInputCompleted(frameData.getLabel(), frameData.getHex(), frameData.getCode());
		}
		this.owner.session.cardInfo = null;
	}
}
