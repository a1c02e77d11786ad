package com.fenvetix.core.swiper;

/**
 * 刷卡设备类型
 */
public enum ESwiperType {
	/** 手表 */
	Watch;

	/** 提醒模式写入设备的数据: 一个字节的模式值 */
	public byte[] getRemindMode(int mode) {
		return new byte[] { (byte) mode };
	}
}
