package com.fenvetix.cswiper;

/**
 * A key pressed on the reader's PIN pad.
 */
public enum CSwiperController$PINKey {
	KEY_0, KEY_1, KEY_2, KEY_3, KEY_4, KEY_5, KEY_6, KEY_7, KEY_8, KEY_9,
	KEY_PIN, KEY_BACK, KEY_CANCEL, KEY_ENTER, KEY_CLEAR, KEY_UNKNOWN
}
