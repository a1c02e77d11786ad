/*
 * Routes every logging entry point through logError. logError writes only when DebugConfig.enabled
 * was true when this class loaded, and only when an exception is supplied. Helpers that pass just
 * a message or tag therefore print nothing. A supplied description becomes the log tag; otherwise
 * the tag is "FenvetixDebug".
 */
package com.fenvetix.library.util;

import android.util.Log;

import com.fenvetix.library.DebugConfig;

/**
 * 日志的相关记录与打印操作类
 */
@SuppressWarnings("unused")
public class LogUtil {

	/**
	 * The flag is copied once when the class initialises, so later changes to DebugConfig.enabled
	 * have no effect here.
	 */
	private static final boolean debugEnabled = DebugConfig.enabled;

	// ---------------- EmptyLog -------------------

	public static void logEmpty() {
		logError(null, null);
	}

	// ---------------- Exception -------------------


	public static void logException(Throwable exception) {
		logError(null, exception);
	}

	// ---------------- Message -------------------

	public static void logMessage(String message) {
		logError(message, null);
	}

	// ---------------- Tag and Exception -------------------
	public static void logTagged(String tag, Throwable exception) {
		logError(tag, exception);

	}

	// ------------------------------------------

	public static void logError(String desc, Throwable exception) {
		if (debugEnabled) {
			String tag = "";
			if (desc == null) {
				tag = "FenvetixDebug";
			} else {
				tag = desc;
			}
			if (exception != null) {
				// Only the exception's toString, meaning its class name and message, is logged at
				// error level; no stack trace is written.
				Log.e(tag, exception.toString());
			}
		}
	}

	public static void logLine(String tag, String message) {
		String line = "\n" + tag + "=!=";
		message += "\n";
		logMessage(line);
	}

	// ---------------- Trace markers -------------------

	public static void log() {
		logEmpty();
	}

	public static void out() {
		logEmpty();
	}

	public static void logWithTag(String tag) {
		logError(tag, null);
	}

	public static void print(String message) {
		logMessage(message);
	}

}
