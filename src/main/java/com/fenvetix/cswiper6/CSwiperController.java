package com.fenvetix.cswiper6;

/**
 * Types of the audio-jack card reader (not the Bluetooth controller in the .bluetooth package):
 * the reader state, the decode outcome and the listener that
 * {@code com.newland.mobjack_me30e.MobileMSR} reports to.
 */
public final class CSwiperController {

	private CSwiperController() {
	}

	public enum CSwiperControllerState {
		STATE_IDLE, STATE_WAITING_FOR_DEVICE, STATE_RECORDING, STATE_DECODING
	}

	public enum DecodeResult {
		DECODE_SWIPE_FAIL, DECODE_UNKNOWN_ERROR
	}

	/**
	 * Callbacks of the reader; they run on the thread that created the reader (its Handler).
	 */
	public interface CSwiperStateChangedListener {
		/** A swipe was seen but could not be read. */
		void onDecodeError(DecodeResult result);

		/** The reader stopped with an error code (MobileMSR.ERROR...) and a message. */
		void onError(int code, String message);

		/** PIN entry finished: the KSN, the encrypted PIN data and the code byte the device sent. */
		void onPinInputCompleted(String ksn, String encryptedPin, int code);

		/** A card was read: KSN, encrypted tracks and their lengths, random number, masked PAN, expiry and holder. */
		void onDecodeCompleted(String formatId, String ksn, String encryptedTracks, int track1Length,
				int track2Length, int track3Length, String randomNumber, String maskedPan,
				String expiryDate, String cardholderName);

		void onWaitingForCardSwipe();

		void onWaitingForPinInput();

		void onResetScreenCompleted();

		void onCardSwipeDetected();

		void onWaitingForDevice();

		void onDecodingStart();

		void onDevicePlugged();

		void onDeviceUnplugged();

		void onInterrupted();

		void onNoDeviceDetected();

		/** The device did not answer a command after its resends. */
		void onTimeout();
	}
}
