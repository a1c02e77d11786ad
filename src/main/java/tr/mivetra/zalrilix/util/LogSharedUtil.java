/*
 * Reads and writes typed values in SharedPreferences files named after the package, with the tag
 * added after a dot. FILE_NAME is computed when the class loads, from TRLog's context, so
 * TRLog.init must run before this class is first used.
 */
package tr.mivetra.zalrilix.util;

import android.content.Context;
import android.content.SharedPreferences;

import tr.mivetra.zalrilix.TRLog;

public class LogSharedUtil {

    public static final String FILE_NAME = TRLog.getContext().getPackageName();

    @SuppressWarnings("unchecked")
    public static <T> T get(String tag, String key, T defaultValue) {
        SharedPreferences sp = TRLog.getContext().getSharedPreferences(FILE_NAME + "." + tag, Context.MODE_PRIVATE);
        T value = null;
        // The runtime type of the default value picks the getter. A default of any other type, or
        // null, makes the method return null.
        if (defaultValue instanceof String) {
            value = (T) sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = (T) Integer.valueOf(sp.getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof Boolean) {
            value = (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Float) {
            value = (T) Float.valueOf(sp.getFloat(key, (Float) defaultValue));
        } else if (defaultValue instanceof Long) {
            value = (T) Long.valueOf(sp.getLong(key, (Long) defaultValue));
        }
        return value;
    }

    public static void set(String tag, String name, Object value) throws Exception {
        // An empty tag selects the file named after the package alone, whereas get always adds the
        // dot and the tag.
        SharedPreferences sp = TRLog.getContext().getSharedPreferences(FILE_NAME + (tag.equals("") ? "" : "." + tag),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        if (value instanceof String) {
            edit.putString(name, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(name, (Integer) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(name, (Boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(name, (Float) value);
        } else if (value instanceof Long) {
            edit.putLong(name, (Long) value);
        } else {
            // A value of any type other than the five supported ones throws before anything is
            // written.
            throw new Exception(value + " is not support type");
        }
        edit.apply();
        edit.commit();
    }

}
