package com.newland.mobjack_me30e.inner;

/**
 * Passes the swipe record's fields to the listener with an empty first argument; the record is
 * cleared even when no listener is set.
 */
class ReadResultRunnable
		implements Runnable {
	final CSwiperReader owner;

	ReadResultRunnable(CSwiperReader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.listener != null) {
			SwipeRecord record = this.owner.session.swipeRecord;
			if (record != null)
				this.owner.listener.onDecodeCompleted("", record.getTrack1(), record.getRawDataHex(), record.getErrorCode(), record.getExpiry(), record.getChecksum(), record.getHolder(), record.getMaskedNumber(), record.getTrack3(), record.getTrack2());
		}
		this.owner.session.swipeRecord = null;
	}
}
