package com.fenvetix.core.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.fenvetix.library.util.FileUtil;

/**
 * 文件缓存: 内容存于应用缓存目录下的子目录, 文件名为缓存键; 同名加 ".meta" 的文件记录
 * 保存时间、过期时间和版本
 */
public final class FileCache {

	private final File root;
	private File directory;

	public FileCache(Context context) {
		this.root = context.getCacheDir();
		this.directory = root;
	}

	public void setSubDirectory(String subDirectory) {
		this.directory = new File(root, subDirectory);
	}

	/** 无缓存时返回 null */
	public InputStream openCache(CacheKey key) {
		try {
			return new FileInputStream(dataFile(key));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	public void saveWithDate(CacheKey key, ExpireDate date, byte[] data) {
		save(key, date, null, data);
	}

	public void saveWithVersion(CacheKey key, String version, byte[] data) {
		save(key, null, version, data);
	}

	public void saveWithDateAndVersion(CacheKey key, ExpireDate date, String version, byte[] data) {
		save(key, date, version, data);
	}

	public boolean isExpiredByDate(CacheKey key) {
		JSONObject meta = readMeta(key);
		return meta == null || System.currentTimeMillis() >= meta.optLong("expire");
	}

	public boolean isExpiredByVersion(CacheKey key, String version) {
		JSONObject meta = readMeta(key);
		return meta == null || !meta.optString("version").equals(version);
	}

	public boolean isExpiredByVersionAndDate(CacheKey key, String version) {
		return isExpiredByVersion(key, version) || isExpiredByDate(key);
	}

	/** 缓存的保存时间, 如 "2015-06-01 12:00:00" */
	public String getCacheInfo(CacheKey key) {
		JSONObject meta = readMeta(key);
		return meta == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.format(new Date(meta.optLong("saved")));
	}

	private void save(CacheKey key, ExpireDate date, String version, byte[] data) {
		if (data == null) {
			return;
		}
		try {
			JSONObject meta = new JSONObject();
			meta.put("saved", System.currentTimeMillis());
			meta.put("expire", date == null ? Long.MAX_VALUE : date.getMillis());
			meta.put("version", version == null ? "" : version);
			FileUtil.createDirectory(directory.getAbsolutePath());
			write(dataFile(key), data);
			write(metaFile(key), meta.toString().getBytes("UTF-8"));
		} catch (JSONException | IOException ignored) {
		}
	}

	private JSONObject readMeta(CacheKey key) {
		try {
			return new JSONObject(FileUtil.readFile(metaFile(key).getAbsolutePath()));
		} catch (JSONException | IOException e) {
			return null;
		}
	}

	private static void write(File file, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	private File dataFile(CacheKey key) {
		return new File(directory, key.getName());
	}

	private File metaFile(CacheKey key) {
		return new File(directory, key.getName() + ".meta");
	}
}
