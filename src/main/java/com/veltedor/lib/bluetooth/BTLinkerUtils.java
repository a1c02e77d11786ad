package com.veltedor.lib.bluetooth;

import android.content.Context;

/**
 * The band's own Bluetooth link. This step holds what the card-reader controller uses: the shared
 * instance, the OTA-mode flag, the DFU start and stop, and the time-span helper. The link itself
 * (connect, write, state callback) and the Nordic DFU service come with the OTA step.
 */
public class BTLinkerUtils {

    private static BTLinkerUtils instance;

    private final Context context;
    private volatile boolean otaMode;
    private String dfuPath;

    public BTLinkerUtils(Context context) {
        this.context = context;
        instance = this;
    }

    /** The instance last created, or null. */
    public static BTLinkerUtils getInstance() {
        return instance;
    }

    /**
     * Milliseconds from start:mid to mout:end, read as hours and minutes when inHours, else as
     * minutes and seconds; a span that passes the end of the day or hour wraps round.
     */
    public static long timeSpan(boolean inHours, int start, int mid, int mout, int end) {
        long unit = inHours ? 60_000L : 1_000L;
        long cycle = inHours ? 24 * 60 : 60 * 60;
        long from = start * 60L + mid;
        long to = mout * 60L + end;
        long span = to >= from ? to - from : to + cycle - from;
        return span * unit;
    }

    /** Marks the link as going into OTA mode, so it is not reconnected meanwhile. */
    public void enterOtaMode() {
        otaMode = true;
    }

    public boolean isOtaMode() {
        return otaMode;
    }

    /** Starts a firmware update from the package at path/name. */
    public void startDfu(Context ctx, String path, String name) {
        dfuPath = path + "/" + name;
    }

    /** Stops the firmware update and leaves OTA mode. */
    public void stopDfu(Context ctx) {
        dfuPath = null;
        otaMode = false;
    }
}
