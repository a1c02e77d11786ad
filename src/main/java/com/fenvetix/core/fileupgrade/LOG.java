/*
 * Writes debug messages for the file upgrade code at error level under one tag, and only when
 * Config reports debug mode.
 */
package com.fenvetix.core.fileupgrade;

import android.util.Log;

class LOG {
    private static String tag = "FileUpgrade";
    /**
     * Read once, when the class loads; later changes to the debug flag have no effect.
     */
    private static final boolean enabled = Config.getInstance().isDebug();

    public static void noOp() {
    }

    public static void logError(String message) {
        if (enabled) {
            Log.e(tag, message);
        }

    }

    public static void logException(String message, Throwable throwable) {
        if (enabled) {
            Log.e(tag, message, throwable);
        }

    }

    public static void logFormatted(String format, Object... args) {
        if (enabled) {
            // Formatting happens only when logging is enabled, so calls with logging disabled do
            // not pay for String.format.
            String message = String.format(format, args);
            Log.e(tag, message);
        }

    }
}
