package com.fenvetix.cswiper;

/**
 * State of the audio card reader session.
 */
public enum CSwiperController$CSwiperControllerState {
	STATE_IDLE, STATE_DECODING
}
