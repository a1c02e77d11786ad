package com.fenvetix.host;

import bluetooth.le.lib.StandInBox;

import com.fenvetix.host.watch.StandInWatch;

/**
 * THE START's stand-ins (test scope): each outside server and device the app talks to, started on
 * this machine, and the app's settings pointed at them.
 */
public final class StandIns {
    /** The watch's Bluetooth address and the box's. */
    public static final String WATCH_MAC = "C0:FE:00:00:00:01";
    public static final String BOX_MAC = "C0:FE:00:00:00:02";

    public final StandInWatch watch;
    public final StandInBox box;

    private StandIns() {
        watch = new StandInWatch(WATCH_MAC).install();
        box = new StandInBox(BOX_MAC, "LKL-M100", 0).install();
    }

    public static StandIns start() {
        return new StandIns();
    }

    public void stop() {
    }
}
