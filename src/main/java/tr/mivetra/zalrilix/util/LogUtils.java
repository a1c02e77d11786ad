package tr.mivetra.zalrilix.util;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {

	/** 为 false 时日志不写入文件 */
	public static boolean DEBUG = true;

	/** 1: 日志同时输出到 logcat, 0: 不输出 */
	public static int LOG_TYPE_2_LOGCAT = 1;

	/**
	 * 当前线程的ID, 写在每行日志的 tag 前
	 */
	public static String getCurrentIDStr() {
		return "[" + Thread.currentThread().getId() + "]";
	}

	/**
	 * 日志目录: 外部存储的应用目录下的 log, 没有时创建
	 */
	public static File getLogDir(Context context) {
		File base = context.getExternalFilesDir(null);
		File dir = new File(base != null ? base : context.getFilesDir(), "log");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 当天的日志文件, 每天一个
	 */
	public static String getLogFileName(Context context) {
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		return new File(getLogDir(context), day + ".log").getAbsolutePath();
	}
}
