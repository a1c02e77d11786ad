package cn.com.melrevik.nfcos.client.libs.general;

import cn.com.melrevik.nfcos.communication.external.ApduExternalHandler;
import cn.com.melrevik.tsm.business.bean.BusinessOrder;
import cn.com.melrevik.tsm.business.bean.CardAppInfo;
import cn.com.melrevik.tsm.business.bean.CardAppRecord;
import cn.com.melrevik.tsm.business.bean.LoginInfo;
import cn.com.melrevik.tsm.business.bean.MainOrder;
import cn.com.melrevik.tsm.business.bean.PreDepositInfo;
import cn.com.melrevik.tsm.business.enums.EnumBusinessOrderType;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;
import cn.com.melrevik.tsm.business.enums.EnumOrderStatus;
import cn.com.melrevik.tsm.business.enums.EnumOrderType;
import cn.com.melrevik.tsm.business.exception.BusinessException;

import java.util.List;

/**
 * 客户端业务操作接口<br>
 * 此接口仅向外部提供BusinessManager中的必要接口，其他接口可以通过BusinessManager来直接调用
 * 
 */
public interface NfcosClientManager {

	/**
	 * 计算指定条件的订单数<br>
	 * 
	 * @param args
	 * @param terminalSeqNo
	 * @param accountId
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public int countOrders(EnumOrderType args, byte[] terminalSeqNo,
			byte[] accountId) throws BusinessException;

	/**
	 * 根据订单编号获取业务订单
	 * 
	 * @param orderSerialNo
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public BusinessOrder getOrder(byte[] orderSerialNo)
			throws BusinessException;

	/**
	 * 用户登录
	 * 
	 * @param username
	 * @param userkey
	 * @return
	 * @throws BusinessException
	 */
	public LoginInfo login(String username, String userkey)
			throws BusinessException;

	/**
	 * 创建包含指定数量的主订单
	 * 
	 * @param appType
	 * @param couponType
	 * @param amount
	 * @param message
	 * @param accountId
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public MainOrder createMainOrder(EnumCardAppType appType, int couponType,
			int amount, byte[] message, byte[] accountId)
			throws BusinessException;

	/**
	 * 获取货币数据
	 * 
	 * @param eCardType
	 * @return
	 * @throws BusinessException
	 */
	public Integer getCardAppBalance(EnumCardAppType eCardType)
			throws BusinessException;

	/**
	 * 列出订单
	 * 
	 * @param date
	 * @param appType
	 * @param orderType
	 * @param statusArray
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public List<BusinessOrder> listOrders(int date, EnumCardAppType appType,
			EnumBusinessOrderType orderType, List<EnumOrderStatus> statusArray)
			throws BusinessException;

	/**
	 * 设置Apdu数据传送接口
	 * 
	 * @param apduExternalHandler
	 */
	public void setApduHandler(ApduExternalHandler apduExternalHandler);

	/**
	 * verify 验证卡状态处理
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public boolean verify(byte[] orderNo, byte[] cardID)
			throws BusinessException;

	/**
	 * 一站式的操作方案
	 * 
	 * @param appType
	 * @param couponType
	 * @param amount
	 * @param message
	 * @param accountId
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public int processMainOrder(EnumCardAppType appType, int couponType,
			int amount, byte[] message, byte[] accountId)
			throws BusinessException;

	/**
	 * 
	 * 读取卡内部信息
	 * 
	 * @param appType
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public String readString(byte[] appType)
			throws BusinessException;

	/**
	 * 读取卡流水记录
	 * 
	 * @param appType
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public List<CardAppRecord> listCardAppRecords(EnumCardAppType appType)
			throws BusinessException;

	/**
	 * 查询指定主订单的状态
	 * 
	 * @param mainOrderSeriaNo
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public int queryStatus(byte[] mainOrderSeriaNo)
			throws BusinessException;

	/**
	 * 读取应用卡效期和id等信息
	 * 
	 * @param cardType
	 * @return
	 * @throws BusinessException
	 */
	public CardAppInfo getCardAppInfo(EnumCardAppType cardType)
			throws BusinessException;

	/**
	 * 获取预存信息
	 * 
	 * @param cardType
	 * @return
	 * @throws BusinessException
	 */
	public PreDepositInfo getPreDepositInfo(EnumCardAppType cardType)
			throws BusinessException;
}
