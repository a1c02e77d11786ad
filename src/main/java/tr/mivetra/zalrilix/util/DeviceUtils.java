package tr.mivetra.zalrilix.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

public class DeviceUtils {

	/**
	 * 外部存储是否可写
	 */
	public static boolean sdAvailible() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 崩溃报告里的设备与应用信息
	 */
	public static String buildSystemInfo(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append("#MODEL=").append(Build.MODEL).append("\n");
		sb.append("#MANUFACTURER=").append(Build.MANUFACTURER).append("\n");
		sb.append("#SDK_INT=").append(Build.VERSION.SDK_INT).append("\n");
		sb.append("#RELEASE=").append(Build.VERSION.RELEASE).append("\n");
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			sb.append("#VERSION_NAME=").append(info.versionName).append("\n");
			sb.append("#VERSION_CODE=").append(info.versionCode);
		} catch (Exception e) {
			sb.append("#VERSION=unknown");
		}
		return sb.toString();
	}
}
