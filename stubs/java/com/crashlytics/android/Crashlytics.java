/*
 * Stand-in for Crashlytics (crash reporting), which no registry serves: the keys attached to crash
 * reports are kept in memory; no report is sent.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Crashlytics extends Fabric.Kit {
    private static final Map<String, String> keys = new ConcurrentHashMap<String, String>();

    public static void setString(String key, String value) {
        keys.put(key, value == null ? "" : value);
    }

    public static String getString(String key) {
        return keys.get(key);
    }
}
