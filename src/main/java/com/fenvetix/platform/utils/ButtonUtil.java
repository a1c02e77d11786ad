package com.fenvetix.platform.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 防止连续点击
 */
public class ButtonUtil {

    /**
     * 每个间隔各自的上次点击时间: 页面的按钮 (800, 1000 毫秒) 与读 SIM 卡 (500 毫秒) 各记各的,
     * 点了刷新之后它要的读卡不算连点
     */
    private static Map<Long, Long> lastClickTimes = new HashMap<Long, Long>();

    /** 距上次点击不到 interval 毫秒时为 true (这次点击不计); 否则记下这次点击并返回 false */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        Long lastClickTime = lastClickTimes.get(interval);
        if (lastClickTime != null && now - lastClickTime < interval) {
            return true;
        }
        lastClickTimes.put(interval, now);
        return false;
    }
}
