package com.fenvetix.core.swiper;

/**
 * 刷卡器读出的 IC 卡信息
 */
public interface ICCardInfo {

	/** 交易证书 (TC) 的 55 域 */
	String getTcIcc55();

	/** 脚本处理结果的 55 域 */
	String getScpIcc55();

	/** 联机交易的 55 域 */
	String getIcc55();

	/** 主账号 */
	String getPan();

	/** 掩码后的主账号 */
	String getMaskPan();

	/** 二磁道数据 */
	String getTrack2();

	/** 卡片序列号 */
	String getCardSn();

	/** 服务点输入方式码 */
	String getPosemc();
}
