package com.newland.mtype.log;

import android.util.Log;

/**
 * Logger of the device SDK, written to android.util.Log under the owner's simple name.
 */
public class DeviceLogger {

    private final String tag;

    DeviceLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String msg) {
        Log.d(tag, msg);
    }

    public void debug(String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public void info(String msg) {
        Log.i(tag, msg);
    }

    public void info(String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }

    public void error(String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
