package com.zalrilix.sdk.nrs.nr.util;

import android.media.AudioManager;

public class CallUtil {

    /**
     * Routes call audio to the loudspeaker or back to the earpiece.
     */
    public static void enableSpeaker(AudioManager audioManager, boolean on) {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(on);
    }
}
