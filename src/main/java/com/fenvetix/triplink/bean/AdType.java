package com.fenvetix.triplink.bean;

/**
 * 轮播图广告页类型
 */
public enum AdType {
	// 营销活动
	BUSINESS,
	// 广告页
	URL_PAGE
}
