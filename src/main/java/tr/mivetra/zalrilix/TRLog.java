/*
 * Static entry point that stores the application context, sets the logcat switch from the flag,
 * obtains the shared log manager and installs its crash handler. The log methods and getContext
 * depend on the fields that init sets.
 */
package tr.mivetra.zalrilix;

import android.content.Context;

import tr.mivetra.zalrilix.logging.LogManager;
import tr.mivetra.zalrilix.logging.LogManagerFactory;
import tr.mivetra.zalrilix.util.LogUtils;

public class TRLog {

	private static LogManager     logManager;

	private static Context        context;

	public static Context getContext() {
		return context;
	}

	public static void init(Context context, boolean flag) {
		TRLog.context = context;
		if (flag) {
			LogUtils.LOG_TYPE_2_LOGCAT = 1;
		} else {
			LogUtils.LOG_TYPE_2_LOGCAT = 0;
		}
		TRLog.logManager = LogManagerFactory.getInstance(TRLog.context);
		TRLog.logManager.installCrashHandler();
	}

	/**
	 * Returns false when debug logging is off. Otherwise the write happens later on the manager's
	 * worker thread.
	 */
	public static boolean log(String tag, String message) {
		return TRLog.logManager.write(tag, message);
	}

	public static boolean log(String tag, String pattern, Object... args) {
		return TRLog.logManager.writeFormatted(tag, pattern, args);
	}
}
