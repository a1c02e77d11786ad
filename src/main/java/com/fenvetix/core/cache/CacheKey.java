package com.fenvetix.core.cache;

import com.fenvetix.library.encryption.Digest;

/**
 * 缓存键: 由请求地址和规则指定的参数值生成, 作缓存文件名
 */
public final class CacheKey {

	private final String name;

	private CacheKey(String name) {
		this.name = name;
	}

	public static CacheKey create(String url, String keyParams) {
		return new CacheKey(Digest.md5(url + "#" + keyParams));
	}

	final String getName() {
		return name;
	}
}
