/*
 * Reads this app's own version from the PackageManager and checks whether the app is in the
 * foreground. isAppOnTop compares the app's package name with the result of getTopPackageName,
 * which scans running processes for one at foreground importance that lists this package.
 */
package com.fenvetix.library.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * 应用相关的工具类
 */
public class AppUtil {

	/**
	 * 获取apk版本号
	 */
	public static String getVersionCode(Context context) {
		try {
			// A null context yields "" instead of failing. versionCode is an int, so the "" prefix
			// turns a code of 12 into "12". Any lookup failure is rethrown as an unchecked
			// RuntimeException, so callers never handle a checked exception.
			return context == null ? "" : "" + context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 获取apk版本名
	 */
	public static String getVersionName(Context context) {
		try {
			// versionName is already text, but the concatenation turns a null versionName into the
			// string "null". A null context and lookup failures behave as in getVersionCode.
			return context == null ? "" : "" +context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 判断应用是否在前台显示
	 * @return 是 true 否 false
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAppOnTop(Context context){
		boolean result = false;
		if(context != null) {
			String packageName = context.getPackageName();
			String currentPackageName = getTopPackageName(context);
			// With a non-null context, getTopPackageName returns either this package's own name or
			// null. The comparison therefore reduces to whether some foreground process lists this
			// package.
			if(packageName != null && currentPackageName != null && currentPackageName.equals(packageName)) {
				result = true;
			}
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	private static String getTopPackageName(Context context){
		String pkgName = "";
		if(context == null) {
			pkgName = "";
		}else {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// A running process of this package with foreground importance decides the answer.
			List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
			// Null here, versus "" for a null context, lets isAppOnTop treat "no foreground process"
			// as not matching.
			pkgName = null;
			if(processInfos != null) {
				for(ActivityManager.RunningAppProcessInfo info : processInfos) {
					// Only the exact IMPORTANCE_FOREGROUND level counts; visible or service
					// importance does not. The first matching process ends the scan.
					if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							&& info.pkgList != null && Arrays.asList(info.pkgList).contains(context.getPackageName())) {
						pkgName = context.getPackageName();
						break;
					}
				}
			}
		}
		return pkgName;
	}
}
