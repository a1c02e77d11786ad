package com.fenvetix.cswiper;

import android.content.Context;

/**
 * The audio card reader on the headset jack and the types its listener sees: a swipe started here
 * runs the reader's session (CSwiperSession), whose callbacks run on the looper of the thread that
 * made the controller.
 */
public final class CSwiperController {
	private final CSwiperSession session;

	public CSwiperController(Context context, CSwiperController$CSwiperStateChangedListener listener) {
		this.session = new CSwiperSession(context, listener);
	}

	/** Asks the reader for a card swipe; the listener hears the card, or why there is none. */
	public void startCSwiper() {
		this.session.start();
	}

	public CSwiperController$CSwiperControllerState getCSwiperState() {
		return this.session.state;
	}

	/** Stops the reader and lets go of the headset receiver. */
	public void deleteCSwiper() {
		this.session.release();
	}

	public enum DecodeResult {
		DECODE_SUCCESS, DECODE_SWIPE_FAIL, DECODE_UNKNOWN_ERROR
	}
}
