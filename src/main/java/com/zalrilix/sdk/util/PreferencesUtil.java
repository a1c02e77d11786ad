package com.zalrilix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
    public static final String PUBLIC_PRERENCES = "public";

    /**
     * Stores a String, Boolean, Integer, Long or Float under key in the named preferences file.
     */
    public static void setSharedPreferences(Context context, String file, String key, Object value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else {
            edit.putString(key, value == null ? null : value.toString());
        }
        edit.commit();
    }
}
