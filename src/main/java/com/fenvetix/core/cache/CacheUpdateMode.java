package com.fenvetix.core.cache;

/**
 * 缓存更新方式; 规则文件中写去掉前缀的名字, 如 "ByDate"
 */
public enum CacheUpdateMode {
	/** 永不过期 */
	CacheUpdateModeNever,
	/** 每次都过期 */
	CacheUpdateModeEveryTime,
	/** 按过期时间 */
	CacheUpdateModeByDate,
	/** 按规则版本 */
	CacheUpdateModeByVersion,
	/** 按版本和过期时间 */
	CacheUpdateModeByVersionAndDate;

	static CacheUpdateMode fromName(String name) {
		return valueOf("CacheUpdateMode" + name);
	}
}
