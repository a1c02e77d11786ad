/*
 * Runs card-application business operations against a remote platform and against the card, using
 * the CardBusinessBasic instance given to the constructor as its only collaborator. Most
 * platform-facing methods follow one sequence: check the business base and message handler, read a
 * session key index from configuration under a message code, validate the terminal with it, build
 * a tagged request, transmit it, compare the first two response bytes with the platform success
 * code, and close the APDU handler. Card-reading methods instead get a CardManager for the card
 * type, check and attach the shared ApduHandler, read card data and reset the handler in a finally
 * block. getOrderStatus and verifySignature alternate between platform and card: scripts arrive
 * with a continue code, the script handler runs them, and results go back in message 9001. A
 * successful plain login keeps the user name in an instance field.
 */
package cn.com.melrevik.tsm.business.core;

import cn.com.melrevik.FM_Exception;
import cn.com.melrevik.communication.message.IMessage;
import cn.com.melrevik.communication.message.IMessageHandler;
import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.script.ApduHandler;
import cn.com.melrevik.script.ApduHandler.ApduHandlerType;
import cn.com.melrevik.script.bean.ApduReponseList;
import cn.com.melrevik.script.bean.ApduRequestList;
import cn.com.melrevik.script.exception.FMScriptHandleException;
import cn.com.melrevik.script.exception.FMScriptHandleException.ScriptHandleExceptionType;
import cn.com.melrevik.tsm.business.CardAppTrade;
import cn.com.melrevik.tsm.business.bean.BusinessOrder;
import cn.com.melrevik.tsm.business.bean.CardAppInfo;
import cn.com.melrevik.tsm.business.bean.CardAppRecord;
import cn.com.melrevik.tsm.business.bean.LoginInfo;
import cn.com.melrevik.tsm.business.bean.MainOrder;
import cn.com.melrevik.tsm.business.bean.PreDepositInfo;
import cn.com.melrevik.tsm.business.card.CardManagerFactory;
import cn.com.melrevik.tsm.business.card.base.CardManager;
import cn.com.melrevik.tsm.business.constants.Constants.RespCodeonse4Platform;
import cn.com.melrevik.tsm.business.enums.EnumBusinessOrderType;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;
import cn.com.melrevik.tsm.business.enums.EnumCardIoType;
import cn.com.melrevik.tsm.business.enums.EnumOrderStatus;
import cn.com.melrevik.tsm.business.enums.EnumOrderType;
import cn.com.melrevik.tsm.business.exception.BusinessException;
import cn.com.melrevik.tsm.business.exception.BusinessException.ErrorMessage;
import cn.com.melrevik.util.BCCUtil;
import cn.com.melrevik.util.CRCUtil;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_CN;
import cn.com.melrevik.util.FM_Int;
import cn.com.melrevik.util.FM_Long;
import cn.com.melrevik.util.FM_Shorts;
import cn.com.melrevik.util.FM_Utils;
import cn.com.melrevik.util.Util4Java;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * 卡应用业务处理器接口的默认实现
 * 
 * 
 */
public class CardAppTradeImpl implements CardAppTrade {
	/**
	 * Fetched in the constructor and fetched again at the start of each public method while it is
	 * still null. Every log call checks it for null, so the methods also run with no logger.
	 */
	FMLog      log             = null;
	/**
	 * The class name, passed as the tag of every log entry written here.
	 */
	private final String logTag = CardAppTradeImpl.class.getName();

	/**
	 * Supplies the message handler, APDU handler, script handler, configuration, terminal
	 * validation, transmit, closeApduHandler and throwError. Most public methods check it for null
	 * before any use. The three card-reading methods call it without that check.
	 */
	private CardBusinessBasic cardBusiness;

	/**
	 * Only stores the collaborator and fetches a logger. The logger may still be null at this
	 * point, which is why each method fetches it again.
	 */
	public CardAppTradeImpl(CardBusinessBasic cardBiz){
		cardBusiness = cardBiz;
		log          = LogFactory.getInstance().getLog();
	}

	// 登录名
	private String loginName;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int createOrder(byte[] orderBytes, EnumOrderType orderType, byte[] cardApp, EnumOrderStatus orderStatus) throws BusinessException {
		// Used as the operation label. It is passed to validateTerminal and put in front of the
		// texts of the session-index errors.
		String sessionKey    = FM_Shorts.xorDecodeShorts(5, 22, "");

		if(log == null)
			log = LogFactory.getInstance().getLog();
		if(log != null)
			BCCUtil.xorDecodeString("", 2, 51);

		// Fails before any configuration lookup or transmission, so nothing is sent when the
		// business base is absent.
		if(cardBusiness == null){
			if(log != null)
				log.error(logTag, FM_Bytes.xorDecodeFmBytes("", 2, 115));

			throw new BusinessException(FM_Utils.xorDecodeUtils(4, 16, ""), ErrorMessage.BUSINESS_BASIC_NULL);
		}

		// 取消息处理器
		IMessageHandler messageHandler = cardBusiness.getMessageHandler();
		// Without a message handler no request can be built, so this is checked before the session
		// index is read.
		if(messageHandler == null){
			if(log != null)
				log.error(logTag, Util4Java.xorDecodeUtil4Java("", 5, 84));

			throw new BusinessException(FM_Utils.xorDecodeUtils(3, 118, ""), ErrorMessage.MESSAGE_HANDLER_NULL);
		}

		// 获取创建订单的终端会话密钥索引码
		String sessionIndex = cardBusiness.getConfigValue(1171);
		// The index is looked up under 1171, the same code as the request message built below. It
		// is then given to both validateTerminal and transmit.
		if(sessionIndex == null){
			if(log != null)
				log.error(logTag, sessionKey + BCCUtil.xorDecodeString("", 3, 4));

			throw new BusinessException(sessionKey + FM_Long.xorDecodeLong("", 3), ErrorMessage.SESSION_KEY_INDEX_NULL);
		}

		// 验证终端
		cardBusiness.validateTerminal(sessionKey, sessionIndex);

		// 构建请求数据
		byte[] content = null;
		// Tags are added in a fixed order. Optional ones are skipped when their input is null or
		// empty, so an all-null call sends a message with no tags.
		IMessage message = messageHandler.getMessage(1171);
		try{
			ITag tag = null;
			// Order bytes go in tag 0x47 only when the array has at least one byte.
			if(orderBytes != null && orderBytes.length > 0){
				tag = messageHandler.getTag((byte) 0x47);
				tag.indexOfTagBytes(orderBytes);
				message.addTag(tag);
			}
			// The card-app bytes and the order status are nested under this check. When orderType
			// is null, those two tags are left out even if their arguments are given.
			if(orderType != null){
				tag = messageHandler.getTag((byte) 0x65);
				tag.lengthOfChild(orderType.getId());
				message.addTag(tag);

				// The tag for the card-app bytes depends on the order type: TRADE uses 0x69,
				// BUSINESS uses 0x11 and PAYMENT uses 0x6A.
				if(cardApp != null && cardApp.length > 0){
					if(EnumOrderType.TRADE == orderType)
						tag = messageHandler.getTag((byte) 0x69);
					if(EnumOrderType.BUSINESS == orderType)
						tag = messageHandler.getTag((byte) 0x11);
					if(EnumOrderType.PAYMENT == orderType)
						tag = messageHandler.getTag((byte) 0x6A);

					tag.indexOfTagBytes(cardApp);
					message.addTag(tag);
				}
				// The status goes in as its numeric id through lengthOfChild, the same way as the
				// order type.
				if(orderStatus != null){
					tag = messageHandler.getTag((byte) 0x15);
					tag.lengthOfChild(orderStatus.getId());
					message.addTag(tag);
				}
			}

			// Serialization can throw FMCommunicationMessageException, just like the tag setters.
			// The catch below turns it into MESSAGE_BUILD_FAILED through throwError.
			content = message.toBytes();
		}catch(FMCommunicationMessageException e){
			if(log != null)
				log.error(logTag, FM_Exception.decodeString(1, 68, "") + Util4Java.stackTraceToString(e));

			cardBusiness.throwError(FM_Int.xorDecodeInt(1, ""), ErrorMessage.MESSAGE_BUILD_FAILED, false);
		}

		// The reply holds a two-byte result code followed by the message body.
		byte[] responseBytes = cardBusiness.transmit(content, BCCUtil.xorDecodeString("", 3, 42), false, sessionIndex);

		// check the response code
		byte[] responseCode = Arrays.copyOf(responseBytes, 2);

		// The handler is closed before the code is checked, so it is released whether the call
		// succeeded or not.
		cardBusiness.closeApduHandler(false);

		// Arrays.copyOf pads a short reply with zeros. A one-byte reply {0x12}, for example, is
		// compared as {0x12, 0x00}. A non-success code is returned as an int from FM_CN.bcdToInt
		// instead of being thrown.
		if(!Arrays.equals(RespCodeonse4Platform.SUCCESS, responseCode)){
			if(log != null)
				log.warn(logTag, FM_Int.xorDecodeInt(4, "") + FM_Bytes.bytesToHex(responseBytes));

			return FM_CN.bcdToInt(responseCode);
		}

		// Zero is the success result. Any platform failure comes back through the converted code
		// above.
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final BusinessOrder queryOrder(byte[] orderBytes) throws BusinessException {
		// The label passed to validateTerminal and put in front of the session-index error texts.
		String sessionKey = FM_Shorts.xorDecodeShorts(3, 5, "");

		if(log == null)
			log = LogFactory.getInstance().getLog();
		if(log != null)
			new StringBuilder(FM_Shorts.xorDecodeShorts(3, 39, "")).append(FM_Bytes.bytesToHex(orderBytes)).append(Util4Java.xorDecodeUtil4Java("", 4, 88));

		// Same guard order as createOrder: business base, then message handler, then session
		// index, then terminal validation.
		if(cardBusiness == null){
			if(log != null)
				log.error(logTag, BCCUtil.xorDecodeString("", 2, 97));

			throw new BusinessException(FM_Long.xorDecodeLong("", 4), ErrorMessage.BUSINESS_BASIC_NULL);
		}

		// 获取消息处理器
		IMessageHandler messageHandler = cardBusiness.getMessageHandler();
		if(messageHandler == null){
			if(log != null)
				log.error(logTag, FM_Exception.decodeString(3, 49, ""));

			throw new BusinessException(FM_CN.xorDecodeWithShift("", 4), ErrorMessage.MESSAGE_HANDLER_NULL);
		}

		// 获取终端会话密钥索引码
		String sessionIndex = cardBusiness.getConfigValue(1122);
		// Looked up under 1122, the same code that fetchOrderDetail uses for its request.
		if(sessionIndex == null){
			if(log != null)
				log.error(logTag, sessionKey + FM_Shorts.xorDecodeShorts(5, 53, ""));

			throw new BusinessException(sessionKey + FM_Int.xorDecodeInt(2, ""), ErrorMessage.SESSION_KEY_INDEX_NULL);
		}
		// 检验当前终端的有效性
		cardBusiness.validateTerminal(sessionKey, sessionIndex);

		// Builds, sends and parses the request. A bad platform code or a missing order tag is
		// reported through throwError inside that helper.
		BusinessOrder businessOrder = fetchOrderDetail(orderBytes, messageHandler, sessionIndex);
		// 关闭apdu辅助器
		cardBusiness.closeApduHandler(false);

		// The order comes from the 0x1A tag of the reply. It is null only if parsing did not
		// produce one.
		return businessOrder;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final CardAppInfo getCardAppInfo(EnumCardAppType apduHandlerType) throws BusinessException {
		// Unlike the platform methods, this one sends no platform message. It reads data directly
		// from the card.
		if(log == null)
			log = LogFactory.getInstance().getLog();
		if(log != null)
			BCCUtil.xorDecodeString("", 1, 31);

		// 返回卡信息
		CardAppInfo cardInfo         = new CardAppInfo();
		// The name is set before the card is touched, so the early return below still carries it.
		cardInfo.setAppName(BCCUtil.xorDecodeString("", 2, 115));
		// The instance returned here is discarded. createManager is called statically on the next
		// line.
		CardManagerFactory.getInstance();
		// The manager depends on the card-app type. When the factory returns null, the method logs
		// and returns the info that has only a name, instead of throwing.
		CardManager  cardManager = CardManagerFactory.createManager(apduHandlerType);
		if(cardManager == null){
			if(log != null)
				log.error(logTag, FM_Utils.xorDecodeUtils(3, 112, ""));

			return cardInfo;
		}

		// 取APDU处理器
		ApduHandler appHandler = cardBusiness.getApduHandler();
		// A missing handler is reported with APDU_HANDLER_NULL and the false flag.
		if(appHandler == null){
			if(log != null)
				log.error(logTag, BCCUtil.xorDecodeString("", 5, 6));

			cardBusiness.throwError(CRCUtil.reverseXorString(3, ""), ErrorMessage.APDU_HANDLER_NULL, false);
		}
		// 检查apdu辅助器状态
		if(appHandler.isSent()){
			if(log != null)
				log.error(logTag, CRCUtil.reverseXorString(2, ""));

			cardBusiness.throwError(FM_Utils.xorDecodeUtils(3, 89, ""), ErrorMessage.APDU_HANDLER_IN_USE, false);
		}
		else
			appHandler.isComplete();

		// The manager issues its card commands through the handler attached here, so this must
		// come before the reads.
		cardManager.setApduHandler(appHandler);
		// The reads run in this order: serial number into appId, serial bytes into certificate,
		// balance into priority, card mode into label. A failure in any of them stops the ones
		// after it.
		try{
			// 	卡片数据
			cardInfo.setAppId(cardManager.getSerialNumber());
			cardInfo.setCertificate(cardManager.getSerialBytes());
			cardInfo.setPriority(cardManager.getBalance());
			cardInfo.setLabel(cardManager.getCardMode());
		}catch(BusinessException e){
			if(log != null)
				log.warn(logTag, FM_Int.xorDecodeInt(4, ""));

			cardBusiness.throwError(CRCUtil.reverseXorString(3, ""), ErrorMessage.APDU_EXECUTE_FAILED, true);
		}finally{
			// Runs on success and on failure, so this read's handler state does not carry into the
			// next operation.
			appHandler.reset();
		}

		if(log != null)
			BCCUtil.xorDecodeString("", 5, 15);

		// When the reads succeed, the returned info holds the name plus the four values read from
		// the card.
		return cardInfo;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final LoginInfo login(String userName, String pwd) throws BusinessException {
		// The label passed to validateTerminal and put in front of the session-index error texts.
		String sessionKey    = BCCUtil.xorDecodeString("", 5, 64);

		if(log == null)
			log = LogFactory.getInstance().getLog();
		if(log != null)
			FM_Shorts.xorDecodeShorts(1, 88, "");
		// A null or empty name or password is rejected before any collaborator is touched.
		if(userName == null || "".equals(userName) || pwd == null || "".equals(pwd))
			throw new BusinessException(FM_Utils.xorDecodeUtils(1, 20, ""), ErrorMessage.INVALID_PARAMETER);// 用户名密码不能为空

		if(cardBusiness == null){
			if(log != null)
				log.error(logTag, FM_Exception.decodeString(1, 103, ""));

			throw new BusinessException(FM_Bytes.xorDecodeFmBytes("", 2, 60), ErrorMessage.BUSINESS_BASIC_NULL);
		}

		// 获取消息处理器
		IMessageHandler messageHandler = cardBusiness.getMessageHandler();
		// Checked before the configuration is read, so a missing handler is reported even when the
		// configuration is also missing.
		if(messageHandler == null){
			if(log != null)
				log.error(logTag, FM_Long.xorDecodeLong("", 3));

			throw new BusinessException(CRCUtil.reverseXorString(3, ""), ErrorMessage.MESSAGE_HANDLER_NULL);
		}

		// 获取系统配置
		String   flag = null;
		// The configuration prefix becomes the value of tag 0x89 in the request. A missing
		// configuration is only logged here, but it leaves the flag null, which the following
		// check rejects with INVALID_PARAMETER.
		Configration config  = cardBusiness.getConfiguration();
		if(config != null)
			flag = config.getPrefix();
		else if(log != null)
			log.error(logTag, FM_Exception.decodeString(2, 97, ""));

		// 系统配置
		if(flag == null){
			if(log != null)
				log.error(logTag, Util4Java.xorDecodeUtil4Java("", 3, 61));

			throw new BusinessException(Util4Java.xorDecodeUtil4Java("", 4, 64), ErrorMessage.INVALID_PARAMETER);
		}

		// 获取登录会话密钥索引码
		String sessionIndex = cardBusiness.getConfigValue(1022);
		// Looked up under 1022, the same code as the login request message.
		if(sessionIndex == null){
			if(log != null)
				log.error(logTag, sessionKey + FM_Shorts.xorDecodeShorts(4, 48, ""));

			throw new BusinessException(sessionKey + FM_Long.xorDecodeLong("", 3), ErrorMessage.SESSION_KEY_INDEX_NULL);
		}
		// 检验当前终端的有效性
		cardBusiness.validateTerminal(sessionKey, sessionIndex);

		// 构建请求数据
		byte[] content = null;
		// Three string tags are added in order: 0x02 holds the user name, 0x03 the password and
		// 0x89 the configuration prefix.
		IMessage message = messageHandler.getMessage(1022);
		try{
			ITag tag = messageHandler.getTag((byte) 0x02);
			tag.indexOfName(userName);
			message.addTag(tag);
			tag = messageHandler.getTag((byte) 0x03);
			tag.indexOfName(pwd);
			message.addTag(tag);
			tag = messageHandler.getTag((byte) 0x89);
			tag.indexOfName(flag);
			message.addTag(tag);

			content = message.toBytes();
		}catch(FMCommunicationMessageException e){
			if(log != null)
				log.error(logTag, FM_Utils.xorDecodeUtils(5, 9, "") + Util4Java.stackTraceToString(e));

			cardBusiness.throwError(CRCUtil.reverseXorString(4, ""), ErrorMessage.MESSAGE_BUILD_FAILED, false);
		}

		// The reply is read as a two-byte code followed by an optional body.
		byte[] response             = cardBusiness.transmit(content, BCCUtil.xorDecodeString("", 5, 72), false, sessionIndex);

		// check the response code
		byte[] responseCode         = new byte[2];
		// Unlike Arrays.copyOf elsewhere, System.arraycopy throws ArrayIndexOutOfBoundsException
		// when the reply is shorter than two bytes.
		System.arraycopy(response, 0, responseCode, 0, 2);

		// 登录结果
		LoginInfo loginResult       = new LoginInfo();
		// A reply of exactly two bytes holds only the code. Success sets type 0 and stores
		// userName in loginName. Any other code becomes the type through bcdToInt.
		if(response.length == 2){
			if(Arrays.equals(RespCodeonse4Platform.SUCCESS, responseCode)){
				loginResult.setType(0);
				loginName               = userName;
			}else
				loginResult.setType(FM_CN.bcdToInt(responseCode));
		}else{
			// A longer reply sets loginName nowhere. The type comes from the code's digit string,
			// falling back to 1001 when that string does not parse as an int.
			IMessage respMsg = null;
			try{
				// 结果码
				loginResult.setType(Util4Java.parseIntOrDefault(FM_CN.bytesToDigitString(responseCode), 1001));

				// The body after the two code bytes is parsed as message 1021, not as the request
				// code 1022.
				respMsg = messageHandler.createMessage(1021, Arrays.copyOfRange(response, 2, response.length));

				// Tag 0x24 gives the flags and tag 0x2B gives the timeout, both read with
				// getLength. A tag that is absent leaves its field unset.
				ITag tag    = respMsg.getTag(0x24);
				// 标志
				if(tag != null)
					loginResult.setFlags(tag.getLength());

				// 超时时间
				tag         = respMsg.getTag(0x2B);
				if(tag != null)
					loginResult.setTimeout(tag.getLength());
			}catch(FMCommunicationMessageException e){
				// A parse failure is only logged. The caller still gets a LoginInfo with whatever
				// type was set before the failure.
				if(log != null)
					log.error(logTag, BCCUtil.xorDecodeString("", 1, 98) + Util4Java.stackTraceToString(e));
			}
		}

		// The handler is closed for every reply form, after the result has been filled in.
		cardBusiness.closeApduHandler(false);

		return loginResult;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final MainOrder createMainOrder(byte[] orderBytes, EnumCardAppType cardType, byte[] orderKey) throws BusinessException {
		// The label put in front of every log and exception text in this method and passed to
		// validateTerminal.
		String sessionKey = FM_Long.xorDecodeLong("", 5);

		if(log == null)
			log = LogFactory.getInstance().getLog();
		if(log != null)
			FM_Shorts.xorDecodeShorts(3, 56, "");
		// Order bytes are required here, even though buildMainOrder adds tag 0x47 only when they
		// are non-empty.
		if(orderBytes == null || orderBytes.length <= 0){
			if(log != null)
				log.error(logTag, sessionKey + Util4Java.xorDecodeUtil4Java("", 1, 124));

			throw new BusinessException(sessionKey + Util4Java.xorDecodeUtil4Java("", 4, 88), ErrorMessage.INVALID_PARAMETER);
		}
		// The order key is sent as tag 0xB4, so it must contain at least one byte.
		if(orderKey == null || orderKey.length <= 0){
			if(log != null)
				log.error(logTag, sessionKey + FM_Int.xorDecodeInt(4, ""));

			throw new BusinessException(sessionKey + FM_Shorts.xorDecodeShorts(4, 111, ""), ErrorMessage.INVALID_PARAMETER);
		}
		if(cardBusiness == null){
			if(log != null)
				log.error(logTag, sessionKey + BCCUtil.xorDecodeString("", 2, 110));

			throw new BusinessException(sessionKey + FM_Utils.xorDecodeUtils(3, 33, ""), ErrorMessage.BUSINESS_BASIC_NULL);
		}
		// An APDU handler must exist even though this path only exchanges platform messages.
		if(cardBusiness.getApduHandler() == null){
			if(log != null)
				log.warn(logTag, sessionKey + Util4Java.xorDecodeUtil4Java("", 3, 80));

			cardBusiness.throwError(sessionKey + FM_Int.xorDecodeInt(5, ""), ErrorMessage.APDU_HANDLER_NULL, false);
		}

		// 取消息处理器
		IMessageHandler messageHandler = cardBusiness.getMessageHandler();
		if(messageHandler == null){
			if(log != null)
				log.error(logTag, sessionKey + CRCUtil.reverseXorString(3, ""));

			throw new BusinessException(sessionKey + Util4Java.xorDecodeUtil4Java("", 4, 53), ErrorMessage.MESSAGE_HANDLER_NULL);
		}

		// 获取系统配置
		Configration config = cardBusiness.getConfiguration();
		if(config == null){
			if(log != null)
				log.error(logTag, sessionKey + CRCUtil.reverseXorString(4, ""));

			throw new BusinessException(sessionKey + FM_Utils.xorDecodeUtils(4, 104, ""), ErrorMessage.MESSAGE_HANDLER_NULL);
		}

		// A zero flag is logged but is still sent in tag 0x1E.
		byte flag = config.getFlag();
		if(flag == 0){
			if(log != null)
				log.error(logTag, sessionKey + FM_Long.xorDecodeLong("", 5));
		}
		// 获取创建订单会话密钥索引码
		String sessKeyIdx = cardBusiness.getConfigValue(1142);
		// Looked up under 1142, the same code that buildMainOrder uses for the request.
		if(sessKeyIdx == null){
			if(log != null)
				log.error(logTag, sessionKey + FM_Long.xorDecodeLong("", 5));

			throw new BusinessException(sessionKey + BCCUtil.xorDecodeString("", 2, 79), ErrorMessage.SESSION_KEY_INDEX_NULL);
		}
		// 检验当前终端的有效性
		cardBusiness.validateTerminal(sessionKey, sessKeyIdx);

		// The byte flag is widened to int for tradeFlag, and the card type is passed as its id. A
		// null cardType fails at getId, because nothing earlier in this method checks it.
		MainOrder mainOrder = buildMainOrder(flag, cardType.getId(), orderBytes, orderKey, messageHandler, sessKeyIdx);
		cardBusiness.closeApduHandler(false);

		return mainOrder;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final List<BusinessOrder> queryOrders(int pageNumber, EnumCardAppType applicationType, EnumBusinessOrderType orderType,
												 List<EnumOrderStatus> orderStatus) throws BusinessException {
		if(log == null)
			log = LogFactory.getInstance().getLog();
		if(log != null)
			BCCUtil.xorDecodeString("", 5, 55);

		// The label passed to validateTerminal and put in front of the session-index error texts.
		String sessionKey        = BCCUtil.xorDecodeString("", 2, 113);

		if(cardBusiness == null){
			if(log != null)
				log.error(logTag, FM_Long.xorDecodeLong("", 4));

			throw new BusinessException(CRCUtil.reverseXorString(2, ""), ErrorMessage.BUSINESS_BASIC_NULL);
		}

		// 取消息处理器
		IMessageHandler messageHandler = cardBusiness.getMessageHandler();
		if(messageHandler == null){
			if(log != null)
				log.error(logTag, FM_Utils.xorDecodeUtils(3, 7, ""));

			throw new BusinessException(FM_Utils.xorDecodeUtils(3, 16, ""), ErrorMessage.MESSAGE_HANDLER_NULL);
		}

		// 获取终端会话密钥索引码
		String sessionIndex = cardBusiness.getConfigValue(1134);
		// Looked up under 1134, the code of the request that listOrders builds.
		if(sessionIndex == null){
			if(log != null)
				log.error(logTag, sessionKey + FM_Shorts.xorDecodeShorts(2, 51, ""));

			throw new BusinessException(sessionKey + FM_Long.xorDecodeLong("", 5), ErrorMessage.SESSION_KEY_INDEX_NULL);
		}
		// 检验当前终端的有效性
		cardBusiness.validateTerminal(sessionKey, sessionIndex);

		// pageNumber arrives in listOrders as its pageSize parameter and is sent in tag 0x26.
		final List<BusinessOrder> allOrders = listOrders(orderStatus, pageNumber, applicationType, orderType, messageHandler,
				sessionIndex);
		// 关闭apdu辅助器
		cardBusiness.closeApduHandler(false);

		return allOrders;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean verifySignature(byte[] signData, byte[] signature) throws BusinessException {

		// The label put in front of every error text in this method and passed to
		// validateTerminal.
		final String sessionKey = FM_CN.xorDecodeWithShift("", 1);

		if(log == null)
			log = LogFactory.getInstance().getLog();
		if(log != null)
			FM_Bytes.xorDecodeFmBytes("", 3, 48);

		//检查数据的合法性
		if(signData == null || signData.length <= 0){
			if(log != null)
				log.error(logTag, sessionKey + Util4Java.xorDecodeUtil4Java("", 5, 96));

			throw new BusinessException(sessionKey + FM_Bytes.xorDecodeFmBytes("", 5, 1), ErrorMessage.INVALID_PARAMETER);
		}

		// An empty signature is rejected here. This is the only caller of runApduScript, so that
		// method's eight-zero-byte substitute for an empty command is never used on this path.
		if(signature == null || signature.length <= 0){
			if(log != null)
				log.error(logTag, sessionKey + FM_Utils.xorDecodeUtils(2, 101, ""));

			throw new BusinessException(sessionKey + CRCUtil.reverseXorString(3, ""), ErrorMessage.INVALID_PARAMETER);
		}

		// 通讯消息处理器是否已构建
		if(cardBusiness == null){
			if(log != null)
				log.error(logTag, sessionKey + BCCUtil.xorDecodeString("", 5, 61));

			throw new BusinessException(sessionKey + Util4Java.xorDecodeUtil4Java("", 2, 18), ErrorMessage.BUSINESS_BASIC_NULL);
		}

		// 检查消息处理器
		IMessageHandler messageHandler = cardBusiness.getMessageHandler();
		if(messageHandler == null){
			if(log != null)
				log.error(logTag, sessionKey + FM_Bytes.xorDecodeFmBytes("", 3, 109));

			throw new BusinessException(sessionKey + BCCUtil.xorDecodeString("", 2, 6), ErrorMessage.MESSAGE_HANDLER_NULL);
		}

		// 获取验签脚本Apdu指令集的会话密钥索引
		String sessionIndex = cardBusiness.getConfigValue(3011);
		// Looked up under 3011, the code of the first request in runApduScript.
		if(sessionIndex == null){
			if(log != null)
				log.error(logTag, sessionKey + FM_Utils.xorDecodeUtils(3, 104, ""));

			throw new BusinessException(sessionKey + FM_Exception.decodeString(5, 18, ""), ErrorMessage.SESSION_KEY_INDEX_NULL);
		}
		// 检验当前终端的有效性
		cardBusiness.validateTerminal(sessionKey, sessionIndex);

		// runApduScript checks the APDU handler and closes it when it finishes. That is why no
		// close call follows here.
		return runApduScript(signData, signature, messageHandler, sessionIndex);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getOrderStatus(byte[] orderBytes) throws BusinessException {
		if(log != null)
			log.error(logTag, FM_Long.xorDecodeLong("", 4));

		// The label passed to validateTerminal, to every later transmit and to the session-index
		// error texts.
		String subFun     = BCCUtil.xorDecodeString("", 2, 104);

		if(log == null)
			log = LogFactory.getInstance().getLog();
		if(log != null)
			FM_Utils.xorDecodeUtils(4, 63, "");

		if(cardBusiness == null){
			if(log != null)
				log.error(logTag, FM_Exception.decodeString(1, 91, ""));

			throw new BusinessException(BCCUtil.xorDecodeString("", 4, 9), ErrorMessage.BUSINESS_BASIC_NULL);
		}

		//验证通讯消息处理句柄
		IMessageHandler messageHandler = cardBusiness.getMessageHandler();
		// Checked before the APDU handler, so a missing message handler is reported first.
		if(messageHandler == null){
			if(log != null)
				log.error(logTag, CRCUtil.reverseXorString(2, ""));

			throw new BusinessException(FM_Int.xorDecodeInt(3, ""), ErrorMessage.MESSAGE_HANDLER_NULL);
		}
		// 取APDU句柄
		ApduHandler appHandler = cardBusiness.getApduHandler();
		// Unlike the card-reading methods, a missing APDU handler here is thrown directly as a
		// BusinessException.
		if(appHandler == null){
			if(log != null)
				log.error(logTag, FM_Long.xorDecodeLong("", 5));

			throw new BusinessException(CRCUtil.reverseXorString(3, ""), ErrorMessage.APDU_HANDLER_NULL);
		}
		// 检查apdu辅助器状态
		if(appHandler.isSent()){
			// The handler must be idle before the exchange starts. A sent handler is reported as
			// in use, and an incomplete one as APDU_EXECUTE_FAILED with the true flag.
			if(log != null)
				log.warn(logTag, FM_Shorts.xorDecodeShorts(3, 47, ""));

			cardBusiness.throwError(FM_Long.xorDecodeLong("", 5), ErrorMessage.APDU_HANDLER_IN_USE, false);
		}
		else if(!appHandler.isComplete()){//APDU会话是否已完成
			if(log != null)
				log.warn(logTag, FM_Int.xorDecodeInt(6, ""));

			cardBusiness.throwError(FM_CN.xorDecodeWithShift("", 4), ErrorMessage.APDU_EXECUTE_FAILED, true);
		}

		// 获取会话密钥索引
		String sessionIndex = cardBusiness.getConfigValue(3021);
		// Looked up under 3021, the same code as the initial status request.
		if(sessionIndex == null){
			if(log != null)
				log.error(logTag, subFun + Util4Java.xorDecodeUtil4Java("", 5, 33));

			throw new BusinessException(subFun + FM_Bytes.xorDecodeFmBytes("", 4, 35), ErrorMessage.SESSION_KEY_INDEX_NULL);
		}
		// 检验当前终端的有效性
		cardBusiness.validateTerminal(subFun, sessionIndex);

		//构建APDU脚本获取指令请求消息
		byte[] content = null;
		// The order bytes go in tag 0x11 without an emptiness check, unlike createOrder's 0x47.
		IMessage message = messageHandler.getMessage(3021);
		try{
			ITag tag = messageHandler.getTag((byte) 0x11);
			tag.indexOfTagBytes(orderBytes);
			message.addTag(tag);

			content = message.toBytes();
		}catch(FMCommunicationMessageException e){
			if(log != null)
				log.error(logTag, FM_Exception.decodeString(2, 41, "") + Util4Java.stackTraceToString(e));

			cardBusiness.throwError(FM_Bytes.xorDecodeFmBytes("", 4, 65), ErrorMessage.MESSAGE_BUILD_FAILED, true);
		}


		// The first reply either ends the exchange or carries a continue code with a script to
		// run.
		byte[] responseBytes = cardBusiness.transmit(content, FM_Utils.xorDecodeUtils(5, 56, ""), true, sessionIndex);

		// The loop below runs only while these two bytes equal the platform continue code. Any
		// other code, including success, skips straight to the close and the final check.
		byte[] responseCode = Arrays.copyOf(responseBytes, 2);
		// Declared outside the loop, so it keeps the previous round's list until the new execute
		// call returns one.
		ApduReponseList ApduRespList = null;
		// 为真时以整体标签回送执行结果，否则回送首个标签；保留上一轮的取值
		boolean isAtr7816=false;
		// Also outside the loop. Each round replaces it with a new 9001 message, so tags never
		// pile up across rounds.
		IMessage msg3 = null;

		// 平台要求继续执行脚本时循环处理
		while(Arrays.equals(RespCodeonse4Platform.CONTINUE, responseCode)){
			// A fresh request list for each round, so commands from earlier scripts are not run
			// again.
			ApduRequestList apduRequestList = new ApduRequestList();
			ITag appTag = null;
			ITag scriptTag = null;
			try{
				// The negative tag values are the signed-byte forms of 0xA0, 0xA1, 0xA6 and 0xA7.
				// The first two may carry the script, and the last two are echoed back to the
				// platform as they arrived.
				IMessage msg2 = messageHandler.parseMessage(responseBytes);

				scriptTag = msg2.getTag(-96);
				appTag = msg2.getTag(-95);
				ITag appTag3 = msg2.getTag(-90);
				ITag appTag4 = msg2.getTag(-89);

				// The echo tags are added first, so the card results added later follow them in
				// the reply message.
				msg3 = messageHandler.getMessage(9001);
				msg3.addTag(appTag3);
				msg3.addTag(appTag4);
			}catch(FMCommunicationMessageException e){
				if(log != null)
					log.error(FM_Shorts.xorDecodeShorts(3, 20, ""), subFun + FM_Bytes.xorDecodeFmBytes("", 5, 11) + Util4Java.stackTraceToString(e));

				cardBusiness.throwError(FM_Long.xorDecodeLong("", 3), ErrorMessage.RESPONSE_PARSE_FAILED, true);
			}

			// A 0xA1 tag wins and sets the flag to true. With only 0xA0, that tag is used and the
			// flag is false. For example, a round carrying only 0xA0 sends getFirstTag, while a
			// round carrying 0xA1 sends the whole list through toTag.
			if(scriptTag != null){
				isAtr7816=false;
			}else{
				scriptTag = null;
			}
			if(appTag != null){
				isAtr7816=true;
			}else{
				appTag = scriptTag;
			}

			//读取APDU指令集
			try{
				// Both parse exception types are reported as SCRIPT_PARSE_FAILED, so callers
				// cannot tell a tag error from a script-format error.
				apduRequestList.parseTag(appTag);
			}catch(FMCommunicationMessageException e){
				if(log != null)
					log.error(logTag, FM_Shorts.xorDecodeShorts(5, 82, "") + Util4Java.stackTraceToString(e));

				cardBusiness.throwError(FM_Long.xorDecodeLong("", 4), ErrorMessage.SCRIPT_PARSE_FAILED, true);
			}catch(FMScriptHandleException e){
				if(log != null)
					log.error(logTag, FM_Utils.xorDecodeUtils(3, 31, "") + Util4Java.stackTraceToString(e));

				cardBusiness.throwError(CRCUtil.reverseXorString(3, ""), ErrorMessage.SCRIPT_PARSE_FAILED, true);
			}

			try{
				// A STOPPED script exception becomes SCRIPT_INTERRUPTED. Every other script
				// failure becomes APDU_EXECUTE_FAILED.
				ApduRespList = cardBusiness.getScriptHandler().execute(apduRequestList);
			}catch(FMScriptHandleException e){
				if(log != null)
					log.error(logTag, FM_Shorts.xorDecodeShorts(1, 107, ""));

				if(ScriptHandleExceptionType.STOPPED == e.getType())
					cardBusiness.throwError(FM_Utils.xorDecodeUtils(5, 81, ""), ErrorMessage.SCRIPT_INTERRUPTED, true);
				else
					cardBusiness.throwError(FM_Shorts.xorDecodeShorts(1, 17, ""), ErrorMessage.APDU_EXECUTE_FAILED, true);
			}

			//脚本执行结果检查
			if(ApduRespList == null || ApduRespList.size() <= 0){
				// An empty response list is treated as a failed execution, because there would be
				// nothing to report back.
				if(log != null)
					log.error(logTag, FM_Utils.xorDecodeUtils(2, 112, ""));

				cardBusiness.throwError(FM_Bytes.xorDecodeFmBytes("", 3, 33), ErrorMessage.APDU_EXECUTE_FAILED, true);
			}
			//构建需要提交平台的数据包
			byte[] reqCosContent = null;
			// The flag chosen above decides between the whole response list and only its first
			// tag.
			try{
				if(isAtr7816)
					msg3.addTag(ApduRespList.toTag());
				else
					msg3.addTag(ApduRespList.getFirstTag());

				reqCosContent = msg3.toBytes();
			}catch(FMCommunicationMessageException e){
				if(log != null)
					log.error(logTag, FM_Exception.decodeString(1, 66, ""));

				cardBusiness.throwError(FM_Bytes.xorDecodeFmBytes("", 3, 12), ErrorMessage.MESSAGE_BUILD_FAILED, true);
			}
			if(log != null)
				new StringBuilder(Util4Java.xorDecodeUtil4Java("", 1, 6)).append(FM_Bytes.bytesToHex(reqCosContent));

			if(log != null)
				FM_Long.xorDecodeLong("", 1);

			// Each reply is checked again by the loop condition. For example, continue, continue,
			// success runs two script rounds and then leaves the loop.
			responseBytes = cardBusiness.transmit(reqCosContent, subFun, true, sessionIndex);
			responseCode = Arrays.copyOf(responseBytes, 2);
		}

		// 关闭apdu辅助器
		cardBusiness.closeApduHandler(true);

		// check the response code
		if(!Arrays.equals(RespCodeonse4Platform.SUCCESS, responseCode)){
			if(log != null)
				log.error(logTag, FM_Utils.xorDecodeUtils(2, 68, "") + FM_Bytes.bytesToHex(responseBytes));

			// The handler was closed before this check, so it is released on both outcomes. A
			// non-success code is returned as its bcdToInt value, and success as 0.
			return FM_CN.bcdToInt(responseCode);
		}else
			return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Integer getCardAppStatus(EnumCardAppType apduHandlerType) throws BusinessException {
		// A card-only read with no platform exchange. The balance becomes the result.
		if(log == null){
			log = LogFactory.getInstance().getLog();
		}
		if(log != null)
			BCCUtil.xorDecodeString("", 2, 16);
		// The label put in front of every log and error text in this method.
		String sessionKey = BCCUtil.xorDecodeString("", 4, 109);
		CardManager cardManager = null;
		CardManagerFactory.getInstance();
		cardManager = CardManagerFactory.createManager(apduHandlerType);
		// When the factory gives no manager, the method returns null instead of throwing.
		if(cardManager == null){
			if(log != null)
				log.error(logTag, sessionKey + FM_CN.xorDecodeWithShift("", 2));
			return null;
		}
		// 取APDU处理器
		ApduHandler appHandler = cardBusiness.getApduHandler();
		// A missing handler is reported with the false flag. A sent or incomplete handler is then
		// checked in the same way as in getOrderStatus.
		if(appHandler == null){
			if(log != null)
				log.warn(logTag, sessionKey + FM_Long.xorDecodeLong("", 1));
			cardBusiness.throwError(sessionKey + CRCUtil.reverseXorString(5, ""), ErrorMessage.APDU_HANDLER_NULL, false);
		}
		// 检查apdu辅助器状态
		if(appHandler.isSent()){
			if(log != null)
				log.warn(logTag, sessionKey + FM_Bytes.xorDecodeFmBytes("", 4, 29));
			cardBusiness.throwError(sessionKey + FM_Int.xorDecodeInt(2, ""),
					ErrorMessage.APDU_HANDLER_IN_USE, false);
		}
		else if(!appHandler.isComplete()){//APDU会话是否已完成
			if(log != null)
				log.warn(logTag, sessionKey + FM_Exception.decodeString(4, 83, ""));
			cardBusiness.throwError(sessionKey + CRCUtil.reverseXorString(4, ""),
					ErrorMessage.APDU_EXECUTE_FAILED, true);
		}

		// Attached before getBalance, so the balance command goes through the shared handler.
		cardManager.setApduHandler(appHandler);
		try{
			// The returned int is boxed into the Integer result.
			return cardManager.getBalance();
		}catch(BusinessException e){
			if(log != null)
				log.warn(logTag, sessionKey + Util4Java.xorDecodeUtil4Java("", 4, 69));
			cardBusiness.throwError(sessionKey + FM_Exception.decodeString(4, 16, ""),
					ErrorMessage.APDU_EXECUTE_FAILED, true);
		}finally{
			// Resets the handler on both the success path and the failure path.
			appHandler.reset();
		}
		// Reached only when the catch above finishes without the throwError call throwing.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getTradeResult(byte[] transNo) throws BusinessException {

		if(log == null)
			log = LogFactory.getInstance().getLog();
		if(log != null)
			BCCUtil.xorDecodeString("", 2, 52);

		// Used as the label for validateTerminal and transmit, and put in front of the
		// session-index error texts.
		String sessionKey = FM_Long.xorDecodeLong("", 2);

		//传参判断
		if(transNo == null || transNo.length <= 0){
			// A null or empty transaction number is rejected before the collaborators are checked.
			if(log != null)
				log.error(logTag, FM_Long.xorDecodeLong("", 1));

			throw new BusinessException(FM_Shorts.xorDecodeShorts(5, 48, ""), ErrorMessage.INVALID_PARAMETER);
		}
		// 通讯消息处理器是否已构建
		if(cardBusiness == null){
			if(log != null)
				log.error(logTag, FM_Utils.xorDecodeUtils(4, 90, ""));

			throw new BusinessException(BCCUtil.xorDecodeString("", 3, 111), ErrorMessage.BUSINESS_BASIC_NULL);
		}

		// 检查消息处理器
		IMessageHandler messageHandler = cardBusiness.getMessageHandler();
		if(messageHandler == null){
			if(log != null)
				log.error(logTag, BCCUtil.xorDecodeString("", 3, 121));

			throw new BusinessException(FM_Long.xorDecodeLong("", 5), ErrorMessage.MESSAGE_HANDLER_NULL);
		}

		// 获取查询交易结果的会话密钥索引
		String sessionIndex = cardBusiness.getConfigValue(3062);
		// Looked up under 3062, the same code used to build the request and to parse the reply.
		if(sessionIndex == null){
			if(log != null)
				log.error(logTag, sessionKey + FM_Utils.xorDecodeUtils(4, 20, ""));

			throw new BusinessException(sessionKey + Util4Java.xorDecodeUtil4Java("", 1, 79), ErrorMessage.SESSION_KEY_INDEX_NULL);
		}
		// 检验当前终端的有效性
		cardBusiness.validateTerminal(sessionKey, sessionIndex);

		//构建请求消息
		byte[] content = null;
		// The transaction number goes in tag 0x69, the same tag createOrder uses for TRADE
		// card-app data.
		IMessage message = messageHandler.getMessage(3062);
		try{
			ITag tag = null;

			tag = messageHandler.getTag((byte) 0x69);
			tag.indexOfTagBytes(transNo);
			message.addTag(tag);

			content = message.toBytes();
		}catch(FMCommunicationMessageException e){
			if(log != null)
				log.error(logTag, FM_Int.xorDecodeInt(5, "") + Util4Java.stackTraceToString(e));

			cardBusiness.throwError(BCCUtil.xorDecodeString("", 5, 73), ErrorMessage.MESSAGE_BUILD_FAILED, false);
		}

		// The reply is checked for length before its code is copied.
		byte[] responseBytes = cardBusiness.transmit(content, sessionKey, false, sessionIndex);

		// check the response code
		if(responseBytes == null || responseBytes.length < 2){
			// Guards the System.arraycopy that follows, which would otherwise throw on a reply
			// shorter than two bytes.
			if(log != null)
				log.error(logTag, FM_Long.xorDecodeLong("", 1));
			cardBusiness.throwError(FM_Exception.decodeString(4, 54, ""), ErrorMessage.RESPONSE_PARSE_FAILED, false);
		}
		byte[] responseCode = new byte[2];
		System.arraycopy(responseBytes, 0, responseCode, 0, 2);
		// The error reported for a non-success code is looked up from the hex text of its two
		// bytes.
		if(!Arrays.equals(RespCodeonse4Platform.SUCCESS, responseCode)){
			if(log != null)
				log.error(logTag, CRCUtil.reverseXorString(5, "") + FM_Bytes.bytesToHex(responseBytes));
			cardBusiness.throwError(FM_Shorts.xorDecodeShorts(5, 22, ""), ErrorMessage.getByCode(FM_Bytes.bytesToHex(responseCode)), false);
		}
		String strResult = null;
		try{
			// The body after the code is parsed as message 3062. The hex text of tag 0x42's bytes
			// is the result, and it stays null when the tag is absent.
			IMessage resultMsg = messageHandler.createMessage(3062, Arrays.copyOfRange(responseBytes, 2, responseBytes.length));
			ITag tag = resultMsg.getTag(0x42);
			if(tag != null){
				byte[] bytesResponse = tag.getBytes();
				strResult = FM_Bytes.bytesToHex(bytesResponse);
			}
		}catch(FMCommunicationMessageException e){
			if(log != null)
				log.error(logTag, CRCUtil.reverseXorString(2, "") + FM_Bytes.bytesToHex(responseBytes));
			cardBusiness.throwError(CRCUtil.reverseXorString(4, ""), ErrorMessage.RESPONSE_PARSE_FAILED, false);
		}
		// 关闭apdu辅助器
		cardBusiness.closeApduHandler(false);

		return strResult;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final List<CardAppRecord> getCardAppRecords(EnumCardAppType apduHandlerType) throws BusinessException {

		if(log == null)
			log = LogFactory.getInstance().getLog();
		if(log != null)
			CRCUtil.reverseXorString(3, "");

		// The label put in front of every log and error text in this method.
		String sessionKey = FM_Exception.decodeString(2, 110, "");
		// Stays null when no manager exists, so the caller gets null rather than an empty list.
		List<CardAppRecord> cardAppRecords = null;

		CardManager cardManager = null;
		CardManagerFactory.getInstance();
		cardManager = CardManagerFactory.createManager(apduHandlerType);
		if(cardManager == null){
			if(log != null)
				log.error(logTag, sessionKey + FM_CN.xorDecodeWithShift("", 3));
			return cardAppRecords;
		}
		// 取APDU处理器
		ApduHandler appHandler = cardBusiness.getApduHandler();
		// Same handler checks as getCardAppStatus: missing, then sent, then incomplete.
		if(appHandler == null){
			if(log != null)
				log.warn(logTag, sessionKey + FM_Long.xorDecodeLong("", 2));
			cardBusiness.throwError(sessionKey + BCCUtil.xorDecodeString("", 2, 13), ErrorMessage.APDU_HANDLER_NULL, false);
		}
		// 检查apdu辅助器状态
		if(appHandler.isSent()){
			if(log != null)
				log.warn(logTag, sessionKey + FM_Shorts.xorDecodeShorts(5, 125, ""));
			cardBusiness.throwError(sessionKey + BCCUtil.xorDecodeString("", 4, 53),
					ErrorMessage.APDU_HANDLER_IN_USE, false);
		}
		else if(!appHandler.isComplete()){//APDU会话是否已完成
			if(log != null)
				log.warn(logTag, sessionKey + CRCUtil.reverseXorString(2, ""));
			cardBusiness.throwError(sessionKey + FM_Bytes.xorDecodeFmBytes("", 2, 121),
					ErrorMessage.APDU_EXECUTE_FAILED, true);
		}

		// Attached before getAppRecords, so the record reads go through the shared handler.
		cardManager.setApduHandler(appHandler);
		try{
			// Whatever list the manager returns is passed on unchanged.
			cardAppRecords = cardManager.getAppRecords();
		}catch(BusinessException e){
			if(log != null)
				log.warn(logTag, sessionKey + CRCUtil.reverseXorString(5, ""));
			cardBusiness.throwError(sessionKey + BCCUtil.xorDecodeString("", 4, 124),
					ErrorMessage.APDU_EXECUTE_FAILED, true);
		}finally{
			// Resets the handler on both outcomes of the record read.
			appHandler.reset();
		}

		return cardAppRecords;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final PreDepositInfo getPreDepositInfo(EnumCardAppType cardType) throws BusinessException {
		// The label put in front of every log and error text in this method and passed to
		// validateTerminal.
		String sessionKey = FM_Shorts.xorDecodeShorts(1, 116, "");

		if(log == null)
			log = LogFactory.getInstance().getLog();
		if(log != null)
			FM_Long.xorDecodeLong("", 3);

		if(cardBusiness == null){
			if(log != null)
				log.error(logTag, sessionKey + FM_CN.xorDecodeWithShift("", 2));

			throw new BusinessException(sessionKey + FM_Exception.decodeString(5, 46, ""), ErrorMessage.BUSINESS_BASIC_NULL);
		}

		// 获取消息处理器
		IMessageHandler messageHandler = cardBusiness.getMessageHandler();
		if(messageHandler == null){
			if(log != null)
				log.error(logTag, sessionKey + FM_Utils.xorDecodeUtils(4, 28, ""));

			throw new BusinessException(sessionKey + FM_Utils.xorDecodeUtils(4, 43, ""), ErrorMessage.MESSAGE_HANDLER_NULL);
		}

		// A null card type is rejected here, because queryPreDeposit calls getId on it.
		if(cardType == null){
			if(log != null)
				log.error(logTag, sessionKey + BCCUtil.xorDecodeString("", 5, 95));

			throw new BusinessException(sessionKey + BCCUtil.xorDecodeString("", 4, 65), ErrorMessage.MESSAGE_HANDLER_NULL);
		}

		// Taken from the configuration prefix. A missing configuration is only logged, so cid may
		// reach the request as null in tag 0x89.
		String cid = null;
		// 获取配置
		Configration config = cardBusiness.getConfiguration();
		if(config != null)
			cid = config.getPrefix();
		else if(log != null)
			log.error(logTag, sessionKey + Util4Java.xorDecodeUtil4Java("", 3, 117));

		// 获取预充值会话密钥索引码
		String sessionIndex = cardBusiness.getConfigValue(1161);
		// Looked up under 1161, the same code as the pre-deposit request.
		if(sessionIndex == null){
			if(log != null)
				log.error(logTag, sessionKey + FM_Long.xorDecodeLong("", 4));

			throw new BusinessException(sessionKey + FM_Int.xorDecodeInt(1, ""), ErrorMessage.SESSION_KEY_INDEX_NULL);
		}
		// 检验当前终端的有效性
		cardBusiness.validateTerminal(sessionKey, sessionIndex);

		// Returns a result whose balance and limit stay at their defaults when the reply lacks the
		// matching tags.
		PreDepositInfo result = queryPreDeposit(cardType, cid, messageHandler, sessionIndex);
		cardBusiness.closeApduHandler(false);

		return result;
	}

	/**
	 * 从平台获取订单详情
	 */
	private final BusinessOrder fetchOrderDetail(byte[] orderBytes, IMessageHandler messageHandler, String sessionIndex) throws BusinessException {
		byte[] responseBytes = null;
		// 构建请求数据
		byte[] content = null;
		// Builds message 1122 with the order bytes in tag 0x11 and a fixed BUSINESS order type in
		// tag 0x65, whatever kind of order is queried.
		IMessage message = messageHandler.getMessage(1122);
		try{
			ITag tag = messageHandler.getTag((byte) 0x11);
			tag.indexOfTagBytes(orderBytes);
			message.addTag(tag);
			tag = messageHandler.getTag((byte) 0x65);
			tag.lengthOfChild(EnumOrderType.BUSINESS.getId());
			message.addTag(tag);

			content = message.toBytes();
		}catch(FMCommunicationMessageException e){
			if(log != null)
				log.error(logTag, Util4Java.xorDecodeUtil4Java("", 5, 69) + Util4Java.stackTraceToString(e));

			cardBusiness.throwError(FM_Exception.decodeString(3, 117, ""), ErrorMessage.MESSAGE_BUILD_FAILED, false);
		}

		// The session index from queryOrder selects the key for this request.
		responseBytes = cardBusiness.transmit(content, FM_Bytes.xorDecodeFmBytes("", 3, 120), false, sessionIndex);

		// check the response code
		if(!Arrays.equals(RespCodeonse4Platform.SUCCESS, Arrays.copyOf(responseBytes, 2))){
			// A non-success code is reported as ORDER_QUERY_FAILED, not through the code-based
			// lookup used elsewhere.
			if(log != null)
				log.warn(logTag, CRCUtil.reverseXorString(2, "") + FM_Bytes.bytesToHex(responseBytes));
			cardBusiness.throwError(BCCUtil.xorDecodeString("", 5, 37), ErrorMessage.ORDER_QUERY_FAILED, true);
		}

		BusinessOrder businessOrder = null;
		try{
			// The reply body after the code is parsed as message 1122, and the order comes from
			// tag 0x1A.
			ITag resultOrderTag = messageHandler.createMessage(1122, Arrays.copyOfRange(responseBytes, 2, responseBytes.length)).getTag(0x1A);
			// A reply without the order tag counts as a parse failure rather than an empty result.
			if(resultOrderTag == null){
				if(log != null)
					log.error(logTag, FM_Utils.xorDecodeUtils(5, 4, ""));
				cardBusiness.throwError(FM_Utils.xorDecodeUtils(4, 38, ""), ErrorMessage.RESPONSE_PARSE_FAILED, false);
			}
			// Parsing is delegated to BusinessOrder, and its result is returned as it is.
			businessOrder = BusinessOrder.parse(resultOrderTag);
		}catch(FMCommunicationMessageException e){
			if(log != null)
				log.error(logTag, FM_Long.xorDecodeLong("", 3) + FM_Bytes.bytesToHex(responseBytes));
			cardBusiness.throwError(CRCUtil.reverseXorString(3, ""), ErrorMessage.RESPONSE_PARSE_FAILED, false);
		}

		return businessOrder;
	}

	/**
	 * 创建主订单<br/>
	 *
	 * @param tradeFlag - 系统配置中的标志
	 * @param payType - 卡应用类型
	 * @param amountData - 订单数据(可为空)
	 * @param preDipositSign - 订单验证数据
	 * @return MainOrder - 订单
	 * @throws BusinessException<br/>
	 */
	private final MainOrder buildMainOrder(int tradeFlag, int payType, byte[] amountData, byte[] preDipositSign, IMessageHandler handler,
										   String sessionIndex) throws BusinessException {
		// The label passed to transmit and put in front of every error text in this method.
		String subFun = FM_Long.xorDecodeLong("", 3);

		// 构建消息
		byte[] content = null;
		// Tags are added in order: 0x1E holds the flag, 0x0E the card-app type id, 0x47 the
		// optional order data and 0xB4 the key bytes.
		IMessage message = handler.getMessage(1142);
		try{
			ITag tag = handler.getTag((byte) 0x1E);
			tag.lengthOfChild(tradeFlag);
			message.addTag(tag);
			tag = handler.getTag((byte) 0x0E);
			tag.lengthOfChild(payType);
			message.addTag(tag);
			if(amountData != null && amountData.length > 0){
				tag = handler.getTag((byte) 0x47);
				tag.indexOfTagBytes(amountData);
				message.addTag(tag);
			}
			tag = handler.getTag((byte) 0xB4);
			tag.indexOfTagBytes(preDipositSign);
			message.addTag(tag);

			content = message.toBytes();
		}catch(FMCommunicationMessageException e){
			if(log != null)
				log.error(logTag, subFun + FM_Exception.decodeString(5, 82, "") + Util4Java.stackTraceToString(e));

			cardBusiness.throwError(subFun + BCCUtil.xorDecodeString("", 2, 116), ErrorMessage.MESSAGE_BUILD_FAILED, false);
		}

		// The session index comes from createMainOrder's configuration lookup under 1142.
		byte[] responseBytes = cardBusiness.transmit(content, subFun, false, sessionIndex);

		// check the response code
		byte[] responseCode = new byte[2];
		// Throws ArrayIndexOutOfBoundsException when the reply is shorter than two bytes.
		System.arraycopy(responseBytes, 0, responseCode, 0, 2);
		// A failure is mapped to an ErrorMessage through the hex text of the code.
		if(!Arrays.equals(RespCodeonse4Platform.SUCCESS, responseCode)){
			if(log != null)
				log.warn(logTag, subFun + FM_Shorts.xorDecodeShorts(5, 79, "") + FM_Bytes.bytesToHex(responseBytes));
			cardBusiness.throwError(subFun + FM_Exception.decodeString(6, 58, ""),
					ErrorMessage.getByCode(FM_Bytes.bytesToHex(responseCode)), false);
		}
		MainOrder mainOrder = null;
		try{
			// The reply body is parsed as message 1112 rather than the request code 1142. Without
			// a 0x60 tag, null is returned.
			IMessage response = handler.createMessage(1112, Arrays.copyOfRange(responseBytes, 2, responseBytes.length));
			ITag tag = response.getTag(0x60);
			if(tag != null)
				mainOrder = MainOrder.parse(tag);
		}catch(FMCommunicationMessageException e){
			if(log != null)
				log.warn(logTag, subFun + BCCUtil.xorDecodeString("", 2, 26) + Util4Java.stackTraceToString(e));

			cardBusiness.throwError(subFun + BCCUtil.xorDecodeString("", 4, 26), ErrorMessage.MESSAGE_BUILD_FAILED, false);
		}

		return mainOrder;
	}

	/**
	 * 取卡里预充值信息<br/>
	 * 
	 * @param applicationType
	 *            - 卡片类型
	 * @return PreDepositInfo - 卡片预充值信息
	 * @throws BusinessException
	 *             - 业务异常
	 */
	private final PreDepositInfo queryPreDeposit(EnumCardAppType applicationType, String cid, IMessageHandler handler, String sessionIndex)
			throws BusinessException {
		// The label for transmit and the prefix of every error text in this method.
		String sessionKey = CRCUtil.reverseXorString(4, "");

		// Created first, so a reply missing the balance or limit tag still yields an object with
		// that field unset.
		PreDepositInfo result = new PreDepositInfo();

		// 构建消息
		IMessage message;
		byte[] content = null;
		try{
			// The card type id goes in tag 0x0e and the configuration prefix in tag 0x89.
			message = handler.getMessage(1161);
			ITag tag = handler.getTag((byte) 0x0e);
			tag.lengthOfChild(applicationType.getId());
			message.addTag(tag);
			tag = handler.getTag((byte) 0x89);
			tag.indexOfName(cid);
			message.addTag(tag);

			content = message.toBytes();
		}catch(FMCommunicationMessageException e){
			if(log != null)
				log.error(logTag, sessionKey + FM_Long.xorDecodeLong("", 4) + Util4Java.stackTraceToString(e));

			cardBusiness.throwError(sessionKey + FM_Utils.xorDecodeUtils(2, 54, ""), ErrorMessage.MESSAGE_BUILD_FAILED, false);
		}

		// The session index comes from getPreDepositInfo's lookup under 1161.
		byte[] responseBytes = cardBusiness.transmit(content, sessionKey, false, sessionIndex);

		// check the response code
		byte[] responseCode = Arrays.copyOf(responseBytes, 2);
		// A non-success code is mapped to an ErrorMessage through its hex text and reported with
		// the true flag.
		if(!Arrays.equals(RespCodeonse4Platform.SUCCESS, responseCode)){
			if(log != null)
				log.warn(logTag, sessionKey + FM_Utils.xorDecodeUtils(5, 85, "") + FM_Bytes.bytesToHex(responseBytes));
			cardBusiness.throwError(sessionKey + FM_Exception.decodeString(4, 119, ""), ErrorMessage.getByCode(FM_Bytes.bytesToHex(responseCode)),
					true);
		}
		try{
			// Tag 0x5a holds the balance and 0x5b the limit, each converted with bytesToInt. A
			// missing tag is only logged.
			IMessage msg = handler.createMessage(1161, Arrays.copyOfRange(responseBytes, 2, responseBytes.length));

			ITag tag = msg.getTag(0x5a);
			if(tag != null)
				result.setBalance(FM_Bytes.bytesToInt(tag.getBytes()));
			else if(log != null)
				log.error(logTag, sessionKey + FM_Bytes.xorDecodeFmBytes("", 5, 104));

			tag = msg.getTag(0x5b);
			if(tag != null)
				result.setLimit(FM_Bytes.bytesToInt(tag.getBytes()));
			else if(log != null)
				log.error(logTag, sessionKey + CRCUtil.reverseXorString(5, ""));
		}catch(FMCommunicationMessageException e){
			if(log != null)
				log.error(logTag, sessionKey + FM_Exception.decodeString(3, 27, "") + FM_Bytes.bytesToHex(responseBytes));
			cardBusiness.throwError(sessionKey + FM_Exception.decodeString(3, 125, ""), ErrorMessage.RESPONSE_PARSE_FAILED, false);
		}

		return result;
	}

	/**
	 * 查询订单（分页查询）<br/>
	 * 
	 * @param orderStatus
	 *            - 订单状态
	 * @param pageSize
	 *            - 数据长度
	 * @return List<BusinessOrder> - 订单数据集合
	 * @throws BusinessException
	 *             - 业务异常
	 */
	private final List<BusinessOrder> listOrders(List<EnumOrderStatus> orderStatus, int pageSize, EnumCardAppType applicationType,
			EnumBusinessOrderType orderType, IMessageHandler messageHandler, String sessionIndex) throws BusinessException {
		// 构建消息头
		byte[] content = null;
		// Builds message 1134. Status, application type and order business type are added only
		// when given, while the page value and the BUSINESS order type are always added.
		try{
			IMessage message = messageHandler.getMessage(1134);

			// Stays null when no status list is given, and then the status tag is left out.
			byte[] statusdatas = null;
			// 订单状态
			if(orderStatus != null && orderStatus.size() > 0){
				// One byte per list entry, in order. A null entry leaves a zero byte, so [A, null,
				// B] becomes {idA, 0, idB}. The (byte) cast keeps only the low eight bits, so an
				// id of 300 would be sent as 44.
				statusdatas = new byte[orderStatus.size()];
				for(int index = 0; index < orderStatus.size(); index++){
					EnumOrderStatus status = orderStatus.get(index);
					if(status != null)
						statusdatas[index] = (byte) status.getId();
				}
				ITag tag = messageHandler.getTag((byte) 0x5C);
				tag.indexOfTagBytes(statusdatas);
				message.addTag(tag);
			}

			// 数据长度
			ITag tag = messageHandler.getTag((byte) 0x26);
			// The page value is always sent, including zero or negative numbers.
			tag.lengthOfChild(pageSize);
			message.addTag(tag);

			//应用类型
			if(applicationType != null){
				tag = messageHandler.getTag((byte) 0x0E);
				tag.lengthOfChild(applicationType.getId());
				message.addTag(tag);
			}

			// 订单类型
			tag = messageHandler.getTag((byte) 0x65);
			// The order type is fixed to BUSINESS. The caller's EnumBusinessOrderType goes
			// separately in tag 0x48.
			tag.lengthOfChild(EnumOrderType.BUSINESS.getId());
			message.addTag(tag);

			//订单业务类型
			if(orderType != null){
				tag = messageHandler.getTag((byte) 0x48);
				tag.lengthOfChild(orderType.getId());
				message.addTag(tag);
			}

			content = message.toBytes();
		}catch(FMCommunicationMessageException e){
			if(log != null)
				log.error(logTag, Util4Java.xorDecodeUtil4Java("", 2, 64) + Util4Java.stackTraceToString(e));

			cardBusiness.throwError(FM_Utils.xorDecodeUtils(3, 69, ""), ErrorMessage.MESSAGE_BUILD_FAILED, false);
			content = null;
		}

		// 信息传输
		byte[] responseBytes = cardBusiness.transmit(content, FM_Exception.decodeString(3, 45, ""), false, sessionIndex);
		// check the response code
		byte[] responseCode = Arrays.copyOf(responseBytes, 2);
		// A non-success code is mapped through its hex text and reported with the true flag.
		if(!Arrays.equals(RespCodeonse4Platform.SUCCESS, responseCode)){
			if(log != null)
				log.warn(logTag, FM_CN.xorDecodeWithShift("", 3) + FM_Bytes.bytesToHex(responseBytes));
			cardBusiness.throwError(FM_Long.xorDecodeLong("", 3), ErrorMessage.getByCode(FM_Bytes.bytesToHex(responseCode)), true);
		}

		// 返回结果
		final List<BusinessOrder> resultList = new ArrayList<BusinessOrder>();
		try{

			// The reply body is parsed as message 1132. Each child of tag 0x1B is parsed into an
			// order, and null children or null parse results are skipped. A missing tag or an
			// empty child array is logged and yields an empty list.
			IMessage RespMsg = messageHandler.createMessage(1132, Arrays.copyOfRange(responseBytes, 2, responseBytes.length));

			ITag t = RespMsg.getTag(0x1B);
			if(t == null){
				if(log != null)
					log.error(logTag, FM_Exception.decodeString(4, 110, ""));
			}else{
				ITag dataTags[] = t.getChildren();
				if(dataTags == null || dataTags.length <= 0){
					if(log != null)
						log.error(logTag, FM_Utils.xorDecodeUtils(1, 16, ""));
				}else
					for(ITag tiao : dataTags)
						if(tiao != null){
							BusinessOrder businessOrder = BusinessOrder.parse(tiao);

							if(businessOrder != null)
								resultList.add(businessOrder);
						}
			}
		}catch(FMCommunicationMessageException e){
			if(log != null)
				log.error(logTag, FM_Utils.xorDecodeUtils(3, 63, "") + FM_Bytes.bytesToHex(responseBytes));
			cardBusiness.throwError(FM_Bytes.xorDecodeFmBytes("", 4, 12), ErrorMessage.RESPONSE_PARSE_FAILED, false);
		}

		return resultList;
	}

	/**
	 * 执行脚本指令--验证签名
	 */
	private final boolean runApduScript(byte[] signData, byte[] cmd, IMessageHandler messageHandler, String sessionIndex)
			throws BusinessException {

		// The label passed to transmit and put in front of the errors about the handler and the
		// first request.
		String sessionKey  = BCCUtil.xorDecodeString("", 3, 5);

		//检查APDU句柄有效性
		ApduHandler appHandler = cardBusiness.getApduHandler();
		// The handler checks run before anything is sent: missing, then sent, then incomplete.
		if(appHandler == null){
			if(log != null)
				log.warn(logTag, sessionKey + CRCUtil.reverseXorString(2, ""));

			cardBusiness.throwError(sessionKey + FM_Long.xorDecodeLong("", 4), ErrorMessage.APDU_HANDLER_NULL, false);
		}
		// 检查apdu辅助器状态
		if(appHandler.isSent()){
			if(log != null)
				log.warn(logTag, sessionKey + FM_Exception.decodeString(1, 26, ""));

			cardBusiness.throwError(sessionKey + FM_Int.xorDecodeInt(2, ""), ErrorMessage.APDU_HANDLER_IN_USE, false);
		}
		else if(!appHandler.isComplete()){//APDU会话是否已完成
			if(log != null)
				log.warn(logTag, sessionKey + FM_Exception.decodeString(5, 70, ""));

			cardBusiness.throwError(sessionKey + FM_Bytes.xorDecodeFmBytes("", 3, 78), ErrorMessage.APDU_EXECUTE_FAILED, true);
		}

		//构建通讯消息
		byte[] content = null;
		// Builds message 3011 with the signed data in tag 0x11, the signature as hex text in tag
		// 0x0F and the card channel in tag 0x2F.
		IMessage message = messageHandler.getMessage(3011);
		try{
			ITag tag = null;

			tag = messageHandler.getTag((byte) 0x11);
			tag.indexOfTagBytes(signData);
			message.addTag(tag);

			tag = messageHandler.getTag((byte) 0x0F);
			// An empty command is replaced with eight zero bytes, so tag 0x0F is never empty.
			if(cmd == null || cmd.length <= 0)
				cmd = new byte[8];

			tag.indexOfName(FM_Bytes.bytesToHex(cmd));
			message.addTag(tag);

			//当前终端指令所传输的通道
			tag = messageHandler.getTag((byte) 0x2F);
			// CPU and MIFARE_ULTRALIGHT handlers report the contactless channel. Every other
			// handler type reports the contact channel.
			if(ApduHandlerType.CPU == appHandler.getType())
				tag.lengthOfChild(EnumCardIoType.CONTACTLESS.getId());
			else if(ApduHandlerType.MIFARE_ULTRALIGHT == appHandler.getType())
				tag.lengthOfChild(EnumCardIoType.CONTACTLESS.getId());
			else
				tag.lengthOfChild(EnumCardIoType.CONTACT.getId());

			message.addTag(tag);

			content = message.toBytes();
		}catch(FMCommunicationMessageException e){
			if(log != null)
				log.error(logTag, sessionKey + FM_Bytes.xorDecodeFmBytes("", 3, 9) + Util4Java.stackTraceToString(e));

			cardBusiness.throwError(sessionKey + Util4Java.xorDecodeUtil4Java("", 4, 102), ErrorMessage.MESSAGE_BUILD_FAILED, true);
		}

		// The first reply ends the exchange on success or must carry the continue code.
		byte[] responseBytes = cardBusiness.transmit(content, sessionKey, true, sessionIndex);
		byte[] responseCode = Arrays.copyOf(responseBytes, 2);
		ITag echoTag1 = null;
		ITag echoTag2 = null;
		ITag scriptTag = null;
		boolean result;
		// Immediate success closes the handler and returns true without running any script.
		if(Arrays.equals(RespCodeonse4Platform.SUCCESS, responseCode)){
			cardBusiness.closeApduHandler(true);
			result = true;
		}else{
			// Any code other than success or continue is mapped to an ErrorMessage and reported.
			if(!Arrays.equals(RespCodeonse4Platform.CONTINUE, responseCode)){
				if(log != null)
					log.warn(logTag, sessionKey + FM_Int.xorDecodeInt(4, "") + FM_Bytes.bytesToHex(responseCode));

				cardBusiness.throwError(sessionKey + FM_Shorts.xorDecodeShorts(2, 13, ""),
						ErrorMessage.getByCode(FM_Bytes.bytesToHex(responseCode)), true);
			}

			// 第一轮脚本
			try{
				// Only tag -95 (0xA1) is taken as the script here. Tags -90 and -89 are echoed
				// back as they are.
				IMessage msg2 = messageHandler.parseMessage(responseBytes);
				echoTag1 = msg2.getTag(-90);
				echoTag2 = msg2.getTag(-89);
				scriptTag = msg2.getTag(-95);
			}catch(FMCommunicationMessageException e){
				if(log != null)
					log.warn(logTag, FM_CN.xorDecodeWithShift("", 4) + Util4Java.stackTraceToString(e));

				cardBusiness.throwError(FM_CN.xorDecodeWithShift("", 5), ErrorMessage.MESSAGE_BUILD_FAILED, true);
			}
			// A continue reply without a script is reported as MESSAGE_BUILD_FAILED.
			if(scriptTag == null){
				if(log != null)
					log.warn(logTag, FM_CN.xorDecodeWithShift("", 4));

				cardBusiness.throwError(FM_Utils.xorDecodeUtils(2, 66, ""), ErrorMessage.MESSAGE_BUILD_FAILED, true);
			}
			// Runs the first script and sends back the whole response list through toTag, after
			// the two echo tags.
			ApduRequestList apduRequestList = new ApduRequestList();
			try{
				//解析APDU指令
				apduRequestList.parseTag(scriptTag);
				//调用脚本处理器
				ApduReponseList apduRespList = cardBusiness.getScriptHandler().execute(apduRequestList);

				//脚本执行结果检查
				if(apduRespList == null || apduRespList.size() <= 0){
					if(log != null)
						log.warn(logTag, FM_Shorts.xorDecodeShorts(5, 96, ""));

					cardBusiness.throwError(FM_Bytes.xorDecodeFmBytes("", 4, 75), ErrorMessage.APDU_EXECUTE_FAILED, true);
				}

				//构建上交给平台的消息
				IMessage msg3 = messageHandler.getMessage(9001);
				msg3.addTag(echoTag1);
				msg3.addTag(echoTag2);
				msg3.addTag(apduRespList.toTag());
				content = msg3.toBytes();
			}catch(FMCommunicationMessageException e){
				if(log != null)
					log.warn(logTag, FM_Long.xorDecodeLong("", 4) + Util4Java.stackTraceToString(e));

				cardBusiness.throwError(FM_Int.xorDecodeInt(2, ""), ErrorMessage.MESSAGE_BUILD_FAILED, true);
			}catch(FMScriptHandleException e){
				if(log != null)
					log.warn(logTag, CRCUtil.reverseXorString(5, "") + Util4Java.stackTraceToString(e));

				cardBusiness.throwError(CRCUtil.reverseXorString(6, ""), ErrorMessage.APDU_EXECUTE_FAILED, true);
			}

			// After the first round only the continue code is accepted. Even success is reported
			// as an error here, because a second script is expected.
			byte[] secondResponse = cardBusiness.transmit(content, FM_Shorts.xorDecodeShorts(2, 1, ""), true, sessionIndex);
			byte[] secondCode = Arrays.copyOf(secondResponse, 2);
			if(!Arrays.equals(RespCodeonse4Platform.CONTINUE, secondCode)){
				if(log != null)
					log.warn(logTag, FM_Shorts.xorDecodeShorts(2, 23, "") + FM_Bytes.bytesToHex(secondCode));

				cardBusiness.throwError(CRCUtil.reverseXorString(5, ""), ErrorMessage.getByCode(FM_Bytes.bytesToHex(secondCode)), true);
			}

			// 第二轮脚本
			try{
				// The second round reads the same three tags from the new reply.
				IMessage msg2 = messageHandler.parseMessage(secondResponse);
				echoTag1 = msg2.getTag(-90);
				echoTag2 = msg2.getTag(-89);
				scriptTag = msg2.getTag(-95);
			}catch(FMCommunicationMessageException e){
				if(log != null)
					log.warn(logTag, FM_CN.xorDecodeWithShift("", 5) + Util4Java.stackTraceToString(e));

				cardBusiness.throwError(FM_Bytes.xorDecodeFmBytes("", 5, 125), ErrorMessage.MESSAGE_BUILD_FAILED, true);
			}
			if(scriptTag == null){
				if(log != null)
					log.warn(logTag, FM_Shorts.xorDecodeShorts(4, 108, ""));

				cardBusiness.throwError(BCCUtil.xorDecodeString("", 5, 126), ErrorMessage.MESSAGE_BUILD_FAILED, true);
			}
			// Runs the second script in the same way as the first and builds the next 9001 reply.
			ApduRequestList secondRequestList = new ApduRequestList();
			try{
				secondRequestList.parseTag(scriptTag);
				ApduReponseList secondRespList = cardBusiness.getScriptHandler().execute(secondRequestList);
				if(secondRespList == null || secondRespList.size() <= 0){
					if(log != null)
						log.warn(logTag, FM_CN.xorDecodeWithShift("", 4));

					cardBusiness.throwError(Util4Java.xorDecodeUtil4Java("", 5, 124), ErrorMessage.APDU_EXECUTE_FAILED, true);
				}
				IMessage msg3 = messageHandler.getMessage(9001);
				msg3.addTag(echoTag1);
				msg3.addTag(echoTag2);
				msg3.addTag(secondRespList.toTag());
				content = msg3.toBytes();
			}catch(FMCommunicationMessageException e){
				if(log != null)
					log.warn(logTag, FM_CN.xorDecodeWithShift("", 3) + Util4Java.stackTraceToString(e));

				cardBusiness.throwError(FM_Int.xorDecodeInt(3, ""), ErrorMessage.MESSAGE_BUILD_FAILED, true);
			}catch(FMScriptHandleException e){
				if(log != null)
					log.warn(logTag, FM_Bytes.xorDecodeFmBytes("", 2, 126) + Util4Java.stackTraceToString(e));

				cardBusiness.throwError(Util4Java.xorDecodeUtil4Java("", 4, 101), ErrorMessage.APDU_EXECUTE_FAILED, true);
			}

			// The third reply decides the result. Success returns true, any code other than
			// continue returns false without an exception, and continue starts one more round.
			byte[] thirdResponse = cardBusiness.transmit(content, FM_CN.xorDecodeWithShift("", 3), true, sessionIndex);
			byte[] thirdCode = Arrays.copyOf(thirdResponse, 2);
			if(Arrays.equals(RespCodeonse4Platform.SUCCESS, thirdCode)){
				cardBusiness.closeApduHandler(true);
				result = true;
			}else if(!Arrays.equals(RespCodeonse4Platform.CONTINUE, thirdCode)){
				if(log != null)
					log.warn(logTag, BCCUtil.xorDecodeString("", 4, 11) + FM_Bytes.bytesToHex(thirdCode));

				cardBusiness.closeApduHandler(true);
				result = false;
			}else{
				if(log != null)
					FM_Shorts.xorDecodeShorts(4, 28, "");

				// 第三轮脚本
				IMessage thirdMsg;
				ITag lastEchoTag1;
				ITag lastEchoTag2;
				ITag lastScriptTag;
				try{
					// A parse failure is reported, and false is returned in case throwError
					// returns.
					thirdMsg = messageHandler.parseMessage(thirdResponse);
					lastEchoTag1 = thirdMsg.getTag(-90);
					lastEchoTag2 = thirdMsg.getTag(-89);
					lastScriptTag = thirdMsg.getTag(-95);
				}catch(FMCommunicationMessageException e){
					if(log != null)
						log.warn(logTag, Util4Java.xorDecodeUtil4Java("", 2, 66) + Util4Java.stackTraceToString(e));

					cardBusiness.throwError(CRCUtil.reverseXorString(1, ""), ErrorMessage.MESSAGE_BUILD_FAILED, true);
					return false;
				}
				// A continue reply without a script closes the handler and returns false.
				if(lastScriptTag == null){
					if(log != null)
						log.warn(logTag, FM_Shorts.xorDecodeShorts(2, 116, ""));

					cardBusiness.closeApduHandler(true);
					result = false;
				}else{
					ApduRequestList thirdRequestList = new ApduRequestList();
					try{
						thirdRequestList.parseTag(lastScriptTag);
						// An empty response list closes the handler and returns false.
						ApduReponseList thirdRespList = cardBusiness.getScriptHandler().execute(thirdRequestList);
						if(thirdRespList == null || thirdRespList.size() <= 0){
							if(log != null)
								log.warn(logTag, BCCUtil.xorDecodeString("", 1, 72));

							cardBusiness.closeApduHandler(true);
							return false;
						}
						IMessage msg3 = messageHandler.getMessage(9001);
						msg3.addTag(lastEchoTag1);
						msg3.addTag(lastEchoTag2);
						msg3.addTag(thirdRespList.toTag());
						content = msg3.toBytes();
					}catch(FMCommunicationMessageException e){
						if(log != null)
							log.warn(logTag, FM_Int.xorDecodeInt(2, "") + Util4Java.stackTraceToString(e));
						// Build and script errors in this last round only log and return false.
						// The finally block still closes the handler.
						return false;
					}catch(FMScriptHandleException e){
						if(log != null)
							log.warn(logTag, FM_CN.xorDecodeWithShift("", 3) + Util4Java.stackTraceToString(e));
						return false;
					}finally{
						// Closes the handler on every exit from this block, including success, so
						// the final transmit below runs after the handler is closed.
						cardBusiness.closeApduHandler(true);
					}

					// The final reply is sent with the false flag, and only its first two bytes
					// are kept. Arrays.copyOf pads a shorter reply with zeros.
					byte[] lastCode = Arrays.copyOf(cardBusiness.transmit(content, FM_Bytes.xorDecodeFmBytes("", 3, 61), false, sessionIndex), 2);
					if(!Arrays.equals(RespCodeonse4Platform.SUCCESS, lastCode)){
						if(log != null)
							log.error(logTag, CRCUtil.reverseXorString(2, "") + FM_Bytes.bytesToHex(lastCode));

						ErrorMessage codeMessage = ErrorMessage.getByCode(FM_Bytes.bytesToHex(lastCode));
						// Falls back to PLATFORM_RESPONSE_ERROR when the code has no matching
						// ErrorMessage.
						ErrorMessage errorMessage = codeMessage == null ? ErrorMessage.PLATFORM_RESPONSE_ERROR : codeMessage;
						cardBusiness.throwError(thirdMsg + Util4Java.xorDecodeUtil4Java("", 5, 112), errorMessage, false);
					}else if(log != null){
						CRCUtil.reverseXorString(5, "");
					}
					// Set after the final check, so it is true both for a success code and when
					// the throwError call above returns.
					result = true;
				}
			}
		}

		// With the fixed number of rounds, at most three scripts run. A fourth continue code from
		// the platform is never reached.
		return result;
	}

}
