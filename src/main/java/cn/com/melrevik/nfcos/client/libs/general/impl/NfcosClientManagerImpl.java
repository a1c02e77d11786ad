/*
 * Implements the client interface by delegating to the card app trade object of a BusinessManager.
 * The constructor obtains the manager and gives it a DBHelper, a fixed three-byte device info and
 * an Android logger, which also becomes the LogFactory log. The balance, record and card info
 * queries first send an AID selection through the stored APDU handler, so setApduHandler must be
 * called before them for that step to run. processMainOrder chains createMainOrder and
 * verifySignature into one numeric result code.
 */
package cn.com.melrevik.nfcos.client.libs.general.impl;

import cn.com.melrevik.nfcos.client.libs.general.NfcosClientManager;
import cn.com.melrevik.nfcos.client.libs.general.db.DBHelper;
import cn.com.melrevik.nfcos.client.libs.general.log.FMLog4Android;
import cn.com.melrevik.nfcos.client.libs.general.util.TagUitl;
import cn.com.melrevik.nfcos.communication.external.ApduExternalHandler;
import cn.com.melrevik.tsm.business.BusinessManager;
import cn.com.melrevik.tsm.business.BusinessManagerFactory;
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
import cn.com.melrevik.tsm.business.enums.EnumTerminalOpType;
import cn.com.melrevik.tsm.business.exception.BusinessException;
import cn.com.melrevik.util.BCCUtil;
import cn.com.melrevik.util.CRCUtil;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_CN;
import cn.com.melrevik.util.Util4Java;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

import java.util.List;

/**
 * 基于上层BusinessManager的实现了NfcosClientManager的实现<br>
 * 上层business直接拿来用
 * 
 */
public class NfcosClientManagerImpl implements NfcosClientManager {

	/**
	 * The card channel is kept here as well as inside the business manager, so card queries can
	 * select an application first; null means no selection is sent.
	 */
	private ApduExternalHandler apduHandler = null;

	// 传入的管理器
	private BusinessManager businessManager = null;

	// 日志管理
	private FMLog logger = null;

	/**
	 * Nine-byte AID used for every card type except EMPTY_AID_APP; its length matches the Lc byte
	 * 9 in selectApduHeader.
	 */
	private final static byte[] defaultAid = new byte[] { (byte) 0xA0, 0, 0, 0,
			3, (byte) 0x86, (byte) 0x98, 0x07, 1 };

	private final static byte[] emptyAid = new byte[] {};

	// 选择应用的APDU命令头（CLA INS P1 P2 Lc）
	private final static byte[] selectApduHeader = new byte[] { 0, (byte) 0xA4,
			4, 0, 9 };

	/**
	 * 默认空构造函数
	 */
	public NfcosClientManagerImpl() {
		// The manager must be obtained before the setters below, which all act on it.
		businessManager = BusinessManagerFactory.getInstance();
		// 设置本地数据处理
		businessManager.setLocalDataHandler(new DBHelper());
		// 设置设备信息
		businessManager.setDeviceInfo(new byte[] { 2, 1,
				(byte) EnumTerminalOpType.BASIC.getId() });
		// 使用android的日志实现
		logger = new FMLog4Android();
		// init runs before the logger is handed to LogFactory, so the logger is already set up
		// when it is registered there.
		logger.init();
		LogFactory.getInstance().setLog(logger);
	}

	/**
	 * 根据卡应用类型获取对应的默认aid
	 * 
	 * @param cType
	 * @return
	 */
	private static byte[] getAid(EnumCardAppType cType) {
		// Returns a copy so callers cannot change the shared constants. EMPTY_AID_APP maps to an
		// empty array, and any other type, null included, maps to the default AID.
		byte[] ret = null;
		try {
			if (cType == EnumCardAppType.EMPTY_AID_APP) {
				ret = emptyAid.clone();
			} else {
				ret = defaultAid.clone();
			}
		} catch (ManagerImplRuntimeException e) {
			// 忽略异常
		}
		return ret;
	}

	@Override
	public final int countOrders(EnumOrderType orderType, byte[] terminalSeqNo, byte[] accountId)
			throws BusinessException {
		int ret = 0;
		try {
			// Returns whatever createOrder yields for UNFINISHED orders; a BusinessException from
			// the trade layer passes straight to the caller.
			ret = businessManager.getCardAppTrade().createOrder(accountId, orderType, terminalSeqNo,
					EnumOrderStatus.UNFINISHED);
		} catch (ManagerImplRuntimeException e) {
			// 对于内部系统无需进行用于封装
		}
		return ret;
	}

	@Override
	public final BusinessOrder getOrder(byte[] orderNo) throws BusinessException {
		BusinessOrder ret = null;
		try {
			// The result comes straight from queryOrder, and a BusinessException propagates
			// unchanged.
			ret = businessManager.getCardAppTrade().queryOrder(orderNo);
		} catch (ManagerImplRuntimeException e) {
			// 对于内部系统无需进行用于封装
		}
		return ret;
	}

	@Override
	public final LoginInfo login(String userName, String userKey)
			throws BusinessException {
		LoginInfo ret = null;
		try {
			ret = businessManager.getCardAppTrade().login(userName, userKey);
		} catch (ManagerImplRuntimeException e) {
			// 对于内部系统无需进行用于封装
		}
		return ret;
	}

	@Override
	public final MainOrder createMainOrder(EnumCardAppType appType,
			int couponType, int amount, byte[] message, byte[] accountId)
			throws BusinessException {
		MainOrder ret = null;
		// For amount 300 (0x12C) the TLV value byte is 0x2C, so amounts above 255 wrap, and -1
		// becomes 0xFF.
		try {
			// 充值数据：标签0x02的TLV，值为金额的低8位
			byte[] data = FM_Bytes.concatArrays(
					TagUitl.encodeTlv((byte) 0x02,
							new byte[] { (byte) (amount & 0x000000FF) }),
					new byte[][] {});
			FM_CN.xorDecodeWithShift("", 4);
			new StringBuilder(BCCUtil.xorDecodeString("", 4, 119))
					.append(FM_Bytes.bytesToHex(data));
			// 创建主订单
			ret = businessManager.getCardAppTrade().createMainOrder(accountId,
					appType, data);
		} catch (ManagerImplRuntimeException e) {
			// 对于内部系统无需进行用于封装
		}
		return ret;
	}

	@Override
	public final Integer getCardAppBalance(EnumCardAppType cardType)
			throws BusinessException {
		Integer ret = null;
		// The balance is read after selecting the application that getAid picks for cardType;
		// without a handler the selection is skipped.
		try {
			// 连接卡 (未设置卡片通道时由下面的查询报错)
			if (apduHandler != null)
				apduHandler.buildRequest(getAid(cardType));
			// 读取余额
			ret = businessManager.getCardAppTrade().getCardAppStatus(cardType);
		} catch (ManagerImplRuntimeException e) {
			// 对于内部系统无需进行用于封装
		}

		return ret;
	}

	@Override
	public final List<BusinessOrder> listOrders(int data, EnumCardAppType cardType,
			EnumBusinessOrderType orderType, List<EnumOrderStatus> statusArray)
			throws BusinessException {

		List<BusinessOrder> ret = null;
		try {
			// 查询某一天的所有订单
			ret = businessManager.getCardAppTrade().queryOrders(data, cardType,
					orderType, statusArray);
		} catch (ManagerImplRuntimeException e) {
			// 对于内部系统无需进行用于封装
		}
		return ret;
	}

	@Override
	public final void setApduHandler(ApduExternalHandler apduHandler) {
		try {
			// Storing the handler here lets the card queries in this class select an application;
			// passing null turns that selection off.
			this.apduHandler = apduHandler;
			businessManager.setApduHandler(this.apduHandler);
		} catch (ManagerImplRuntimeException e) {
			// 对于内部系统无需进行用于封装
		}
	}

	@Override
	public final boolean verify(byte[] orderNo, byte[] cardDataArray)
			throws BusinessException {
		boolean ret = false;
		try {
			// 验证
			ret = businessManager.getCardAppTrade().verifySignature(orderNo, cardDataArray);
		} catch (ManagerImplRuntimeException e) {
			// 对于内部系统无需进行用于封装
		}
		return ret;
	}

	@Override
	public final int processMainOrder(EnumCardAppType appType, int couponType,
			int amount, byte[] message, byte[] accountId)
			throws BusinessException {
		// Returns 0 when the recharge order verifies. Otherwise it returns the numeric code of
		// VERIFY_FAILED, RECHARGE_FAILED or MAIN_ORDER_STATUS_INVALID, parsed from its string. A
		// BusinessException from any step propagates.
		int ret;

		// 创建主订单
		MainOrder mainOrder = createMainOrder(appType, couponType, amount,
				message, accountId);
		if (mainOrder != null) {

			if (mainOrder.getStatus() == EnumOrderStatus.SUCCESS) {
				// 取最后一个充值类型的业务订单
				BusinessOrder chargeOrder = null;
				// With recharge orders A then B, B is the one verified; null entries are skipped.
				for (BusinessOrder thisChargeOrder : mainOrder
						.getBusinessOrders()) {
					if (thisChargeOrder != null
							&& EnumBusinessOrderType.RECHARGE == thisChargeOrder
									.getOrderType()) {
						chargeOrder = thisChargeOrder;
					}
				}

				if (chargeOrder != null) {

					// The caller's message serves as the card data, checked against the recharge
					// order's serial rather than the main order's.
					if (businessManager.getCardAppTrade().verifySignature(
							chargeOrder.getSerialNo(), message)) {
						// 验证成功返回0
						ret = 0;
					} else {

						// Integer.parseInt throws NumberFormatException if a code string is not
						// numeric.
						ret = Integer
								.parseInt(BusinessException.ErrorMessage.VERIFY_FAILED
										.getCode());
					}
				} else {
					// Logging is skipped when there is no logger or it is disabled; the result
					// code is set either way.
					if (logger != null && logger.isLogEnabled()) {
						logger.log(Util4Java.xorDecodeUtil4Java("", 3, 51),
								CRCUtil.reverseXorString(5, ""));
					}
					ret = Integer.parseInt(BusinessException.ErrorMessage.RECHARGE_FAILED.getCode());
				}
			} else {
				// 主订单状态不是成功则直接返回
				ret = Integer.parseInt(BusinessException.ErrorMessage.MAIN_ORDER_STATUS_INVALID.getCode());
			}
		} else {
			// 如果主订单都无法生成则判断为充值失败
			ret = Integer.parseInt(BusinessException.ErrorMessage.RECHARGE_FAILED.getCode());
		}
		return ret;
	}

	@Override
	@Deprecated
	public final String readString(byte[] cardType) throws BusinessException {
		String text = null;
		try {
			// The raw bytes are passed as the card type to getTradeResult.
			text = businessManager.getCardAppTrade().getTradeResult(cardType);
		} catch (ManagerImplRuntimeException e) {
			// 内部处理
		}
		return text;
	}

	@Override
	public final List<CardAppRecord> listCardAppRecords(EnumCardAppType cardType)
			throws BusinessException {

		List<CardAppRecord> ret = null;
		// Records are read after the same AID selection as the balance query.
		try {
			// 连接卡 (未设置卡片通道时由下面的查询报错)
			if (apduHandler != null)
				apduHandler.buildRequest(getAid(cardType));

			// 查询卡内流水数据
			ret = businessManager.getCardAppTrade().getCardAppRecords(cardType);
		} catch (ManagerImplRuntimeException e) {
			// 对于内部系统无需进行用于封装
		}
		return ret;
	}

	@Override
	public final int queryStatus(byte[] mainOrderSeriaNo) throws BusinessException {
		// 0 is only the value held before getOrderStatus returns.
		int ret = 0;
		try {
			// 查询主订单状态
			ret = businessManager.getCardAppTrade().getOrderStatus(mainOrderSeriaNo);
		} catch (ManagerImplRuntimeException e) {
			// 对于内部系统无需进行用于封装
		}
		return ret;
	}

	@Override
	public final CardAppInfo getCardAppInfo(EnumCardAppType cardType)
			throws BusinessException {

		CardAppInfo ret = null;
		// The application is selected first, as in the balance and record queries.
		try {
			// 连接卡 (未设置卡片通道时由下面的查询报错)
			if (apduHandler != null)
				apduHandler.buildRequest(getAid(cardType));
			// 查询卡有效期和id
			ret = businessManager.getCardAppTrade().getCardAppInfo(cardType);
		} catch (ManagerImplRuntimeException e) {
			// 对于内部系统无需进行用于封装
		}
		return ret;
	}

	@Override
	public final PreDepositInfo getPreDepositInfo(EnumCardAppType cardType)
			throws BusinessException {
		PreDepositInfo ret = null;
		// Unlike the balance, record and info queries, this call sends no AID selection first.
		try {
			// 获取预存信息
			ret = businessManager.getCardAppTrade().getPreDepositInfo(cardType);
		} catch (ManagerImplRuntimeException e) {
			// 对于内部系统无需进行用于封装
		}
		return ret;
	}
}
