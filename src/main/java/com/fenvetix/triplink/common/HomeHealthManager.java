/*
 * Holds rules for the home screen's health display; its one check rates deep sleep of two hours or
 * more as good.
 */
package com.fenvetix.triplink.common;

/**
 * 首页——相关展示内容，以及数据提示等
 * */

public class HomeHealthManager {
	
	//供 HomeHealthManager$InstanceHolder 创建单例
	HomeHealthManager(byte b) {
		this();
	}
	private HomeHealthManager() {
    }
	public static HomeHealthManager getInstance() {
		return HomeHealthManager$InstanceHolder.instance;
	}

	/**
	 * 深睡花费时间 ≥2小时 为优
	 */
	public static boolean isLongDeepSleep(int deepSleepMin) {
		return deepSleepMin >= 2*60;
	}
}
