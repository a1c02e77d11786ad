package com.fenvetix.cswiper;

/**
 * Callbacks of the audio card reader session, run on the looper of the thread that made it.
 */
public interface CSwiperController$CSwiperStateChangedListener {
	void onCardSwipeDetected();

	/** A card was read; the strings are "" where the card format carries no such field. */
	void onDecodeCompleted(String formatId, String ksn, String track1, int track1Length,
			int track2Length, int track3Length, String track2, String cardNumber,
			String expirationDate, String cardholderName);

	void onDecodeError(CSwiperController.DecodeResult result);

	void onDecodingStart();

	void onDevicePlugged();

	void onDeviceUnplugged();

	void onError(int code, String message);

	void onInterrupted();

	void onNoDeviceDetected();

	void onTimeout();

	void onWaitingForCardSwipe();
}
