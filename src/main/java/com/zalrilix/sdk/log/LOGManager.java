/*
 * Sends SDK log messages to Android's log under one fixed tag; only w and e write anything, while
 * v, d and i discard their input.
 */
package com.zalrilix.sdk.log;

import android.util.Log;

public class LOGManager {
	public static final String TAG = "ZalriLixLog";

	public static void v(String msg) {
	}

	public static void d(String msg) {
	}

	public static void i(String msg) {
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
