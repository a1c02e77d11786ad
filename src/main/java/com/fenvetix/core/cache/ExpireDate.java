package com.fenvetix.core.cache;

/**
 * 过期时间点: 自保存起经过规则给出的秒数
 */
public final class ExpireDate {

	private final long millis;

	private ExpireDate(long millis) {
		this.millis = millis;
	}

	public static ExpireDate from(long expireSeconds) {
		return new ExpireDate(System.currentTimeMillis() + expireSeconds * 1000);
	}

	final long getMillis() {
		return millis;
	}
}
