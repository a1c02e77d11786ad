package cn.com.melrevik.tsm.business.card.base;

import cn.com.melrevik.script.ApduHandler;
import cn.com.melrevik.tsm.business.bean.CardAppRecord;
import cn.com.melrevik.tsm.business.exception.BusinessException;

import java.util.List;

/**
 * 卡管理对象
 *
 */
public interface CardManager {

	 /**
     * 设置脚本命令处理器
     */
	 void setApduHandler(ApduHandler apduHandler);

	 /**
     * 获取卡片公交实体列表
     */
	 List<CardAppRecord> getAppRecords() throws BusinessException;

	 /**
     * 16进制（字符串）卡号
     */
	 String getSerialNumber() throws BusinessException;

	 /**
     * 16进制（二进制）卡号
     */
	 byte[] getSerialBytes() throws BusinessException;

	 /**
     * 获取公交余额
     */
	 int getBalance() throws BusinessException;

	 /**
     * 读取卡片模式标识
     */
	 String getCardMode() throws BusinessException;
}
