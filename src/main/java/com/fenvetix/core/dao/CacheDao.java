/*
 * Persists string key-value pairs in the t_cache table and mirrors each value in memory. put
 * updates the map first, then inserts or updates the row. get answers from the map, or loads the
 * row on a miss and caches it. The table is created when the single instance is built.
 */
package com.fenvetix.core.dao;

import android.content.ContentValues;

import com.fenvetix.library.util.StringUtil;

import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sqlcipher.Cursor;

public class CacheDao extends BaseDao {

	/**
	 * volatile makes double-checked locking publish a fully constructed instance.
	 */
	private static volatile CacheDao instance;

	public static CacheDao getInstance() {

		if (instance == null) {
			synchronized (CacheDao.class) {
				if (instance == null) {
					instance = new CacheDao();
				}
			}
		}

		return instance;
	}

	private CacheDao() {

		// db is already set by BaseDao field initializers.
		db.execSQL(createTableSql);
	}

	private static final String createTableSql = MessageFormat.format(
			"create table if not exists {0} ({1} TEXT PRIMARY KEY," + "{2} Text)",
			"t_cache",
			"key", "cache_data");

	private final Map<String, String> cache = new ConcurrentHashMap<String, String>();

	public final boolean put(String key, String value) {

		if (StringUtil.isBlank(key) || StringUtil.isBlank(value)) {
			return false;
		}

		// The map is updated even when the database write fails.
		cache.put(key, value);

		ContentValues values = buildValues(key, value);
		Cursor cursor = queryRow(key);
		try {
			if (!cursor.moveToFirst()) {
				return insertRow(values) != -1;
			} else {
				// key is the primary key, so the update sets only cache_data.
				values.remove("key");
				return updateRow(key, values) != 0;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public final String get(String key) {

		// Returns an empty string for blank or unknown keys.
		return readValue(key, "");
	}

	private String readValue(String key, String defaultValue) {

		if (StringUtil.isBlank(key)) {
			return defaultValue;
		}

		if (cache.containsKey(key)) {
			defaultValue = cache.get(key);
			return defaultValue;
		} else {
			Cursor cursor = queryRow(key);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					// Column 1 is cache_data, since every column is selected in table order: key,
					// cache_data.
					defaultValue = cursor.getString(1);
					cache.put(key, defaultValue);
					return defaultValue;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return defaultValue;
		}
	}

	private long insertRow(ContentValues values) {

		return db.insert("t_cache", null, values);
	}

	private int updateRow(String key, ContentValues values) {

		return db.update("t_cache", values, String.format("%s=?", "key"),
				new String[] { key });
	}

	private Cursor queryRow(String key) {

		return db.query(
				"t_cache",
				null,
				String.format("%s=?", "key"),
				new String[] { key },
				null, null, null);
	}

	private static ContentValues buildValues(String key, String value) {

		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("cache_data", value);

		return values;
	}

}
