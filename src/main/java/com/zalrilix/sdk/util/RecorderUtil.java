package com.zalrilix.sdk.util;

import android.media.MediaRecorder;

/**
 * Holds the recorder of a voice message while it records.
 */
public class RecorderUtil {
    private static RecorderUtil instance;
    private MediaRecorder recorder;

    public static synchronized RecorderUtil getInstance() {
        if (instance == null) {
            instance = new RecorderUtil();
        }
        return instance;
    }

    /**
     * Stops and frees the recorder; does nothing when none records.
     */
    public synchronized void stop() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any data was recorded
        }
        recorder.release();
        recorder = null;
    }
}
