package com.fenvetix.core.cache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缓存规则, 取自 assets/cacherule.json 的 rules 中的一项:
 * {"updateMode":"ByDate","expireTime":秒,"version":"1","keyParams":["参数名"],"allowExpired":false}
 */
public final class CacheRule {

	public CacheUpdateMode updateMode = CacheUpdateMode.CacheUpdateModeNever;
	private long expireTime;
	private String version = "";
	private final List<String> keyParams = new ArrayList<String>();
	private boolean allowExpired;

	/** 无此规则时返回 null */
	public static CacheRule fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		CacheRule rule = new CacheRule();
		rule.updateMode = CacheUpdateMode.fromName(json.optString("updateMode", "Never"));
		rule.expireTime = json.optLong("expireTime");
		rule.version = json.optString("version");
		rule.allowExpired = json.optBoolean("allowExpired");
		JSONArray keys = json.optJSONArray("keyParams");
		for (int i = 0; keys != null && i < keys.length(); i++) {
			rule.keyParams.add(keys.optString(i));
		}
		return rule;
	}

	/** 缓存有效秒数 */
	public long getExpireTime() {
		return expireTime;
	}

	public String getVersion() {
		return version;
	}

	/** 参与缓存键的请求参数名 */
	public List<String> getKeyParams() {
		return keyParams;
	}

	/** 过期后是否仍先返回缓存内容 */
	public boolean allowsExpired() {
		return allowExpired;
	}
}
