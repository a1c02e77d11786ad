package com.fenvetix.host.examples;

import com.fenvetix.cswiper6.CSwiperController;
import com.newland.mobjack_me30e.MobileMSR;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * com.newland.mobjack_me30e: MobileMSR.newInstance(context, listener) makes the ME30E reader.
 * It stops there: its session's getAudioManager() asks for getSystemService("") (a hidden service
 * name), so the AudioTransmitter it builds gets no AudioManager.
 */
final class Me30eExample {

    static void run() throws Exception {
        try {
            MobileMSR reader = MobileMSR.newInstance(RuntimeEnvironment.getApplication(),
                    Examples.printing(CSwiperController.CSwiperStateChangedListener.class, new ArrayList<String>()));
            System.out.println("reader: " + reader + ", device present: " + reader.isDevicePresent());
        } catch (RuntimeException e) {
            System.out.println("MobileMSR.newInstance stopped: " + e);
            for (StackTraceElement at : e.getStackTrace()) {
                if (at.getClassName().startsWith("com.newland")) {
                    System.out.println("  at " + at);
                }
            }
        }
    }
}
