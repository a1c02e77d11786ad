package com.zalrilix.sdk.log;

import android.util.Log;

/**
 * The SDK's logcat helper. The tag may be any object (some callers pass a level number); the
 * message is formatted with the arguments when there are any.
 */
public class LogUtil {

    public static void i(Object tag, String msg, Object... args) {
        Log.i(String.valueOf(tag), format(msg, args));
    }

    public static void d(Object tag, String msg, Object... args) {
        Log.d(String.valueOf(tag), format(msg, args));
    }

    public static void w(Object tag, String msg, Object... args) {
        Log.w(String.valueOf(tag), format(msg, args));
    }

    public static void e(Object tag, String msg, Object... args) {
        Log.e(String.valueOf(tag), format(msg, args));
    }

    private static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }
}
