package com.fenvetix.cswiper;

/**
 * Types of the audio card reader that its listener sees.
 */
public final class CSwiperController {

	private CSwiperController() {
	}

	public enum DecodeResult {
		DECODE_SUCCESS, DECODE_SWIPE_FAIL, DECODE_UNKNOWN_ERROR
	}
}
