/*
 * Serves and stores HTTP response bodies in a file cache under a "response" subdirectory, governed
 * by a named rule read from the app's cacherule.json asset. getCachedResponse loads the rule,
 * builds a key from the URL and the rule's chosen request parameters, and reads the cached bytes,
 * setting the expired flag and cache info as it goes. saveResponse reuses the rule and key kept
 * from that call, so it writes nothing unless a rule was loaded first. Both the expiry check on
 * reading and the storage form on writing switch on the rule's update mode.
 */
package com.fenvetix.core.http;

import com.fenvetix.core.cache.CacheKey;
import com.fenvetix.core.cache.CacheRule;
import com.fenvetix.core.cache.ExpireDate;
import com.fenvetix.core.cache.FileCache;
import com.fenvetix.library.net.HttpRequestParams;
import com.fenvetix.library.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * HTTP缓存
 */
public class HttpCache {

	private HttpRequest request;
	private HttpResponseHandler responseHandler; // 请求响应
	private String url;// 请求路径
	private String ruleName;// 规则名称
	/**
	 * Set by getCachedResponse; stays null when the rule name is blank or the rule fails to load,
	 * and saveResponse then does nothing.
	 */
	private CacheRule rule;// 规则
	/**
	 * Built only after a rule loads; saveResponse needs both rule and key.
	 */
	private CacheKey key;// 缓存Key
	private String cacheInfo; // 缓存信息
	/**
	 * Written only by readCache once a cache file opens, so it stays false when no cached entry
	 * exists.
	 */
	private boolean expired = false; // 是否过期

	/** 获取缓存信息 */
	public final String getCacheInfo() {
		return cacheInfo;
	}

	/** 是否过期 */
	public final boolean isExpired() {
		return expired;
	}

	public HttpCache(HttpRequest request) {
		init(request);
	}

	/** 初始化 */
	private void init(HttpRequest request) {
		this.request = request;
		this.responseHandler = request.getResponseHandler();
		this.url = request.getUrl();
		// The request's cache key serves as the rule name looked up in cacherule.json, not as the
		// file cache key.
		this.ruleName = request.getCacheKey();
	}

	/** 获取缓存 */
	public final byte[] getCachedResponse(String ruleName) {
		byte[] bytes = null;
		// The argument only gates the lookup; loadRule reads the ruleName field captured in init.
		if (!StringUtil.isBlank(ruleName)) {
			rule = loadRule();
			if (rule != null) {
				key = buildCacheKey();
				bytes = readCache();
			}
		}
		// Null when the name is blank, no rule loads, no cache file opens, or the entry is expired
		// and the rule does not allow expired content.
		return bytes;
	}

	/** 保存缓存 */
	protected final void saveResponse() {
		if (rule != null && key != null) {
			byte[] bytes = responseHandler.getResponseBody();

			FileCache fileCache = new FileCache(request.getContext()
					.getApplicationContext());
			fileCache.setSubDirectory("response");
			// Mirrors the expiry check in readCache: date rules store an expiry built from the
			// rule's expire time, version and every-time rules store the rule version, and the
			// combined mode stores both.
			switch (rule.updateMode) {
			case CacheUpdateModeByDate:
				ExpireDate date = ExpireDate.from(rule.getExpireTime());
				fileCache.saveWithDate(key, date, bytes);
				break;
			case CacheUpdateModeByVersion:
			case CacheUpdateModeEveryTime:
				fileCache.saveWithVersion(key, rule.getVersion(), bytes);
				break;
			case CacheUpdateModeByVersionAndDate:
				date = ExpireDate.from(rule.getExpireTime());
				fileCache.saveWithDateAndVersion(key, date, rule.getVersion(), bytes);
				break;
			// Modes not listed, such as never-update, are stored with the version.
			default:
				fileCache.saveWithVersion(key, rule.getVersion(), bytes);
				break;
			}
		}
	}

	/** 加载缓存 */
	private byte[] readCache() {
		byte[] bytes = null;
		FileCache fileCache = new FileCache(request.getContext()
				.getApplicationContext());
		fileCache.setSubDirectory("response");
		InputStream is = fileCache.openCache(key);
		if (is != null) {
			// Reset before each check so a previous read's result does not carry over.
			expired = false;
			switch (rule.updateMode) {
			case CacheUpdateModeByVersion:
				expired = fileCache.isExpiredByVersion(key, rule.getVersion());
				break;
			case CacheUpdateModeNever:
				expired = false;
				break;
			case CacheUpdateModeEveryTime:
				// Every-time entries always count as expired, so HttpRequest serves them and then
				// still sends a network request.
				expired = true;
				break;
			case CacheUpdateModeByDate:
				expired = fileCache.isExpiredByDate(key);
				break;
			case CacheUpdateModeByVersionAndDate:
				expired = fileCache.isExpiredByVersionAndDate(key, rule.getVersion());
				break;
			// An unlisted mode leaves expired false, so the entry is served as fresh.
			default:
				break;
			}

			if (!expired) {
				cacheInfo = fileCache.getCacheInfo(key);
				bytes = readStream(is);
			} else {
				// 已过期时，规则允许则仍返回缓存内容
				if (rule.allowsExpired()) {
					cacheInfo = fileCache.getCacheInfo(key);
					bytes = readStream(is);
				}
			}
		}
		return bytes;
	}

	/** 读取流内容 */
	private static byte[] readStream(InputStream is) {
		int len = 0;
		try {
			// The buffer is sized from available(); if that throws, len stays 0 and an empty array
			// is returned.
			len = is.available();
		} catch (IOException e) {

		}

		byte[] tmpBytes = new byte[len];
		try {
			is.read(tmpBytes);
		} catch (IOException ignored) {

		}

		return tmpBytes;
	}

	/** 建缓存键 */
	private CacheKey buildCacheKey() {
		List<String> keys = rule.getKeyParams();
		HttpRequestParams params = request.getParams();

		StringBuilder sb = new StringBuilder();
		// Only non-empty String values are used, each followed by a dot: with key params [city,
		// page], city=bj and page=2 the suffix is "bj.2.", and missing or non-String values are
		// skipped.
		for (String key : keys) {
			Object obj = params.getParam(key);
			if (obj != null) {
				if (!"".equals(obj)
						&& obj instanceof String) {
					sb.append((String) obj);
					sb.append(".");
				}
			}
		}

		return CacheKey.create(url, sb.toString());
	}

	/** 加载缓存规则 */
	private CacheRule loadRule() {
		CacheRule rule = null;
		if (StringUtil.isValid(ruleName)) {
			try {
				InputStream inputStream = request.getContext().getAssets()
						.open("cacherule.json");
				byte[] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				inputStream.close();

				String resultString = new String(buffer);
				JSONObject jsonObject = new JSONObject(resultString);
				JSONObject rulesObject = jsonObject.getJSONObject("rules");
				// An unknown rule name gives null from optJSONObject, which is passed on to
				// CacheRule.fromJson; any exception while reading or parsing is swallowed and
				// leaves rule null.
				JSONObject ruleObject = rulesObject.optJSONObject(ruleName);
				rule = CacheRule.fromJson(ruleObject);
			} catch (Exception ignored) {
			}
		}

		return rule;
	}

}
