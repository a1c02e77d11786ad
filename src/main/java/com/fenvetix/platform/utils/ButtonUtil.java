package com.fenvetix.platform.utils;

import android.os.SystemClock;

/**
 * 防止连续点击
 */
public class ButtonUtil {

    private static long lastClickTime = 0;

    /** 距上次点击不到 interval 毫秒时为 true (这次点击不计); 否则记下这次点击并返回 false */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
