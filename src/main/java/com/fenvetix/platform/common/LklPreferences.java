/*
 * Wraps the app's default SharedPreferences in a lazily created singleton: each put stores one
 * value and commits it at once, and each get returns the stored value or a fixed fallback. One
 * editor is created up front and reused by every write.
 */
package com.fenvetix.platform.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvetix.core.LibApplicationEx;

public class LklPreferences {
	private static LklPreferences instance;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

    private LklPreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(LibApplicationEx.getInstance());
        editor = preferences.edit();
	}
	
	/**
	 * Synchronized so two threads cannot both see null and build two instances.
	 */
	public synchronized static LklPreferences getInstance() {
		if(instance == null){
			instance = new LklPreferences();
		}
		return instance;
	}

	public final void remove(String key) {
		editor.remove(key);
		// commit writes synchronously, so the caller blocks until the value is persisted; every
		// put below does the same.
		editor.commit();
	}

	public final void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}
	

	public final void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public final void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public final void putFloat(String key, float value) {
		editor.putFloat(key, value);
		editor.commit();
	}

	public final void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * Returns an empty string, not null, when the key is missing; use getStringWithDefault for
	 * another fallback.
	 */
	public final String getString(String key) {
		return preferences.getString(key, "");
	}

	public final String getStringWithDefault(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public final boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public final boolean getBooleanWithDefault(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	/**
	 * Missing keys read as 0, as in getFloat and getLong, so a stored 0 cannot be told apart from
	 * an absent key.
	 */
	public final int getInt(String key) {
		return preferences.getInt(key, 0);
	}

	public final float getFloat(String key) {
		return preferences.getFloat(key, 0);
	}

	public final long getLong(String key) {
		return preferences.getLong(key, 0L);
	}
	
}
