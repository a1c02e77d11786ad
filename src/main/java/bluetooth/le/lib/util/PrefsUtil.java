/*
 * Typed reads and writes of SharedPreferences files named after the app package plus a suffix; the
 * stored type follows the runtime class of the value or the default. packageName is read from
 * ServiceDelegate.AppContext when the class initializes, so that context must be set before first
 * use.
 */
package bluetooth.le.lib.util;

import android.content.SharedPreferences;

import bluetooth.le.lib.delegate.ServiceDelegate;
import bluetooth.le.lib.exception.StorageException;

public final class PrefsUtil {
	public static final String packageName = ServiceDelegate.AppContext.getPackageName();

	public static void putPref(String prefName, String key, Object value) throws StorageException {
		// Mode 0 is MODE_PRIVATE; an empty prefName uses the bare package name.
		SharedPreferences.Editor editor = ServiceDelegate.AppContext.getSharedPreferences(packageName + (prefName.equals("") ? "" : "." + prefName), 0).edit();
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, ((Integer) value).intValue());
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, ((Boolean) value).booleanValue());
		} else if (value instanceof Float) {
			editor.putFloat(key, ((Float) value).floatValue());
		} else if (value instanceof Long) {
			editor.putLong(key, ((Long) value).longValue());
		} else {
			// Unsupported or null values throw before anything is written.
			throw new StorageException(value + " is not support type");
		}
		editor.apply();
		// apply queues an asynchronous write, then commit writes synchronously; commit's boolean
		// result is ignored.
		editor.commit();
	}

	@SuppressWarnings("unchecked")
	public static <T> T getPref(String prefName, String key, T defValue) {
		// A dot is always added here, so for an empty prefName the file name ends in a dot, unlike
		// in putPref.
		SharedPreferences sp = ServiceDelegate.AppContext.getSharedPreferences(packageName + "." + prefName, 0);
		T ret = null;
		if (defValue instanceof String) {
			ret = (T) sp.getString(key, (String) defValue);
		} else if (defValue instanceof Integer) {
			ret = (T) Integer.valueOf(sp.getInt(key, ((Integer)defValue).intValue()));
		} else if (defValue instanceof Boolean) {
			ret = (T) Boolean.valueOf(sp.getBoolean(key, ((Boolean)defValue).booleanValue()));
		} else if (defValue instanceof Float) {
			ret = (T) Float.valueOf(sp.getFloat(key, ((Float)defValue).floatValue()));
		} else if (defValue instanceof Long) {
			ret = (T) Long.valueOf(sp.getLong(key, ((Long)defValue).longValue()));
		}
		// Returns null when defValue is null or of an unsupported type.
		return ret;
	}
}
