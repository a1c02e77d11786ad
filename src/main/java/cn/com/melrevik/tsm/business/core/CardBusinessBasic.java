/*
 * Runs card-business operations over named terminal links. It lazily loads an encrypted XML
 * configuration from a classpath resource, connects and opens a session for a terminal name, sends
 * APDUs, and turns communication failures into BusinessException. readResource unwraps an
 * RSA-encrypted key block and triple-DES-decrypts the body, and loadConfiguration parses the
 * result into the configuration field, which openTerminal, openSession, getScriptHandler and
 * getConfigValue all read. validateTerminal makes sure a terminal is busy and has a session before
 * transmit is used. transmit recovers from socket errors by reconnecting and receiving, and from
 * typed errors through handleCommError; throwError can reset the APDU handler before it throws.
 */
package cn.com.melrevik.tsm.business.core;

import cn.com.melrevik.FM_Exception;
import cn.com.melrevik.communication.CommunicationFactory;
import cn.com.melrevik.communication.CommunicationNotify;
import cn.com.melrevik.communication.TerminalCommunication;
import cn.com.melrevik.communication.TerminalCommunicationList;
import cn.com.melrevik.communication.core.LinkInfo;
import cn.com.melrevik.communication.core.TerminalInfo;
import cn.com.melrevik.communication.exception.CommunicationException;
import cn.com.melrevik.communication.exception.CommunicationException.CommunicationExceptionType;
import cn.com.melrevik.communication.exception.SocketException;
import cn.com.melrevik.communication.exception.session.CloseSessionException;
import cn.com.melrevik.communication.exception.session.OpenSessionException;
import cn.com.melrevik.communication.message.IMessageHandler;
import cn.com.melrevik.communication.message.MessageHandleFactory;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.exception.InvalidParameterException;
import cn.com.melrevik.script.ApduHandler;
import cn.com.melrevik.script.ScriptHandler;
import cn.com.melrevik.script.ScriptHandlerFactory;
import cn.com.melrevik.tsm.business.LocalDataHandler;
import cn.com.melrevik.tsm.business.SocketExceptionHandler;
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
import cn.com.melrevik.util.algorithm.DES;
import cn.com.melrevik.util.algorithm.RSA;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CardBusinessBasic {
	private final int timeout = 1000;
	/**
	 * Attached to each terminal in openTerminal through setNotify, on every call and before any
	 * open attempt.
	 */
	private CommunicationNotify notify;
	/**
	 * Prefix bytes for the manufacturer field that openSession builds; when null, that field is
	 * built only from the configured suffix and name records.
	 */
	private byte[] extraData;
	private LocalDataHandler localDataHandler;

	/**
	 * May be null; methods fetch it again from LogFactory where needed and guard every use with a
	 * null check.
	 */
	FMLog log = LogFactory.getInstance().getLog();
	private final String logTag = CardBusinessBasic.class.getName();
	/**
	 * Created once by getScriptHandler and reused; later calls only hand it the current APDU
	 * handler.
	 */
	private ScriptHandler scriptHandler = null;
	/**
	 * Filled lazily by getMessageHandler through loadMessageHandler; once set it is returned
	 * without reading the resource again.
	 */
	private IMessageHandler messageHandler;
	private ApduHandler apduHandler;
	/**
	 * When non-null, reconnectAndReceive keeps retrying the connection while shouldRetry returns
	 * true; when null, only one connection attempt is made.
	 */
	private SocketExceptionHandler socketExceptionHandler;
	/**
	 * Supplies the RSA key selected by the index byte at the start of each encrypted resource in
	 * readResource.
	 */
	private ConfigKeyManager configKeyManager;
	/**
	 * Registry of TerminalCommunication objects by terminal name; every method looks terminals up
	 * here, and a null result means the name is not registered.
	 */
	private TerminalCommunicationList communicationList;
	/**
	 * Sent as the serial number in openSession; when null, a new 32-byte array is sent in its
	 * place.
	 */
	private byte[] sessionKey;
	/**
	 * Sent as the terminal type in openSession.
	 */
	private byte[] terminalId;
	/**
	 * Null until the first configuration load; loadConfiguration assigns a new Configration before
	 * it parses anything.
	 */
	private Configration configuration = null;

	/**
	 * Only the key manager and the terminal registry are created here; configuration, message
	 * handler and script handler are all built lazily on first use.
	 */
	public CardBusinessBasic() {
		configKeyManager = new ConfigKeyManager();
		communicationList = CommunicationFactory.createList();
	}

	/**
	 * Resets the APDU handler only when release is true and a handler is set; throwError passes
	 * its flag through here so each caller decides whether an error also resets the handler.
	 */
	public final void closeApduHandler(boolean release) {
		if (release) {
			if (apduHandler != null) {
				apduHandler.reset();
			}
		}
	}

	/**
	 * The handler stored here is given to the script handler in getScriptHandler and reset by
	 * closeApduHandler on errors raised with the reset flag.
	 */
	public final void setApduHandler(ApduHandler apduHandler) {
		try {
			this.apduHandler = apduHandler;
		} catch (FilterException e) {
		}
	}

	/**
	 * Gets a handler from MessageHandleFactory and feeds it the decrypted stream through
	 * readMessageId; returns false after logging the stack trace if the handler rejects the
	 * stream.
	 */
	private final boolean loadMessageHandler(InputStream resourceStream) {
		if (log == null) {
			log = LogFactory.getInstance().getLog();
		}
		messageHandler = MessageHandleFactory.getHandler();
		try {
			messageHandler.readMessageId(resourceStream);
		} catch (FMCommunicationMessageException e) {
			if (log != null) {
				log.error(logTag, new StringBuilder(BCCUtil.xorDecodeString("", 5, 102))
						.append(Util4Java.stackTraceToString(e)).toString());
			}
			return false;
		}
		return true;
	}

	/**
	 * Never returns normally: it optionally resets the APDU handler and then throws, so callers
	 * such as handleCommError and transmit use it as the end of a branch.
	 */
	public final void throwError(String message, ErrorMessage type,
			boolean closeHandler) throws BusinessException {
		closeApduHandler(closeHandler);
		throw new BusinessException(message, type);
	}

	/**
	 * 验证终端有效性
	 * 
	 * @param sTag
	 *            ： 日志格式化所需的字符串。
	 * @param sTerminal
	 *            ： 终端名称。
	 * @throws BusinessException
	 *             ： 抛出异常。
	 */

	public final void validateTerminal(String sTag, String sTerminal)
			throws BusinessException {
		// An unregistered terminal name fails at once with CONNECT_FAILED, before any connection
		// attempt.
		TerminalCommunication terminal = communicationList
				.getCommunication(sTerminal);
		if (terminal == null) {
			if (log != null) {
				log.warn(logTag, sTag + CRCUtil.reverseXorString(2, ""));
			}
			throw new BusinessException(sTag + CRCUtil.reverseXorString(4, ""),
					ErrorMessage.CONNECT_FAILED);
		}
		// isBusy is used as the connected state; a terminal that is not busy is connected through
		// openTerminal, which also loads the configuration if needed.
		if (!terminal.isBusy()) {
			terminal = openTerminal(sTerminal);
		}
		// openTerminal may return null without throwing (no configuration or no link info), so
		// both null and a still idle terminal are reported as CONNECT_FAILED.
		if (terminal == null || !terminal.isBusy()) {
			if (log != null) {
				log.warn(logTag, sTag + Util4Java.xorDecodeUtil4Java("", 2, 69));
			}
			throw new BusinessException(sTag + FM_Bytes.xorDecodeFmBytes("", 3, 86),
					ErrorMessage.CONNECT_FAILED);
		}
		// A session is opened only when isLinkAlive reports none, so calling validateTerminal
		// again on a ready terminal does not open a second session.
		if (!isSessionOpen(terminal)) {
			openSession(sTerminal);
		}
	}

	/**
	 * Lazy load: decrypts the named resource with readResource and parses it with
	 * loadConfiguration; any BusinessException is logged and turned into a null return, so every
	 * caller must check for null.
	 */
	public final Configration getConfiguration() {
		if (configuration == null) {
			try {
				loadConfiguration(readResource(FM_Long.xorDecodeLong("", 1)));
			} catch (BusinessException e) {
				if (log != null) {
					log.warn(logTag, CRCUtil.reverseXorString(3, ""));
				}
				return null;
			}
		}
		return configuration;
	}

	/**
	 * Turns openTerminal into a boolean: true only when a registered terminal was returned, which
	 * happens only after it was already busy or opened without error; open failures are logged,
	 * not thrown.
	 */
	private final boolean connectTerminal(String terminal) {
		TerminalCommunication communication = null;
		try {
			communication = openTerminal(terminal);
		} catch (BusinessException e) {
			if (log != null) {
				log.warn(logTag, FM_CN.xorDecodeWithShift("", 5) + Util4Java.stackTraceToString(e));
			}
		}
		return communication != null ? true : false;
	}

	/**
	 * Returns null without throwing when the configuration cannot be loaded, when there is no link
	 * info for the name, or when the name is not registered; throws only when opening the link
	 * fails. A terminal that is already busy is returned without being opened again.
	 */
	private TerminalCommunication openTerminal(String terminalName)
			throws BusinessException {
		TerminalCommunication terminal = null;
		if (log == null) {
			log = LogFactory.getInstance().getLog();
		}
		if (log != null) {
			StringBuilder sb = new StringBuilder(
					FM_CN.xorDecodeWithShift("", 4));
			sb.append(terminalName).append(BCCUtil.xorDecodeString("", 3, 8));
		}

		// The configuration is loaded here on first use, so openSession and later calls can read
		// the configuration field directly.
		if (configuration == null) {
			configuration = getConfiguration();
			if (configuration == null) {
				if (log != null) {
					log.warn(logTag, FM_Exception.decodeString(5,
							108, ""));
				}
				return terminal;
			}
		}
		LinkInfo linkInfo = configuration.getLinkInfo(terminalName);
		if (linkInfo == null) {
			if (log != null) {
				log.warn(logTag,
						FM_Long.xorDecodeLong("", 2));
			}
		} else {
			terminal = communicationList.getCommunication(terminalName);
			if (terminal == null) {
				if (log != null) {
					log.warn(logTag, FM_CN.xorDecodeWithShift(
							"", 5));
				}
			} else {
				terminal.setNotify(notify);
				if (terminal.isBusy()) {
				} else {
					try {
						// Link parameter errors become LINK_PARAMETER_INVALID; socket errors are
						// logged with the configured address and port and become CONNECT_FAILED.
						terminal.open(linkInfo);
					} catch (InvalidParameterException e) {
						if (log != null) {
							log.warn(logTag, CRCUtil.reverseXorString(3,
									""));
						}
						throw new BusinessException(FM_CN
								.xorDecodeWithShift("", 4),
								ErrorMessage.LINK_PARAMETER_INVALID);
					} catch (SocketException e) {
						if (log != null) {
							log.warn(logTag, new StringBuilder(FM_Utils.xorDecodeUtils(2, 12,
											   "")).append(linkInfo.getAddress()).append("")
									.append(linkInfo.getPort())
									.append(FM_Bytes.xorDecodeFmBytes("",
											 1, 23))
									.toString());
						}
						throw new BusinessException(BCCUtil.xorDecodeString("", 2, 122),
								ErrorMessage.CONNECT_FAILED);
					}
				}
			}
		}
		return terminal;
	}

	/**
	 * Makes sure the terminal is busy (opening it if needed), then builds a TerminalInfo from the
	 * configuration and the key, serial and extra-data fields and passes it to selectTerminal.
	 * Returns true whenever it does not throw.
	 */
	private final boolean openSession(String terminalName)
			throws BusinessException {
		TerminalCommunication terminal = communicationList
				.getCommunication(terminalName);
		if (terminal == null) {
			if (log != null) {
				log.warn(logTag, FM_Shorts.xorDecodeShorts(4, 17, ""));
			}
			throw new BusinessException(
					FM_Utils.xorDecodeUtils(3, 93, ""),
					ErrorMessage.CONNECT_FAILED);
		}
		if (terminal.isBusy()) {
		} else {
			terminal = openTerminal(terminalName);
		}
		if (terminal != null && terminal.isBusy()) {
		} else {
			if (log != null) {
				log.warn(logTag, FM_CN.xorDecodeWithShift(
						"", 3));
			}
			throw new BusinessException(FM_Utils.xorDecodeUtils(5, 85, ""),
					ErrorMessage.CONNECT_FAILED);
		}
		TerminalInfo terminalInfo = new TerminalInfo();
		// The terminal's configured keys; with none configured the session cannot be opened and
		// NO_KEY_CONFIGURED is raised.
		Configration.Key[] keys = configuration.getKeys(terminalName);
		if (keys == null || keys.length <= 0) {
			if (log != null) {
				log.warn(logTag, FM_Bytes.xorDecodeFmBytes("", 3, 90));
			}
			throw new BusinessException(FM_Shorts.xorDecodeShorts(5, 69, ""),
					ErrorMessage.NO_KEY_CONFIGURED);
		}
		// One key is chosen at random when several exist: with three keys nextInt(3) yields 0, 1
		// or 2; a single key is always index 0.
		int index = 0;
		if (keys.length > 1) {
			Random ran = new Random();
			index = ran.nextInt(keys.length);
		}
		// The key's index is cast to a byte, so values above 127 wrap: an index of 300 would be
		// sent as 44.
		terminalInfo.setKeyType((byte) keys[index].index);
		terminalInfo.setSoftwareVersion(keys[index].data);
		terminalInfo.setHardwareVersion(keys[index].extra);
		// The configuration's first data goes in as the terminal id, while the terminalId field
		// goes in as the terminal type.
		terminalInfo.setTerminalId(configuration.getFirstData());
		terminalInfo.setTerminalType(terminalId);
		if (configuration.getSecondData() != null) {
		}
		// The manufacturer field is a chain of tag-length-value records: extraData first, then tag
		// 0x04 with the suffix bytes, then tag 0x05 with the name bytes. If the suffix hex "A1B2"
		// gives two bytes, the bytes 04 02 A1 B2 are appended. Lengths are cast to byte, so a
		// value over 127 is stored as negative.
		byte[] factoryData = extraData;
		if (factoryData != null) {
			if (configuration.getSuffix() != null
					&& configuration.getSuffix().length() > 0) {
				byte[] filename = FM_Bytes.hexToBytes(configuration.getSuffix());
				byte[] factoryDataTag = FM_Bytes.concatTwoArrays(factoryData,
						new byte[] { 0x04, (byte) filename.length });
				factoryData = FM_Bytes.concatTwoArrays(
						factoryDataTag, filename);
			}
			if (configuration.getName() != null
					&& configuration.getName().length() > 0) {
				byte[] name = FM_Bytes.hexToBytes(configuration.getName());
				byte[] factoryData2 = FM_Bytes.concatTwoArrays(factoryData,
						new byte[] { 0x05, (byte) name.length });
				factoryData2 = FM_Bytes.concatTwoArrays(
						factoryData2, name);
				factoryData = factoryData2;
			}
		} else {

			// Without extraData, the suffix record (when present) starts the field and the name
			// record is appended after it.
			if (configuration.getSuffix() != null
					&& configuration.getSuffix().length() > 0) {

				byte[] filename = FM_Bytes.hexToBytes(configuration.getSuffix());
				factoryData = FM_Bytes.concatTwoArrays(
						new byte[] { 0x04, (byte) filename.length }, filename);

			}
			if (configuration.getName() != null
					&& configuration.getName().length() > 0) {

				byte[] name = FM_Bytes.hexToBytes(configuration.getName());
				byte[] factoryData2 = FM_Bytes.concatTwoArrays(factoryData,
						new byte[] { 0x05, (byte) name.length });
				factoryData2 = FM_Bytes.concatTwoArrays(
						factoryData2, name);
				factoryData = factoryData2;

			}
		}
		terminalInfo.setManufacturer(factoryData);

		if (sessionKey != null) {
			terminalInfo.setSerialNumber(sessionKey);
		} else {
			terminalInfo.setSerialNumber(new byte[32]);
		}
		// selectTerminal failures are mapped as follows: session-open, parameter and other
		// communication errors become SESSION_OPEN_FAILED, while socket errors become
		// CONNECT_FAILED. For OpenSessionException the type description is logged when present,
		// otherwise the stack trace.
		try {
			terminal.selectTerminal(terminalInfo);
		} catch (OpenSessionException e) {
			if (log == null) {
				log = LogFactory.getInstance().getLog();
			}
			if (e.getType() != null) {
				if (log != null) {
					log.warn(logTag, new StringBuilder(Util4Java.xorDecodeUtil4Java("", 2, 49)).append(
							e.getType().getDescription()).toString());
				}
			} else {
				if (log != null) {
					log.warn(logTag, new StringBuilder(Util4Java.xorDecodeUtil4Java("", 2, 113)).append(Util4Java
							.stackTraceToString(e)).toString());
				}
			}
			throw new BusinessException(Util4Java.xorDecodeUtil4Java("", 1, 56),
					ErrorMessage.SESSION_OPEN_FAILED);
		} catch (InvalidParameterException e) {
			if (log == null) {
				log = LogFactory.getInstance().getLog();
			}
			if (log != null) {
				log.warn(logTag, new StringBuilder(FM_Bytes.xorDecodeFmBytes("", 4,
						46)).append(Util4Java.stackTraceToString(e)).toString());
			}
			throw new BusinessException(FM_Shorts.xorDecodeShorts(5, 24,
					""), ErrorMessage.SESSION_OPEN_FAILED);
		} catch (SocketException e) {
			if (log == null) {
				log = LogFactory.getInstance().getLog();
			}
			if (log != null) {
				log.warn(logTag, new StringBuilder(FM_Utils.xorDecodeUtils(3, 7, "")).append(Util4Java
						.stackTraceToString(e)).toString());
			}
			throw new BusinessException(FM_Long.xorDecodeLong("", 3),
					ErrorMessage.CONNECT_FAILED);
		} catch (CommunicationException e) {
			if (log == null) {
				log = LogFactory.getInstance().getLog();
			}
			if (log != null) {
				log.warn(logTag, new StringBuilder(FM_Utils.xorDecodeUtils(4, 106, "")).append(Util4Java
						.stackTraceToString(e)).toString());
			}
			throw new BusinessException(FM_Long.xorDecodeLong("", 3),
					ErrorMessage.SESSION_OPEN_FAILED);
		}
		return true;
	}

	/**
	 * Stored as the leading bytes of the manufacturer field for later openSession calls.
	 */
	public final void setExtraData(byte[] extraData) {
		try {
			this.extraData = extraData;
		} catch (FilterException e) {
		}
	}

	/**
	 * Sends one APDU on the named terminal and returns the raw response. An unregistered name is
	 * only logged and returns null. bReset is passed to every throwError and reconnect call, so it
	 * decides whether the APDU handler is reset when this call fails.
	 */
	public final byte[] transmit(byte[] apduSend, String sTag, boolean bReset,
			String terminalName) throws BusinessException {
		byte[] response = null;
		TerminalCommunication terminal = communicationList
				.getCommunication(terminalName);
		if (terminal == null) {
			if (log != null) {
				log.warn(logTag, new StringBuilder(BCCUtil.xorDecodeString("", 5,
						9)).append(terminalName).append(FM_Exception.decodeString(5,
						35, "")).toString());
			}
		} else {
			try {
				response = terminal.transceive(apduSend);
			} catch (InvalidParameterException e) {
				if (log == null) {
					log = LogFactory.getInstance().getLog();
				}
				if (log != null) {
					log.error(logTag, new StringBuilder(String.valueOf(sTag)).append(BCCUtil.xorDecodeString(
							"", 4, 95)).append(Util4Java.stackTraceToString(e))
							.toString());
				}
				// Invalid APDU parameters are not retried; they become TRANSMIT_PARAMETER_INVALID.
				throwError(FM_Exception.decodeString(3, 76, ""), ErrorMessage.TRANSMIT_PARAMETER_INVALID,
						bReset);
			} catch (SocketException e) {
				if (log == null) {
					log = LogFactory.getInstance().getLog();
				}
				if (log != null) {
					log.error(
							logTag,
							new StringBuilder(String.valueOf(sTag)).append(FM_Bytes.xorDecodeFmBytes("", 2, 74))
									.append(Util4Java.stackTraceToString(e))
									.toString());
				}
				// After a socket failure the link is reopened and the response is read with
				// receive; apduSend is not sent again.
				response = reconnectAndReceive(bReset, terminalName);
			} catch (CommunicationException e) {
				if (log != null) {
					log.error(logTag, new StringBuilder(String.valueOf(sTag)).append(FM_CN.xorDecodeWithShift("", 2)).append(
							Util4Java.stackTraceToString(e)).toString());
				}
				// Typed communication errors are either retried or converted, depending on their
				// type, in handleCommError.
				response = handleCommError(e, bReset, terminalName);
			}
			// A response APDU must carry at least the two status-word bytes, so a null result or a
			// one-byte reply such as {0x90} raises RESPONSE_INVALID.
			if (response == null || response.length < 2) {
				if (log == null) {
					log = LogFactory.getInstance().getLog();
				}
				if (log != null) {
					log.warn(logTag, FM_Long.xorDecodeLong("", 5));
				}
				throwError(BCCUtil.xorDecodeString("", 2, 49), ErrorMessage.RESPONSE_INVALID, bReset);
			}
		}
		return response;
	}

	/**
	 * Chooses recovery by error type. A broken link reconnects and receives; pending-response and
	 * receive-retry types read again through receiveData, which then closes session and terminal;
	 * message, data and rejected-request types throw at once. Any other type closes session and
	 * terminal and raises CONNECT_FAILED.
	 */
	private final byte[] handleCommError(CommunicationException e,
			boolean bReset, String terminalName) throws BusinessException {
		byte[] response = null;
		if (e.getType() == CommunicationExceptionType.LINK_BROKEN) {
			response = reconnectAndReceive(bReset, terminalName);
		} else if (e.getType() == CommunicationExceptionType.RESPONSE_PENDING) {
			response = receiveData(bReset, terminalName);
		} else if (e.getType() == CommunicationExceptionType.MESSAGE_ERROR) {
			throwError(FM_Int.xorDecodeInt(3, ""),
					ErrorMessage.COMM_MESSAGE_ERROR, bReset);
		} else if (e.getType() == CommunicationExceptionType.DATA_ERROR) {
			throwError(FM_Shorts.xorDecodeShorts(4, 116, ""),
					ErrorMessage.COMM_DATA_ERROR, bReset);
		} else if (e.getType() == CommunicationExceptionType.REQUEST_REJECTED) {
			throwError(Util4Java.xorDecodeUtil4Java("", 4, 120),
					ErrorMessage.COMM_RECEIVE_RETRY, bReset);
		} else if (e.getType() == CommunicationExceptionType.RECEIVE_RETRY) {
			response = receiveData(bReset, terminalName);
		} else {
			if (log != null) {
				log.warn(logTag, new StringBuilder(BCCUtil.xorDecodeString("", 3, 42)).append(
						e.getType().getDescription()).toString());
			}
			try {
				closeSession(terminalName);
				closeTerminal(terminalName);
			} catch (BusinessException e1) {
				throwError(FM_Bytes.xorDecodeFmBytes("", 2, 45),
						ErrorMessage.CLOSE_FAILED, bReset);
			}
			// Reached only when both close calls succeeded; a close failure has already thrown
			// CLOSE_FAILED instead.
			throwError(FM_CN.xorDecodeWithShift("", 5), ErrorMessage.CONNECT_FAILED,
					bReset);

		}
		return response;
	}

	/**
	 * Calls isReady on the named terminal and returns its result; an unregistered name returns
	 * false. Each of the four failure types is logged and rethrown as SESSION_CLOSE_FAILED.
	 */
	private final boolean closeSession(String terminalName)
			throws BusinessException {
		TerminalCommunication terminal = communicationList
				.getCommunication(terminalName);
		boolean isOpen = false;

		if (terminal != null) {
			try {
				isOpen = terminal.isReady();
			} catch (CloseSessionException e) {
				if (log != null) {
					log.error(logTag, new StringBuilder(FM_Utils.
								xorDecodeUtils(3, 111, "")).append(Util4Java.stackTraceToString(e)).toString());
				}

				throw new BusinessException(FM_Shorts.xorDecodeShorts(3, 93, ""),
						ErrorMessage.SESSION_CLOSE_FAILED);
			} catch (InvalidParameterException e) {
				if (log != null) {
					log.error(logTag, new StringBuilder(FM_CN.xorDecodeWithShift("", 6)).append(Util4Java
							.stackTraceToString(e)).toString());
				}
				throw new BusinessException(FM_Shorts.xorDecodeShorts(1, 27, ""),
						ErrorMessage.SESSION_CLOSE_FAILED);
			} catch (SocketException e) {
				if (log != null) {
					log.error(logTag, new StringBuilder(BCCUtil.xorDecodeString("", 3, 12))
							.append(Util4Java.stackTraceToString(e)).toString());
				}
				throw new BusinessException(BCCUtil.xorDecodeString("", 3, 91),
						ErrorMessage.SESSION_CLOSE_FAILED);
			} catch (CommunicationException e) {
				if (log != null) {
					log.error(logTag, new StringBuilder(FM_Utils.xorDecodeUtils(3, 50, "")).append(Util4Java
							.stackTraceToString(e)).toString());
				}
				throw new BusinessException(CRCUtil.reverseXorString(5, ""),
						ErrorMessage.SESSION_CLOSE_FAILED);
			}
		}

		return isOpen;
	}

	/**
	 * Calls isConnected on the named terminal and ignores the result; an unregistered name does
	 * nothing. A socket failure is rethrown as a BusinessException without an ErrorMessage type.
	 */
	private final void closeTerminal(String terminalName)
			throws BusinessException {
		TerminalCommunication terminal = communicationList
				.getCommunication(terminalName);

		if (terminal != null) {
			try {
				terminal.isConnected();
			} catch (SocketException e) {
				if (log == null) {
					log = LogFactory.getInstance().getLog();
				}
				if (log != null) {
					log.warn(
							logTag,
							new StringBuilder(FM_Exception.decodeString(4, 44, ""))
									.append(Util4Java.stackTraceToString(e))
									.toString());
				}

				throw new BusinessException(FM_CN.xorDecodeWithShift("", 2));
			}
		}
	}

	/**
	 * Returns the terminal's isLinkAlive result, or false if that call throws FilterException.
	 */
	final static private boolean isSessionOpen(TerminalCommunication terminal) {
		boolean isOpen = false;

		try {
			isOpen = terminal.isLinkAlive();
		} catch (FilterException e) {
		}

		return isOpen;
	}

	/**
	 * Looks up the name mapped to id by the name-map entries that loadConfiguration read, loading
	 * the configuration first if needed.
	 */
	public final String getConfigValue(int id) {
		String ret = null;

		try {
			Configration conf = getConfiguration();
			ret = conf.getMappedName(id);
		} catch (FilterException e) {

		}

		return ret;
	}

	/**
	 * Reconnects through connectTerminal and then reads the pending response. How many retries
	 * happen, and how fast, depends entirely on socketExceptionHandler.shouldRetry. Any failure
	 * becomes CONNECT_FAILED, and bHandle decides whether the APDU handler is reset.
	 */
	private final byte[] reconnectAndReceive(boolean bHandle, String terminal)
			throws BusinessException {
		byte[] ret = null;
		boolean connected = connectTerminal(terminal);
		if (!connected) {
			if (log != null) {
				log.warn(logTag, FM_Shorts.xorDecodeShorts(5, 49, ""));
			}
			if (socketExceptionHandler != null) {
				while (socketExceptionHandler.shouldRetry()) {
					connected = connectTerminal(terminal);
					if (connected) {
						break;
					}
				}
			}
		}
		if (!connected) {
			if (log != null) {
				FM_Int.xorDecodeInt(2, "");
			}
			throwError(FM_Shorts.xorDecodeShorts(5, 88, ""),
					ErrorMessage.CONNECT_FAILED, bHandle);
		}
		try {
			// The lookup cannot return null here: connected is true only when openTerminal
			// returned the registered terminal for this name.
			ret = communicationList.getCommunication(terminal).receive();
		} catch (SocketException e) {
			if (log != null) {
				log.warn(logTag, new StringBuilder(FM_Utils.xorDecodeUtils(5, 91, "")).append(Util4Java
						.stackTraceToString(e)).toString());
			}
			throwError(FM_CN.xorDecodeWithShift("", 2), ErrorMessage.CONNECT_FAILED,
					bHandle);
		} catch (CommunicationException e) {
			if (log != null) {
				log.warn(
						logTag,
						new StringBuilder(Util4Java.xorDecodeUtil4Java("", 5, 52)).append(
								e.getType() == null ? "" : e.getType().getDescription())
								.toString());
			}
			// The type description is appended to the message, or nothing when the exception has
			// no type.
			throwError(
					new StringBuilder(FM_Int.xorDecodeInt(4, ""))
							.append(e.getType() == null ? "" : e.getType().getDescription())
							.toString(), ErrorMessage.CONNECT_FAILED, bHandle);
		}
		return ret;
	}

	/**
	 * Reads a pending response from the named terminal, reconnecting once after a socket error; an
	 * unregistered name is only logged and returns null.
	 */
	private final byte[] receiveData(boolean bHandle, String terminal)
			throws BusinessException {
		byte[] ret = null;
		TerminalCommunication comm = communicationList
				.getCommunication(terminal);
		if (comm == null) {
			if (log != null) {
				log.warn(
						logTag,
						new StringBuilder(BCCUtil.xorDecodeString("", 5, 103)).append(
								terminal).append(CRCUtil.reverseXorString(5, ""))
								.toString());
			}
		} else {
			boolean reconnected = false;
			// 无论接收是否成功，最后都要关闭会话和终端
			try {
				try {
					ret = comm.receive();
				} catch (SocketException e) {
					if (log != null) {
						log.warn(logTag, FM_Long.xorDecodeLong("", 3));
					}
					ret = reconnectAndReceive(bHandle, terminal);
					reconnected = true;
				} catch (CommunicationException e) {
					if (log == null) {
						log = LogFactory.getInstance().getLog();
					}
					if (log != null) {
						log.warn(logTag, new StringBuilder(FM_Exception.decodeString(4, 100, ""))
								.append(e.getType().getDescription()).toString());
					}
					// Typed receive failures are converted by toBusinessException, so the caller
					// sees the matching COMM_ error rather than the raw exception.
					throw toBusinessException(e);
				}
			} catch (Throwable e) {
				try {
					closeSession(terminal);
					closeTerminal(terminal);
				} catch (BusinessException e1) {
					throw new BusinessException(FM_Exception.decodeString(4, 120, ""),
							ErrorMessage.CLOSE_FAILED);
				}
				throw e;
			}
			// The success path closes as well; here the reconnected flag picks which close-failure
			// message is used.
			try {
				closeSession(terminal);
				closeTerminal(terminal);
			} catch (BusinessException e) {
				throw new BusinessException(reconnected ? Util4Java.xorDecodeUtil4Java("", 3, 90)
						: Util4Java.xorDecodeUtil4Java("", 5, 36), ErrorMessage.CLOSE_FAILED);
			}
		}
		return ret;
	}

	/**
	 * Maps each CommunicationExceptionType to the matching ErrorMessage and uses the type's
	 * description as the message; a type not listed leaves the ErrorMessage null.
	 */
	private static BusinessException toBusinessException(
			CommunicationException e) {
		CommunicationExceptionType type = e.getType();
		ErrorMessage msgType = null;
		if (type == null) {
			FM_CN.xorDecodeWithShift("", 2);
		}
		if (CommunicationExceptionType.GENERAL_ERROR == type) {
			msgType = ErrorMessage.COMM_GENERAL_ERROR;
		} else if (CommunicationExceptionType.RECEIVE_RETRY == type) {
			msgType = ErrorMessage.COMM_RECEIVE_RETRY;
		} else if (CommunicationExceptionType.REQUEST_REJECTED == type) {
			msgType = ErrorMessage.COMM_REQUEST_REJECTED;
		} else if (CommunicationExceptionType.SESSION_ERROR == type) {
			msgType = ErrorMessage.COMM_SESSION_ERROR;
		} else if (CommunicationExceptionType.MESSAGE_ERROR == type) {
			msgType = ErrorMessage.COMM_MESSAGE_ERROR;
		} else if (CommunicationExceptionType.DATA_ERROR == type) {
			msgType = ErrorMessage.COMM_DATA_ERROR;
		} else if (CommunicationExceptionType.SERVER_ERROR == type) {
			msgType = ErrorMessage.COMM_SERVER_ERROR;
		} else if (CommunicationExceptionType.LINK_BROKEN == type) {
			msgType = ErrorMessage.COMM_LINK_BROKEN;
		} else if (CommunicationExceptionType.RESPONSE_PENDING == type) {
			msgType = ErrorMessage.COMM_LINK_BROKEN;
		}
		String errString = type.getDescription();

		return new BusinessException(errString, msgType);
	}

	/**
	 * Parses the decrypted XML into a fresh Configration. Link elements give name, address, port
	 * and timeout. The first config element gives first data, name and suffix. Flag and prefix
	 * elements are optional. Key, data and name-map elements may repeat. Parser, I/O and SAX
	 * errors all become CONFIG_INVALID.
	 */
	private final boolean loadConfiguration(InputStream resourceStream)
			throws BusinessException {
		// The previous configuration is replaced before the null check, so even a null stream
		// discards it.
		this.configuration = new Configration();
		if (resourceStream == null) {
			throw new BusinessException(CRCUtil.reverseXorString(4, ""));
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document document = builder.parse(resourceStream);
			Element rootElement = document.getDocumentElement();

			// 加载link信息
			NodeList links = rootElement.getElementsByTagName(FM_Long.xorDecodeLong("", 2));
			for (int i = 0; i < links.getLength(); ++i) {
				String address = null;
				String name = null;
				int port = -1;
				// This local timeout is separate from the class field. An absent or unparsable
				// timeout stays 0, and an absent or unparsable port stays -1.
				int timeout = 0;
				Node linkInfo = links.item(i);
				NamedNodeMap linkAttributes = linkInfo.getAttributes();
				Node nameNode = linkAttributes.getNamedItem(FM_Long.xorDecodeLong("", 6));
				if (nameNode != null) {
					name = nameNode.getNodeValue();
				}
				Node addressNode = linkAttributes.getNamedItem(FM_Long.
								xorDecodeLong("", 3));
				if (addressNode != null) {
					address = addressNode.getNodeValue();
				}
				Node portNode = linkAttributes.getNamedItem(Util4Java.xorDecodeUtil4Java("", 3, 84));
				if (portNode != null) {
					port = Util4Java.parseIntOrDefault(portNode.getNodeValue(), -1);
				}
				Node timeoutNode = linkAttributes.getNamedItem(FM_Bytes.xorDecodeFmBytes("", 5, 118));
				if (timeoutNode != null) {
					timeout = Util4Java.parseIntOrDefault(timeoutNode.getNodeValue(), 0);
				}

				this.configuration.addLinkInfo(address, port, timeout, name);
			}

			// 获取配置节点。
			NodeList configNodes = rootElement
					.getElementsByTagName(BCCUtil.xorDecodeString("", 5, 113));
			// Only the first config element is read; further ones are ignored.
			Node configNode = configNodes.item(0);
			NamedNodeMap configAttributes = configNode.getAttributes();
			Node fistNode = configAttributes.getNamedItem(FM_CN.xorDecodeWithShift("", 5));
			if (fistNode != null) {
				this.configuration.setFirstData(FM_Bytes.
					hexToBytes(fistNode.getNodeValue()));
			}
			Node secondNode = configAttributes.getNamedItem(FM_Int.xorDecodeInt(2, ""));
			if (secondNode != null) {
				this.configuration.setName(secondNode.getNodeValue());
			}
			Node nameNode = configAttributes.getNamedItem(FM_Long.xorDecodeLong("", 3));
			if (nameNode != null) {
				this.configuration.setSuffix(nameNode.getNodeValue());
			}

			// 读取标志位
			NodeList flagNodes = rootElement.
					getElementsByTagName(FM_Utils.xorDecodeUtils(6, 42, ""));
			if (flagNodes != null) {
				Node flagElement = flagNodes.item(0);
				if (flagElement != null) {
					NamedNodeMap flagAttributes = flagElement
							.getAttributes();
					Node flagNode = flagAttributes
							.getNamedItem(FM_Shorts.xorDecodeShorts(4, 44, ""));
					if (flagNode != null) {
						// The flag attribute is parsed as one hex byte. When the flag element or
						// its attribute is absent, a warning is logged and no flag is set; the
						// prefix block below works the same way.
						this.configuration.setFlag(Util4Java.parseHexByte(flagNode.getNodeValue()));
					} else {
						if (log != null) {
							log.warn(logTag, BCCUtil.xorDecodeString("", 1, 9));
						}
					}
				} else {
					if (log != null) {
						log.warn(logTag, BCCUtil.xorDecodeString("", 6, 22));
					}
				}
			} else {
				if (log != null) {
					log.warn(logTag, FM_Exception.decodeString(2, 37, ""));
				}
			}

			// 读取前缀
			NodeList prefixNodes = rootElement.getElementsByTagName(BCCUtil.
								xorDecodeString("", 4, 45));
			if (prefixNodes != null) {
				Node prefixElement = prefixNodes.item(0);
				if (prefixElement != null) {
					NamedNodeMap prefixAttributes = prefixElement
							.getAttributes();
					Node prifixNode = prefixAttributes
							.getNamedItem(FM_Long.xorDecodeLong("", 5));
					if (prifixNode != null) {
						this.configuration.setPrefix(prifixNode.getNodeValue());
					} else {
						if (log != null) {
							log.warn(logTag, FM_Int.xorDecodeInt(2, ""));
						}
					}
				} else {
					if (log != null) {
						log.warn(logTag, BCCUtil.xorDecodeString("", 1, 64));
					}
				}
			} else {
				if (log != null) {
					log.warn(logTag, FM_Exception.decodeString(2, 79, ""));
				}
			}

			// 加载密钥信息
			NodeList keyNodes = rootElement.getElementsByTagName(FM_Int.xorDecodeInt(4, ""));
			for (int n = 0; n < keyNodes.getLength(); ++n) {
				Node keyNode = keyNodes.item(n);
				NamedNodeMap keyAttributes = keyNode.getAttributes();
				int index = -1;
				byte[] data = null;
				byte[] extra = null;
				String name = "";
				Node indexNode = keyAttributes.getNamedItem(FM_CN.xorDecodeWithShift("", 3));
				if (indexNode != null) {
					// Unlike port and timeout, the index uses Integer.parseInt, so a non-numeric
					// value throws NumberFormatException out of this method instead of falling
					// back to a default.
					index = Integer.parseInt(indexNode.getNodeValue());
				}
				Node dataNode = keyAttributes.getNamedItem(Util4Java.xorDecodeUtil4Java("", 2, 71));
				if (dataNode != null) {
					data = FM_Bytes.hexToBytes(dataNode.getNodeValue());
				}
				Node extraNode = keyAttributes.getNamedItem(BCCUtil.xorDecodeString("", 2, 34));
				if (extraNode != null) {
					extra = FM_Bytes.hexToBytes(extraNode.getNodeValue());
				}
				Node nameNode1 = keyAttributes.getNamedItem(FM_Long.xorDecodeLong("", 4));
				if (nameNode1 != null) {
					name = nameNode1.getNodeValue();
				}
				if (name != null || (data != null && extra != null)
						&& index != -1) {
					this.configuration.addKey(name, index, data, extra);
				}
			}

			// Each data element adds one hex-decoded entry; getScriptHandler later wraps the
			// collected array in ApduFilterDataInitImpl.
			NodeList dataNodes = rootElement.getElementsByTagName(FM_Int.xorDecodeInt(5, ""));
			for (int n = 0; n < dataNodes.getLength(); ++n) {
				Node dataNode = dataNodes.item(n);
				NamedNodeMap keyAttributes = dataNode.getAttributes();

				Node dataNumNode = keyAttributes.getNamedItem(FM_Long.xorDecodeLong("", 5));
				if (dataNumNode != null) {
					this.configuration.addData(FM_Bytes.hexToBytes(dataNumNode.getNodeValue()));
				}

			}

			NodeList nameMapNodes = rootElement.getElementsByTagName(Util4Java.
								xorDecodeUtil4Java("", 2, 106));
			String name = null;
			int index = -1;
			for (int n = 0; n < nameMapNodes.getLength(); ++n) {
				Node nameMapNode = nameMapNodes.item(n);
				NamedNodeMap nameMapAttributes = nameMapNode.getAttributes();
				Node namenode = nameMapAttributes.getNamedItem(FM_Utils.
								xorDecodeUtils(2, 56, ""));

				if (namenode != null) {
					name = namenode.getNodeValue();
				}
				Node indexnode = nameMapAttributes.getNamedItem(CRCUtil.
								reverseXorString(2, ""));
				if (indexnode != null) {
					// An unparsable index becomes -1.
					index = Util4Java.parseIntOrDefault(indexnode.getNodeValue(), -1);
				}

				if (index != -1 || name != null) {
					this.configuration.putName(index, name);
				}

			}

		} catch (ParserConfigurationException e) {
			if (log == null) {
				log = LogFactory.getInstance().getLog();
			}
			if (log != null) {
				log.error(logTag, Util4Java.stackTraceToString(e));
			}
			throw new BusinessException(FM_CN.xorDecodeWithShift("", 4),
					ErrorMessage.CONFIG_INVALID);
		} catch (IOException e) {
			if (log == null) {
				log = LogFactory.getInstance().getLog();
			}
			if (log != null) {
				log.error(logTag, Util4Java.stackTraceToString(e));
			}
			throw new BusinessException(FM_Utils.xorDecodeUtils(3, 34, ""),
					ErrorMessage.CONFIG_INVALID);
		} catch (SAXException e) {
			if (log == null) {
				log = LogFactory.getInstance().getLog();
			}
			if (log != null) {
				log.error(logTag, Util4Java.stackTraceToString(e));
			}
			throw new BusinessException(FM_Exception.decodeString(4, 118, ""),
					ErrorMessage.CONFIG_INVALID);
		}
		if (log != null) {
			FM_Bytes.xorDecodeFmBytes("", 2, 78);
		}
		return true;
	}

	/**
	 * Returns null when no configuration can be loaded. The first call creates the script handler
	 * around the current APDU handler and installs the configured filter data; every later call
	 * passes the current APDU handler to addHandler on the existing instance.
	 */
	public final ScriptHandler getScriptHandler() {

		if (configuration == null) {
			configuration = getConfiguration();
			if (configuration == null) {
				if (log != null) {
					log.warn(logTag, FM_Int.xorDecodeInt(2, ""));
				}
				return null;
			}
		}

		if (scriptHandler == null) {
			ScriptHandlerFactory factory = ScriptHandlerFactory.getInstance();
			scriptHandler = factory.create(getApduHandler());

			ApduFilterDataInitImpl apduData = new ApduFilterDataInitImpl(
					configuration.getDataArray());
			scriptHandler.setFilterData(apduData);
		} else {
			scriptHandler.addHandler(getApduHandler());
		}

		return scriptHandler;
	}

	/**
	 * Decrypts a classpath resource into an in-memory stream. A missing resource or a read error
	 * becomes RESOURCE_READ_FAILED; a short key block, an unknown key index or a too-short
	 * unwrapped block becomes CONFIG_INVALID.
	 */
	private final InputStream readResource(String name) throws BusinessException {
		InputStream stream = getClass().getResourceAsStream(name);
		byte[] encrypKey = new byte[128];
		byte[] cacheData = new byte[512];
		ByteArrayOutputStream aos = new ByteArrayOutputStream();

		// 文件格式：1字节密钥索引，128字节RSA加密的密钥块，其余为3DES加密的数据
		byte[] keyIndex = new byte[1];
		try {
			if (stream == null) {
				throw new FileNotFoundException(name);
			}
			stream.read(keyIndex);
			int len = stream.read(encrypKey);
			// Only the first read of the key block is checked: if it returns fewer than 128 bytes,
			// the resource is rejected.
			if (len < 128) {
				if (log == null) {
					log = LogFactory.getInstance().getLog();
				}
				if (log != null) {
					log.warn(logTag, FM_CN.xorDecodeWithShift("", 1));
				}
				throw new BusinessException(FM_Long.xorDecodeLong("", 3),
						ErrorMessage.CONFIG_INVALID);
			}
			while (true) {
				len = stream.read(cacheData);
				if (len < 0) {
					break;
				}
				// Only the len bytes actually read are copied, so a final read of 100 bytes writes
				// 100 bytes, not the whole 512-byte buffer.
				aos.write(Arrays.copyOf(cacheData, len));
			}
		} catch (FileNotFoundException e) {
			if (log == null) {
				log = LogFactory.getInstance().getLog();
			}
			if (log != null) {
				log.warn(logTag, BCCUtil.xorDecodeString("", 5, 76));
			}
			throw new BusinessException(CRCUtil.reverseXorString(2, ""),
					ErrorMessage.RESOURCE_READ_FAILED);
		} catch (IOException e) {
			if (log == null) {
				log = LogFactory.getInstance().getLog();
			}
			if (log != null) {
				log.warn(logTag, new StringBuilder(FM_Shorts.xorDecodeShorts(3, 28, "")).
					append(Util4Java.stackTraceToString(e)).toString());
			}
			throw new BusinessException(Util4Java.xorDecodeUtil4Java("", 2, 47),
					ErrorMessage.RESOURCE_READ_FAILED);
		} finally {
			// The stream is closed on every path; a failure to close is only printed and does not
			// change the result.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		byte kIndex = keyIndex[0];
		// The first byte of the resource selects the decryption key; an index the manager does not
		// know fails with CONFIG_INVALID.
		ConfigKey key = configKeyManager.getKey(kIndex);
		if (key == null) {
			if (log == null) {
				log = LogFactory.getInstance().getLog();
			}
			if (log != null) {
				log.warn(logTag, FM_Exception.decodeString(1, 65, ""));
			}
			throw new BusinessException(
					FM_Bytes.xorDecodeFmBytes("", 5, 77),
					ErrorMessage.CONFIG_INVALID);
		}
		// The 128-byte block is RSA-decrypted with the key's data and extra values, and the result
		// must be at least 36 bytes long.
		byte[] tmp = RSA.decryptWithPrivateKey(key.getData(), key.getExtra(),
				encrypKey);
		if (tmp.length < 36) {
			if (log == null) {
				log = LogFactory.getInstance().getLog();
			}
			if (log != null) {
				log.warn(logTag, FM_Long.xorDecodeLong("", 4));
			}
			throw new BusinessException(FM_Utils.xorDecodeUtils(5, 60, ""),
					ErrorMessage.CONFIG_INVALID);
		}
		// Bytes 0 to 19 are copied into fileKey, and the 16 bytes at offsets 20 to 35 are the
		// first argument to DES.tripleDecrypt for the collected body, whose padding is then
		// removed.
		byte[] fileKey = Arrays.copyOf(tmp, 20);
		byte[] vi = Arrays.copyOfRange(tmp, 20, 36);
		byte[] ence = DES.tripleDecrypt(vi, aos.toByteArray());
		ence = FM_Bytes.removePadding(ence);
		return new ByteArrayInputStream(ence);
	}

	public final void setLocalDataHandler(LocalDataHandler loader) {
		try {
			this.localDataHandler = loader;
		} catch (FilterException e) {
		}
	}

	/**
	 * Lazily decrypts the message resource through readResource and loads it into a message
	 * handler. Returns null when the resource cannot be read or loading fails, so callers must
	 * check for null; once loaded, the cached handler is returned.
	 */
	public final IMessageHandler getMessageHandler() {
		IMessageHandler resultHandler = null;
		if (messageHandler == null) {
			InputStream stream = null;
			try {
				stream = readResource(FM_Bytes.
								xorDecodeFmBytes("", 3, 109));
			} catch (BusinessException e) {
				if (log == null) {
					log = LogFactory.getInstance().getLog();
				}
				if (log != null) {
					log.warn(logTag, Util4Java.xorDecodeUtil4Java("", 3, 121));
				}
			}
			if (stream != null) {
				if (!loadMessageHandler(stream)) {
					if (log == null) {
						log = LogFactory.getInstance().getLog();
					}
					if (log != null) {
						log.warn(logTag, CRCUtil.reverseXorString(4, ""));
					}
					return resultHandler;
				}
			} else {
				if (log == null) {
					log = LogFactory.getInstance().getLog();
				}
				if (log != null) {
					log.warn(logTag, CRCUtil.reverseXorString(4, ""));
				}
				return null;
			}
		}
		resultHandler = messageHandler;
		return resultHandler;
	}

	public final ApduHandler getApduHandler() {
		return apduHandler;
	}
}
