package com.newland.mobjack_me30e.inner;

/**
 * Passes the swipe record's fields to the listener with an empty first argument; the record is
 * finished even when no listener is set.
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
				this.owner.listener.a("", record.getKsn(), record.getEncryptedTracks(), record.getTrack1Length(), record.getTrack2Length(), record.getTrack3Length(), record.getRandomNumber(), record.getMaskedPan(), record.getExpiryDate(), record.getCardholderName());
		}
		CardSwipeHandler.finishSwipeRecord(this.owner.session);
	}
}
