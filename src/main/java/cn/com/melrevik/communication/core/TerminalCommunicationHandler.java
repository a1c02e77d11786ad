/*
 * Runs a terminal's framed socket protocol with a server: open a socket, open an encrypted
 * session, exchange encrypted data frames, close the session and disconnect. selectTerminal opens
 * the session. It checks a CRC-protected reply, decrypts it with a random client key and keeps the
 * returned 16-byte key, session id and starting sequence. transceive and receive then send
 * MAC-protected, triple-DES encrypted frames through sendFrame, and parseResponse checks each
 * reply against that shared session state. An inner RequestWorker thread sends periodic heartbeats
 * or drains queued requests while the handler is not busy. open must come before any exchange,
 * because sendFrame needs the socket streams it creates.
 */
package cn.com.melrevik.communication.core;

import cn.com.melrevik.FM_Exception;
import cn.com.melrevik.communication.CommunicationNotify;
import cn.com.melrevik.communication.TerminalCommunication;
import cn.com.melrevik.communication.core.ControlWord.CommandType;
import cn.com.melrevik.communication.core.ControlWord.Direction;
import cn.com.melrevik.communication.core.ControlWord.MessageType;
import cn.com.melrevik.communication.core.MessageHead.CheckType;
import cn.com.melrevik.communication.exception.CommunicationException;
import cn.com.melrevik.communication.exception.CommunicationException.CommandDirection;
import cn.com.melrevik.communication.exception.CommunicationException.CommunicationExceptionType;
import cn.com.melrevik.communication.exception.SocketException;
import cn.com.melrevik.communication.exception.session.OpenSessionException;
import cn.com.melrevik.communication.exception.session.OpenSessionException.OpenSessionExceptionType;
import cn.com.melrevik.exception.InvalidParameterException;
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
import cn.com.melrevik.util.algorithm.MAC;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;
import cn.com.melrevik.util.socket.DataLengthHandle;
import cn.com.melrevik.util.socket.ReceiveHandler;
import lombok.SneakyThrows;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Random;

public class TerminalCommunicationHandler implements
         TerminalCommunication {

	/**
	 * Shared receiver fetched again from ReceiveHandler.getInstance() on every sendFrame call.
	 */
	private ReceiveHandler receiveHandler;
	/**
	 * The heartbeat worker clears connected and stops once its failure count reaches this value.
	 */
	private int maxRetries = 3;// 最大失败次数
	private int retryDelay = 1000;// 心跳间隔初始值，毫秒
	private byte[] clientRandom;// 动态生产终端随机密钥
	/**
	 * The last data frame sent by transceive, kept so receive can send the same bytes again;
	 * selectTerminal, isReady and a successful receive set it to null.
	 */
	byte[] lastFrame;
	/**
	 * Set to false by selectTerminal; when true, open starts the worker thread and isReady stops
	 * it.
	 */
	private boolean autoReceive;
	private DataInputStream inputStream;
	private DataOutputStream outputStream;
	/**
	 * Read unsynchronized by the worker loop, which skips its heartbeat or queue work while this
	 * is true.
	 */
	private boolean busy;// 忙标志
	/**
	 * Random value sent in the open-session request; the decrypted reply must echo it back.
	 */
	private byte[] challenge;// 挑战数据，8字节
	/**
	 * Session key from the open-session reply, used for triple-DES on data frames. Bytes macStart
	 * to macEnd of it are also the MAC key.
	 */
	private byte[] key = new byte[16];// 加密密钥
	private final int DEFAULT_TIMEOUT = 5000; // 默认超时时间
	private Socket socket = null;
	private RequestWorker worker;// 异步请求线程
	private DataLengthHandle lengthHandle;
	/**
	 * The MAC key is the 8 bytes of key from index 4 up to, but not including, 12.
	 */
	private int macStart = 4, macEnd = 4+8;
	/**
	 * 全局序列
	 * */
	private volatile long sequence;// 序列
	/**
	 * Session identifier taken from the open-session reply. Each data and close frame carries it
	 * as the header tail, and parseResponse requires replies to echo it.
	 */
	private byte[] sessionId = new byte[4];// 会话序列号
	private CommunicationNotify notifyListener;// 通知监听
	private FMLog log;
	private String tag;
	private int socketTimeout;// socket超时
	private volatile long lastActivity;// 最近一次通信时间
	private volatile boolean connected, sessionOpen;// connected---与服务器是否联通,sessionOpen---会话状态是否OK
	/**
	 * Requests waiting to be sent by the worker; it takes them from the tail with removeLast.
	 */
	private volatile LinkedList<byte[]> pendingQueue;
	private volatile long nextSequence;
	/**
	 * When true, the worker drains pendingQueue instead of sending a heartbeat, then resets this
	 * to false.
	 */
	private volatile boolean pendingReceive = false;//true有未接受的数据

	@Override
	public final void setNotify(CommunicationNotify notify) {
		notifyListener = notify;
	}

	/**
	 * Opens a session only when none is open; otherwise it returns true at once without touching
	 * the network. The request header is plain with a CRC check, and the body carries terminal
	 * details, an 8-byte challenge and a 16-byte client key, encrypted by OpenSessionRequest. The
	 * reply must pass a length check, a direction check, an address check and a CRC check. Its
	 * status low nibble must be 0; a value of 14 carries an error code in the first body byte. The
	 * body is then triple-DES decrypted with the client key, and from it come the session key,
	 * session id and starting sequence. Failures are thrown as OpenSessionException,
	 * CommunicationException or SocketException.
	 */
	@Override
	@SneakyThrows
	public final synchronized boolean selectTerminal(TerminalInfo terminalInfo) {
		if (log == null) {
			log = LogFactory.getInstance().getLog();
		}
		if (!this.sessionOpen) {
			this.autoReceive = false;
			// 控制字设置
			ControlWord controlWord = new ControlWord();
			controlWord.setDirection(Direction.REQUEST);
			controlWord.setMessageType(MessageType.CONTROL);
			controlWord.setCommandType(CommandType.OPEN_SESSION);
			MessageHead head = new MessageHead();
			head.resetStatus();
			byte[] address = { (byte) MessageHead.SecurityLevel.PLAIN.getValue(), (byte) CheckType.CRC.getValue() };
			head.setAddress(address);
			head.setControlWord(controlWord);
			byte[] headByte = head.toBytes();
			// 开启会话请求报文
			OpenSessionRequest request = new OpenSessionRequest();
			request.setKeyIdentifier(terminalInfo.getTerminalId());// 终端ID
			request.setOptionalData2(terminalInfo.getManufacturer());// 厂商信息
			request.setKeyVersion(terminalInfo.getKeyType());// 设置密钥类型
			request.setRsaExponent(terminalInfo.getSoftwareVersion());// 设置终端软件版本
			request.setRsaModulus(terminalInfo.getHardwareVersion());// 设置终端硬件版本
			request.setOptionalData1(terminalInfo.getTerminalType());// 设置设备类型
			request.setSessionKey(terminalInfo.getSerialNumber());// 设置终端序号
			// 动态生成
			Random terminalRandom = new SecureRandom();
			// A fresh challenge and client key are drawn from SecureRandom for each attempt, so a
			// reply to an earlier attempt cannot pass the challenge comparison.
			challenge = new byte[8];
			terminalRandom.nextBytes(challenge);
			request.setHeader(challenge);// 设置挑战，8字节
			clientRandom = new byte[16];// 终端随机密钥
			terminalRandom.nextBytes(clientRandom);
			request.setTerminalToken(clientRandom);// 设置终端随机密钥
			byte[] body = request.encrypt();
			if (null == body) {// 请求报文非法
				throw new OpenSessionException(FM_Shorts.xorDecodeShorts(2, 74, ""));
			}
			// Frame layout is header bytes, then the encrypted body, then a 2-byte CRC16 over
			// both; sendFrame puts the length prefix from lengthHandle in front.
			byte[] sipBuffer = FM_Bytes.concatTwoArrays(headByte, body);
			// crc校验
			byte[] crc = CRCUtil.crc16(sipBuffer);
			sipBuffer = FM_Bytes.concatTwoArrays(sipBuffer, crc);
			byte[] responseBuff = null;
			try {
				// 发送开启会话请求
				responseBuff = sendFrame(lengthHandle.getLengthBytes(sipBuffer.length), sipBuffer);
			} catch (IOException e) {
				this.connected = false;
				if (log != null) {
					log.warn(this.tag, (FM_Exception.decodeString(4, 106, "") + Util4Java.stackTraceToString(e)));
				}
				throw new SocketException(Util4Java.stackTraceToString(e));
			} catch (final Exception e) {
				this.connected = false;
				throw new SocketException(Util4Java.stackTraceToString(e));
			}
			// 打开会话响应
			if (null == responseBuff) {// 响应非法
				if (log != null) {
					log.warn(tag, FM_Bytes.xorDecodeFmBytes("", 4, 16));
				}
				throw new CommunicationException(FM_Shorts.xorDecodeShorts(4, 18, ""));
			}
			// 判断长度，至少12个字节
			if (responseBuff.length < 12) {
				// Twelve bytes is the header size that MessageHead.parse reads, so anything
				// shorter cannot be checked.
				CommunicationException e = null;
				e = new CommunicationException(Util4Java.xorDecodeUtil4Java("", 4, 50));
				e.setType(CommunicationException.CommunicationExceptionType.RESPONSE_TOO_SHORT);
				e.setDirection(CommandDirection.RESPONSE);
				throw e;
			}
			// 校验消息头
			head.parse(Arrays.copyOf(responseBuff, 12));
			// The reply header is parsed into the same MessageHead object that built the request.
			ControlWord cw = head.getControlWord();
			// 判断方向
			if (cw.getDirection() != Direction.RESPONSE) {
				CommunicationException e = null;
				e = new CommunicationException(BCCUtil.xorDecodeString("", 3, 55));
				e.setType(CommunicationException.CommunicationExceptionType.DIRECTION_ERROR);
				e.setDirection(CommandDirection.RESPONSE);
				throw e;
			}
			// 判断地址域
			byte[] addressField = head.getAddress();
			// The reply must use the same plain security level and CRC check type as the request.
			if (addressField[0] != MessageHead.SecurityLevel.PLAIN.getValue() || addressField[1] != CheckType.CRC.getValue()) {
				if (log != null) {
					log.error(tag, Util4Java.xorDecodeUtil4Java("", 3, 98));
				}
				throw new OpenSessionException(Util4Java.xorDecodeUtil4Java("", 4, 7));
			}
			// CRC校验
			byte[] recivedCrc = Arrays.copyOfRange(responseBuff, responseBuff.length - 2, responseBuff.length);
			// The CRC covers everything except the last two bytes, which hold the received CRC.
			byte[] crcCheckBuff = Arrays.copyOf(responseBuff, responseBuff.length - 2);
			byte[] calculateCrc = CRCUtil.crc16(crcCheckBuff);
			if (!Arrays.equals(calculateCrc, recivedCrc)) {
				if (log != null) {
					log.error(tag, FM_Utils.xorDecodeUtils(3, 90, ""));
				}
				throw new OpenSessionException(BCCUtil.xorDecodeString("", 5, 110));
			}
			// 校验正确，获取block数据
			byte[] responseData = Arrays.copyOfRange(responseBuff, 12, responseBuff.length - 2);
			// 判断是否是正确的响应
			if (cw.getLowNibble() != 0 && cw.getLowNibble() != 14) {
				// A low nibble other than 0 or 14 is mapped through
				// CommunicationExceptionType.fromCode and thrown as a protocol-level error.
				CommunicationExceptionType type = CommunicationExceptionType.fromCode(cw.getLowNibble());
				CommunicationException e = new CommunicationException(CRCUtil.reverseXorString(4, "") + type.getDescription());
				e.setType(type);
				e.setDirection(CommandDirection.RESPONSE);
				throw e;
			}
			if (responseData.length <= 0) {
				CommunicationException e = new CommunicationException(FM_Exception.decodeString(4, 123, ""));
				throw e;
			}
			// Status 14 means the server refused the session; the first body byte selects the
			// OpenSessionExceptionType.
			if (cw.getLowNibble() == 14) {
				byte errorCode = responseData[0];
				OpenSessionExceptionType type = OpenSessionExceptionType.fromCode(errorCode);
				OpenSessionException e = new OpenSessionException(type.getDescription());
				e.setType(type);
				throw e;
			}
			// 数据解密
			byte[] decryptData = DES.tripleDecrypt(clientRandom, responseData);
			// The reply body is encrypted with the client key that was sent in the request, not
			// with the session key, which is not known yet.
			if (!FM_Bytes.hasPadding(decryptData)) {
				if (log != null) {
					log.error(this.tag, FM_Utils.xorDecodeUtils(2, 24, ""));
				}
				OpenSessionException e = null;
				e = new OpenSessionException(FM_Utils.xorDecodeUtils(1, 52, ""));
				throw e;
			}
			responseData = FM_Bytes.removePadding(decryptData);
			// 组装明文的开启会话数据
			OpenSessionResponse osResponse = new OpenSessionResponse();
			// The value returned by getSessionId must equal the challenge sent above; otherwise
			// the session is rejected.
			osResponse.parse(responseData);
			// 校挑战信息
			if (!Arrays.equals(osResponse.getSessionId(), challenge)) {
				OpenSessionException e = null;
				e = new OpenSessionException(BCCUtil.xorDecodeString("", 5, 2));
				throw e;
			}
			// 获取密钥
			this.key = osResponse.getKey();
			// 密钥长度必须为16字节
			if (null == key || key.length != 16) {
				OpenSessionException e = null;
				e = new OpenSessionException(FM_Long.xorDecodeLong("", 5));
				throw e;
			}
			// 获取checksum
			byte[] checksum = osResponse.getChecksum();
			// A zero byte goes in front of the checksum bytes before they are turned into a long,
			// so the value is read as non-negative.
			byte[] serverSequence = FM_Bytes.concatTwoArrays(new byte[1], checksum);
			// One is subtracted so that the first updateSequence yields exactly the server's
			// value. For example, a server value of 5 stores 4, and the first transceive sends 5.
			sequence = FM_Bytes.bytesToLong(serverSequence)-1;
			// 获取会话sequence
			sessionId = osResponse.getSequence();
			sessionOpen = true;
			lastActivity = System.currentTimeMillis();
			lastFrame = null;
			return true;
		}
		return true;
	}

	/**
	 * Opens the TCP connection only when isBusy reports no live connection, so a connection used
	 * within the last 20 minutes is kept. The port must be from 1 to 65534 and the address
	 * non-empty. A timeout of -1 keeps the current socket timeout and worker interval. Any
	 * IOException from connecting is thrown as a SocketException. The method returns true both
	 * after connecting and when it skips.
	 */
	@Override
	public final synchronized boolean open(LinkInfo link) throws SocketException, cn.com.melrevik.exception.InvalidParameterException {
		if (log == null) {
			log = LogFactory.getInstance().getLog();
		}
		if(!isBusy()){
			// 参数非空判断
			if (link == null) {
				if (log != null) {
					log.error(tag, FM_Long.xorDecodeLong("", 6));
				}
				throw new InvalidParameterException(FM_Long.xorDecodeLong("", 2));
			}
			// 端口合法性
			if (link.getPort() <= 0 || link.getPort() >= 65535) {
				if (log != null) {
					log.warn(this.tag, (FM_Utils.xorDecodeUtils(2, 123, "")));
				}
				throw new InvalidParameterException(FM_Utils.xorDecodeUtils(2, 42, ""));
			}
			if (link.getAddress() == null || link.getAddress().length() <= 0) {
				if (log != null) {
					log.warn(this.tag, FM_Long.xorDecodeLong("", 4));
				}
				throw new InvalidParameterException(CRCUtil.reverseXorString(5, ""));
			}
			// 超时时间设置
			if (link.getTimeout() != -1) {
				// A new timeout becomes both the worker's wait interval and the read timeout that
				// sendFrame passes to the receiver.
				this.worker.updateInterval(link.getTimeout());
				this.socketTimeout = link.getTimeout();
			}
			try {
				this.socket = new Socket(link.getAddress(), link.getPort());
				// The configured timeout is applied only if the socket has no read timeout yet,
				// which is what 0 means.
				if (this.socket.getSoTimeout() == 0) {
					this.socket.setSoTimeout(socketTimeout);
				}
				inputStream = new DataInputStream(this.socket.getInputStream());
				outputStream = new DataOutputStream(this.socket.getOutputStream());
				// The worker thread starts only if a session is already open and autoReceive is
				// set. The first open happens before selectTerminal, so it does not start the
				// worker.
				if(this.sessionOpen && this.autoReceive){
					new Thread(this.worker).start();
				}
			} catch (final IOException e) {
				if (this.log != null) {
					new StringBuilder(FM_Utils.xorDecodeUtils(4, 56, "")).append(link.getAddress()).append("").append(link.getPort());
					this.log.warn(this.tag, Util4Java.stackTraceToString(e));
				}
				throw new SocketException(Util4Java.stackTraceToString(e));
			}
			// Marking the connection and its activity time here lets isBusy report true for the
			// next 20 minutes.
			connected = true;
			this.lastActivity = System.currentTimeMillis();
		}
		return true;
	}

	/**
	 * Sends one encrypted data frame and returns the decrypted reply body. The header carries the
	 * next sequence and the session id. The body is padded and then triple-DES encrypted with the
	 * session key. A 4-byte MAC is added over the header and ciphertext. If sending fails, the
	 * same frame is sent again after 200 ms. A second failure clears connected and throws
	 * SocketException. The reply is checked by parseResponse in strict mode, so any check failure
	 * is thrown.
	 */
	@Override
	public final synchronized byte[] transceive(byte[] data) throws SocketException, cn.com.melrevik.exception.InvalidParameterException {
		if (log == null) {
			log = LogFactory.getInstance().getLog();
		}
		if (log != null) {
			new StringBuilder(CRCUtil.reverseXorString(1, "")).append(FM_Bytes.bytesToHex(data));
		}
		// 参数非空判断
		if (data == null || data.length <= 0) {
			if (log != null) {
				log.error(tag, CRCUtil.reverseXorString(4, ""));
			}
			throw new InvalidParameterException(FM_Shorts.xorDecodeShorts(1, 122, ""));
		}
		// 控制字设置
		ControlWord controlWord = new ControlWord();
		controlWord.setDirection(Direction.REQUEST);
		controlWord.setMessageType(MessageType.DATA);
		MessageHead head = new MessageHead();
		head.resetStatus();
		byte[] address = { (byte) MessageHead.SecurityLevel.ENCRYPTED.getValue(), (byte) MessageHead.CheckType.MAC.getValue() };
		head.setAddress(address);
		head.setControlWord(controlWord);
		// Only nextSequence moves forward here; sequence is advanced later by parseResponse, once
		// the reply carries the same value.
		updateSequence();
		head.setAmount(nextSequence);
		head.setTail(this.sessionId);
		byte[] headByte = head.toBytes();
		// 数据报文
		byte[] body = FM_Bytes.addPadding(data);
		// FM_Bytes.addPadding comes first so the plaintext fills whole 8-byte DES blocks.
		body = DES.tripleEncrypt(key, body);
		byte[] sipBuffer = FM_Bytes.concatTwoArrays(headByte, body);
		// mac校验
		byte[] mac = MAC.calculateMac(Arrays.copyOfRange(key, macStart, macEnd), new byte[8], sipBuffer);
		// Only the first 4 bytes of the 8-byte MAC go on the wire, matching the 4 bytes that
		// parseResponse compares.
		mac = Arrays.copyOf(mac, 4);
		sipBuffer = FM_Bytes.concatTwoArrays(sipBuffer, mac);
		// Kept so receive can resend this exact frame, with the same sequence, to fetch a reply
		// again.
		lastFrame = sipBuffer;
		byte[] responseBuff = null;
		// Busy stops the worker from sending heartbeats while this exchange is in progress.
		this.setBusy(true);
		try {
			// 转发尝试一次
			responseBuff = sendFrame(lengthHandle.getLengthBytes(sipBuffer.length), sipBuffer);
		} catch (final Exception e) {
			if (log != null) {
				log.error(tag, FM_Int.xorDecodeInt(1, ""));
			}
			try {
				// The retry sends the same bytes, so the server sees the same sequence number
				// twice.
				Thread.sleep(200);
				responseBuff = sendFrame(lengthHandle.getLengthBytes(sipBuffer.length), sipBuffer);
			} catch (final Exception e1) {
				this.connected = false;
				throw new SocketException(Util4Java.stackTraceToString(e1));
			}
		}
		this.lastActivity = System.currentTimeMillis();
		this.setBusy(false);
		// 解析
		return this.parseResponse(responseBuff, false);
	}

	/**
	 * Closes the session on the server rather than testing readiness. It stops the worker, clears
	 * lastFrame and sessionOpen before sending, and so the session counts as closed locally even
	 * if the exchange fails. The close request is plain, with a 4-byte MAC made from the session
	 * key. The reply must be at least 12 bytes, flow in the response direction, have a status low
	 * nibble of 0 and carry the CLOSE_SESSION command; otherwise a CommunicationException is
	 * thrown. The reply's session id, sequence and MAC are not checked here.
	 */
	@Override
	@SneakyThrows
	public final boolean isReady() {
		if (log == null) {
			log = LogFactory.getInstance().getLog();
		}
		if (log != null) {
			FM_CN.xorDecodeWithShift("", 1);
		}
		if(this.autoReceive){
			this.worker.stop();
		}
		this.lastFrame = null;
		this.sessionOpen = false;
		ControlWord controlWord = new ControlWord();
		controlWord.setDirection(Direction.REQUEST);
		controlWord.setMessageType(MessageType.CONTROL);
		controlWord.setCommandType(CommandType.CLOSE_SESSION);
		// nextSequence is computed for the header, but sequence itself is not advanced by this
		// method.
		updateSequence();
		MessageHead head = new MessageHead();
		head.resetStatus();
		head.setTail(this.sessionId);
		head.setAmount(nextSequence);
		byte[] address = { (byte) MessageHead.SecurityLevel.PLAIN.getValue(), (byte) MessageHead.CheckType.MAC.getValue() };
		head.setAddress(address);
		head.setControlWord(controlWord);
		final CloseSessionRequest request = new CloseSessionRequest();
		byte[] responseBuff = null;
		byte[] groundBuff = FM_Bytes.concatTwoArrays(head.toBytes(), request.toBytes());
		// The MAC is computed over the plain header and close request bytes with key bytes 4 to 11
		// and an all-zero IV.
		final byte[] mac = MAC.calculateMac(Arrays.copyOfRange(key, macStart, macEnd), new byte[8], groundBuff);
		byte[] sendByte = FM_Bytes.concatTwoArrays(groundBuff, Arrays.copyOf(mac, 4));
		if (log != null) {
			new StringBuilder(CRCUtil.reverseXorString(5, "")).append(FM_Bytes.bytesToHex(sendByte));
		}
		// The worker is stopped whether or not autoReceive was set, so no heartbeat is sent while
		// the close exchange waits for its reply.
		worker.stop();
		try {
			responseBuff = sendFrame(lengthHandle.getLengthBytes(sendByte.length), sendByte);
		} catch (final IOException e) {
			this.connected = false;
			throw new SocketException(Util4Java.stackTraceToString(e));
		} catch (final Exception e) {
			this.connected = false;
			throw new SocketException(Util4Java.stackTraceToString(e));
		}
		// 回复校验
		// 是否为空
		if (responseBuff == null) {
			if (log != null) {
				log.warn(tag, FM_CN.xorDecodeWithShift("", 2));
			}
			throw new CommunicationException(FM_Exception.decodeString(2, 82, ""));
		}
		if (log != null) {
			new StringBuilder(BCCUtil.xorDecodeString("", 5, 104)).append(FM_Bytes.bytesToHex(responseBuff));
		}
		// 长度是否至少12位
		if (responseBuff.length < 12) {
			if (log != null) {
				log.warn(tag, FM_Bytes.xorDecodeFmBytes("", 4, 48));
			}
			CommunicationException e = new CommunicationException(FM_CN.xorDecodeWithShift("", 3));
			e.setType(CommunicationExceptionType.RESPONSE_TOO_SHORT);
			e.setDirection(CommandDirection.RESPONSE);
			throw e;
		}
		// 消息头校验
		head.parse(Arrays.copyOf(responseBuff, 12));
		ControlWord cw = head.getControlWord();
		// Only the direction, status and command type of the reply are checked; a close reply
		// needs no decryption.
		if (cw.getDirection() != Direction.RESPONSE) {
			CommunicationException e = new CommunicationException(BCCUtil.xorDecodeString("", 2, 7));
			e.setType(CommunicationException.CommunicationExceptionType.DIRECTION_ERROR);
			e.setDirection(CommandDirection.RESPONSE);
			throw e;
		}
		// 验证错误码
		if (cw.getLowNibble() != 0) {
			CommunicationExceptionType type = CommunicationExceptionType.fromCode(cw.getLowNibble());
			CommunicationException ex = new CommunicationException(CRCUtil.reverseXorString(1, "") + type.getDescription());
			ex.setType(type);
			ex.setDirection(CommandDirection.RESPONSE);
			throw ex;
		}
		if (cw.getCommandType() != CommandType.CLOSE_SESSION) {
			throw new CommunicationException(FM_Exception.decodeString(6, 12, ""));
		}
		return true;
	}

	/**
	 * Tears the connection down rather than reporting its state. It marks the handler
	 * disconnected, stops the worker and closes the output stream, then the input stream, then the
	 * socket. Each close is in its own try so that a failure to close one is logged and the rest
	 * are still closed. It returns true in all cases.
	 */
	@Override
	public final boolean isConnected() {
		if (log != null) {
			FM_Shorts.xorDecodeShorts(4, 70, "");
		}
		this.connected = false;
		this.worker.stop();
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (final IOException e) {
				if (log != null) {
					log.warn(tag, Util4Java.stackTraceToString(e));
				}
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (final IOException e) {
				if (log != null) {
					log.warn(tag, Util4Java.stackTraceToString(e));
				}
			}
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (final IOException e) {
				if (log != null) {
					log.warn(tag, Util4Java.stackTraceToString(e));
				}
			}
		return true;
	}

	/**
	 * Sends the last data frame from transceive again and parses the reply in strict mode. It
	 * fails with CommunicationException if no frame is held. The frame is not rebuilt, so its
	 * sequence is unchanged and parseResponse still compares the reply against the same
	 * nextSequence.
	 */
	@Override
	public final byte[] receive() throws CommunicationException, SocketException {
		if (log == null) {
			log = LogFactory.getInstance().getLog();
		}
		byte[] response = null;
		// Busy is set before the lastFrame check, so the worker stays idle during the whole
		// resend.
		this.setBusy(true);//防止干扰
		// 异常
		if (lastFrame == null) {
			throw new CommunicationException(FM_Exception.decodeString(4, 79, ""));
		}
		// An IOException and any other exception both mark the link disconnected and are thrown as
		// SocketException.
		try {
			response = this.sendFrame(lengthHandle.getLengthBytes(this.lastFrame.length), this.lastFrame);
		} catch (final IOException e) {
			if (log != null) {
				log.warn(tag, (Util4Java.xorDecodeUtil4Java("", 4, 29) + Util4Java.stackTraceToString(e)));
			}
			this.connected = false;
			throw new SocketException(Util4Java.stackTraceToString(e));
		} catch (final Exception e) {
			this.connected = false;
			if (log != null) {
				log.error(tag, (FM_Bytes.xorDecodeFmBytes("", 3, 28) + Util4Java.stackTraceToString(e)));
			}
			throw new SocketException(Util4Java.stackTraceToString(e));
		}
		// 解析
		lastFrame = null;
		// lastFrame is cleared only after a reply arrives, so a failed resend can be tried again.
		this.lastActivity = System.currentTimeMillis();
		this.setBusy(false);
		return parseResponse(response, false);
	}

	/**
	 * Reports only the local session flag; it does not contact the server.
	 */
	@Override
	public final boolean isLinkAlive(){
		return this.sessionOpen;
	}

	/**
	 * Builds the 12-byte heartbeat header: plain, with no check value, carrying the current
	 * sequence (not nextSequence) and the session id. No body, CRC or MAC is added.
	 */
	final byte[] buildHeader() {
		// 控制字设置
		ControlWord controlWord = new ControlWord();
		controlWord.setDirection(Direction.REQUEST);
		controlWord.setMessageType(MessageType.CONTROL);
		controlWord.setCommandType(CommandType.HEARTBEAT);
		MessageHead head = new MessageHead();
		head.resetStatus();
		byte[] address = { (byte) MessageHead.SecurityLevel.PLAIN.getValue(), (byte) MessageHead.CheckType.NONE.getValue() };
		head.setAddress(address);
		head.setControlWord(controlWord);
		head.setAmount(sequence);
		head.setTail(this.sessionId);
		return head.toBytes();
	}

	/**
	 * Background loop run on its own thread. While not stopped, it does one pass of work each time
	 * the handler is not busy, then waits for interval milliseconds on its own monitor. stop and
	 * updateInterval call notifyAll to wake it early.
	 */
	class RequestWorker implements Runnable {
		/**
		 * Once stopped is set, nothing in this class sets it back to false, so run exits on its
		 * next check.
		 */
		private boolean signalled, stopped;
		private int interval;
		int failCount;

		private RequestWorker() {
			stopped = false;
			signalled = true;
			failCount = 0;
			interval = getRetryDelay();
		}

		/**
		 * Synchronized, so it waits until run has released the monitor inside wait; notifyAll then
		 * ends that wait and the loop exits.
		 */
		public final synchronized void stop() {
			this.stopped = true;
			this.signalled = false;
			this.notifyAll();
		}

		/**
		 * The new interval takes effect at the next wait; notifyAll cuts short the current one.
		 */
		public final synchronized void updateInterval(int interval) {
			this.interval = interval;
			this.signalled = false;
			this.notifyAll();
		}

		/**
		 * Synchronized on the worker, so stop and updateInterval can get in only while run is
		 * waiting. Network calls go through the handler's synchronized sendFrame, which keeps
		 * heartbeats from overlapping other exchanges.
		 */
		@Override
		public synchronized void run() {
			if (getLog() != null) {
				FM_Int.xorDecodeInt(1, "");
			}
			byte[] requestFrame = null;
			byte[] responseByte = null;
			while (!stopped) {
				// busy is read without locking; a data exchange that starts right after this check
				// is still kept apart by sendFrame's lock.
				if (!busy) {
					if (isPendingReceive()) {
						try {
							// Every queued request is sent through transceive. The first exception
							// ends the drain, clears connected and leaves the remaining items in
							// the queue.
							while (!getPendingQueue().isEmpty()) {
								// removeLast takes the most recently added request first.
								final byte[] pendingRequest = getPendingQueue().removeLast();
								if (pendingRequest != null) {
									responseByte = TerminalCommunicationHandler.this.transceive(pendingRequest);
									parseResponse(responseByte, true);
								}
							}
						} catch (final Exception e) {
							clearConnected();
							if (getLog() != null) {
								getLog().error(getTag(), (CRCUtil.reverseXorString(3, "") + Util4Java.stackTraceToString(e)));
							}
						} finally {
							// The pending flag is cleared even after a failure, so the next pass
							// goes back to heartbeats.
							clearPendingReceive();
						}
					} else {
						// The heartbeat frame is built once and reused for the rest of this run,
						// so it keeps the sequence and session id that were current at that time.
						if (requestFrame == null) {
							requestFrame = buildHeader();
						}
						if (getLog() != null) {
							new StringBuilder(FM_Shorts.xorDecodeShorts(6, 12, "")).append(FM_Bytes.bytesToHex(requestFrame));
						}
						try {
							responseByte = sendFrame(getLengthHandle().getLengthBytes(requestFrame.length), requestFrame);
							if (getLog() != null) {
								new StringBuilder(FM_Exception.decodeString(4, 49, "")).append(FM_Bytes.bytesToHex(responseByte));
							}
						} catch (final IOException e) {
							if (getLog() != null) {
								getLog().error(getTag(), (FM_Shorts.xorDecodeShorts(5, 46, "") + Util4Java.stackTraceToString(e)));
							}
							// Failures are counted across loop passes within this run: a send
							// exception, a null reply or a reply that checkSuccess rejects each
							// add one.
							failCount++;
						} catch (final Exception e) {
							if (getLog() != null) {
								getLog().error(getTag(), (FM_Int.xorDecodeInt(3, "") + Util4Java.stackTraceToString(e)));
							}
							failCount++;
						}
						// 回复校验
						// 是否为空
						if (responseByte == null) {
							if (getLog() != null) {
								getLog().error(getTag(), Util4Java.xorDecodeUtil4Java("", 5, 105));
							}
							failCount++;
						} else {
							if (!checkSuccess(responseByte)) {
								failCount++;
							}
						}
						// With maxRetries at 3, the third counted failure clears connected and
						// ends the loop.
						if (failCount >= getMaxRetries()) {
							if (getNotifyListener() != null) {
							}
							clearConnected();
							stopped = true;
						}
					}
				}
				if (!stopped) {
					try {
						// wait releases the worker monitor so stop and updateInterval can run; the
						// interval starts at retryDelay, 1000 ms.
						this.wait(interval);
					} catch (final InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	/**
	 * Sets the default 5000 ms socket timeout and a closed state, and creates the worker. By the
	 * time this body runs the field initializers have set retryDelay, so the worker's first
	 * interval is 1000 ms.
	 */
	public TerminalCommunicationHandler() {
		// 默认参数值
		tag = TerminalCommunicationHandler.class.getName();
		socketTimeout = DEFAULT_TIMEOUT;
		socket = null;
		lastActivity = 0;
		connected = false;
		sessionOpen = false;

		// 初始化异步执行器
		worker = new RequestWorker();
		// Length prefixes for outgoing frames and length parsing for incoming ones both come from
		// this handler, through sendFrame and ReceiveHandler.
		lengthHandle = new NFCosDataLengthHandler();
		log = LogFactory.getInstance().getLog();
		pendingQueue = new LinkedList<byte[]>();
	}

	/**
	 * Checks a data reply and returns its decrypted body. The checks run in order: null, length of
	 * at least 12, response direction, session id in the tail, sequence, status, encrypted/MAC
	 * address, 4-byte MAC, block length, and padding. When pending is false each failure is
	 * thrown. When pending is true it returns null instead, except for a bad status, which is
	 * thrown in both modes. A session id or sequence mismatch also clears sessionOpen.
	 */
	@SneakyThrows
	private final byte[] parseResponse(final byte[] frameBuff, final boolean pending) {
		// 是否为空
		if (frameBuff == null) {
			if (this.getLog() != null) {
				this.getLog().error(this.getTag(), FM_CN.xorDecodeWithShift("", 1));
			}
			CommunicationException e = new CommunicationException(FM_Utils.xorDecodeUtils(2, 118, ""));
			e.setType(CommunicationExceptionType.EMPTY_RESPONSE);
			if (!pending) {
				throw e;
			}
			return null;
		}
		// 长度是否至少12位
		if (frameBuff.length < 12) {
			if (this.getLog() != null) {
				this.getLog().warn(this.getTag(), CRCUtil.reverseXorString(2, ""));
			}
			CommunicationException e = new CommunicationException(Util4Java.xorDecodeUtil4Java("", 5, 90));
			e.setType(CommunicationExceptionType.FRAME_TOO_SHORT);
			e.setDirection(CommandDirection.RESPONSE);
			if (!pending) {
				throw e;
			}
			return null;
		}
		// 消息头校验
		final MessageHead head = new MessageHead();
		head.parse(Arrays.copyOf(frameBuff, 12));
		ControlWord cw = head.getControlWord();
		if (cw.getDirection() != Direction.RESPONSE) {
			if (this.getLog() != null) {
				this.getLog().error(this.getTag(), CRCUtil.reverseXorString(5, ""));
			}
			CommunicationException e = new CommunicationException(FM_Shorts.xorDecodeShorts(4, 22, ""));
			e.setType(CommunicationException.CommunicationExceptionType.DIRECTION_ERROR);
			e.setDirection(CommandDirection.RESPONSE);
			if (!pending) {
				throw e;
			}
			return null;
		}
		// 校验项目，比对sessionId
		if (!Arrays.equals(sessionId, head.getTail())) {
			// A reply for another session means this session can no longer be trusted, so
			// sessionOpen is cleared and selectTerminal will open a new one.
			if (this.getLog() != null) {
				this.getLog().error(this.getTag(), FM_Bytes.xorDecodeFmBytes("", 5, 104));
			}
			sessionOpen = false;
			CommunicationException e = new CommunicationException(FM_Exception.decodeString(2, 39, ""));
			e.setType(CommunicationExceptionType.SESSION_ID_ERROR);
			e.setDirection(CommandDirection.RESPONSE);
			if (!pending) {
				throw e;
			}
			return null;
		}
		// 校验项目，比对sequence
		if (nextSequence != head.getAmount()) {
			// The reply must echo the sequence that was sent. Only on a match does sequence take
			// the value of nextSequence, which becomes the base for the next request.
			if (this.getLog() != null) {
				this.getLog().error(this.getTag(), FM_Long.xorDecodeLong("", 4));
			}
			sessionOpen = false;
			CommunicationException e = new CommunicationException(FM_Exception.decodeString(2, 95, ""));
			e.setType(CommunicationExceptionType.SEQUENCE_ERROR);
			e.setDirection(CommandDirection.RESPONSE);
			if (!pending) {
				throw e;
			}
			return null;
		} else {
			sequence = nextSequence;
		}

		// 校验错误码
		if (cw.getLowNibble() != 0 && cw.getLowNibble() != 14) {
			// A server-reported session id or sequence error also closes the local session, so the
			// next selectTerminal opens it again.
			CommunicationExceptionType type = CommunicationExceptionType.fromCode(cw.getLowNibble());
			if (CommunicationExceptionType.SESSION_ID_ERROR == type || CommunicationExceptionType.SEQUENCE_ERROR == type) {

				sessionOpen = false;
			}
			CommunicationException e = new CommunicationException(FM_Utils.xorDecodeUtils(2, 113, "") + type.getDescription());
			e.setType(type);
			e.setDirection(CommandDirection.RESPONSE);
			throw e;
		}

		// 判断地址域
		byte[] addressField = head.getAddress();
		// Data replies must be marked encrypted with a MAC check; anything else is rejected before
		// the MAC is computed.
		if (addressField[0] != MessageHead.SecurityLevel.ENCRYPTED.getValue() || addressField[1] != CheckType.MAC.getValue()) {
			if (this.getLog() != null) {
				this.getLog().error(this.getTag(), FM_CN.xorDecodeWithShift("", 4));
			}
			CommunicationException e = new CommunicationException(BCCUtil.xorDecodeString("", 5, 71));
			e.setType(CommunicationExceptionType.CHECK_ERROR);
			e.setDirection(CommandDirection.RESPONSE);
			if (!pending) {
				throw e;
			}
			return null;
		}
		// The last 4 bytes are the received MAC; everything before them is fed into the same MAC
		// calculation used when sending.
		byte[] mac = Arrays.copyOfRange(frameBuff, frameBuff.length - 4, frameBuff.length);
		byte[] macCheckBuff = Arrays.copyOf(frameBuff, frameBuff.length - 4);
		//mac校验
		byte[] calculateMac = MAC.calculateMac(Arrays.copyOfRange(key, macStart, macEnd), new byte[8], macCheckBuff);
		if(!Arrays.equals(mac, Arrays.copyOf(calculateMac, 4))){
			if (this.getLog() != null) {
				this.getLog().error(this.getTag(), (FM_Long.xorDecodeLong("", 3) + FM_Bytes.bytesToHex(mac) + FM_Shorts.xorDecodeShorts(4, 41, "")
						+ FM_Bytes.bytesToHex(calculateMac) +""));
			}
			CommunicationException e = new CommunicationException(FM_CN.xorDecodeWithShift("", 3));
			e.setType(CommunicationExceptionType.CHECK_ERROR);
			e.setDirection(CommandDirection.RESPONSE);
			if (!pending) {
				throw e;
			}
			return null;
		}
		// 校验正确，获取block数据
		byte[] responseData = Arrays.copyOfRange(frameBuff, 12, frameBuff.length - 4);
		// 判断是否至少一块数据
		if (responseData.length <= 0 || frameBuff.length % 8 != 0) {
			// The whole frame length must be a multiple of 8. For example, a 12-byte header, one
			// 16-byte encrypted block and a 4-byte MAC make 32 bytes, which passes; 31 bytes would
			// fail.
			CommunicationException e = new CommunicationException(FM_Shorts.xorDecodeShorts(5, 73, ""));
			e.setType(CommunicationExceptionType.DATA_ERROR);
			e.setDirection(CommandDirection.RESPONSE);
			if (!pending) {
				throw e;
			}
			return null;
		}
		// 数据解密
		byte[] decryptData = DES.tripleDecrypt(key, responseData);
		// A block that does not end in valid padding is treated as a data error before
		// removePadding runs.
		if (!FM_Bytes.hasPadding(decryptData)) {
			if (this.getLog() != null) {
				this.getLog().error(this.getTag(), FM_Long.xorDecodeLong("", 4));
			}
			CommunicationException e = new CommunicationException(FM_CN.xorDecodeWithShift("", 2));
			e.setType(CommunicationException.CommunicationExceptionType.DATA_ERROR);
			e.setDirection(CommandDirection.RESPONSE);
			if (!pending) {
				throw e;
			}
			return null;
		}
		byte[] backBuf = FM_Bytes.removePadding(decryptData);
		if (this.getLog() != null) {
			new StringBuilder(BCCUtil.xorDecodeString("", 3, 68)).append(FM_Bytes.bytesToHex(backBuf));
		}
		// 是否有未接收完数据
		if (cw.isDataFlag()) {

		}
		// The data flag in the control word is read but does not change the result; the decrypted
		// body is returned either way.
		return backBuf;
	}

	/**
	 * Computes the next 32-bit sequence without changing sequence. 0xFFFFFFFE gives 0xFFFFFFFF,
	 * and 0xFFFFFFFF wraps to 0.
	 */
	private final void updateSequence() {
		if (sequence < 0XFFFFFFFFL) {
			nextSequence = (sequence + 1);
		}
		else
			nextSequence = 0;
	}

	/**
	 * Synchronized so the flag is written under the handler's lock; the worker reads it without
	 * the lock.
	 */
	private final synchronized void setBusy(boolean busy) {
		this.busy = busy;
	}

	/**
	 * One request and reply on the socket. It writes the length prefix and the frame in a single
	 * write, flushes, then blocks in ReceiveHandler until a full reply is read or socketTimeout
	 * passes. Being synchronized on the handler, only one exchange can run at a time. Missing
	 * streams, which means open has not succeeded, raise IOException.
	 */
	private final synchronized byte[] sendFrame(byte[] head, byte[] body) throws IOException {
		if (inputStream == null) {
			if (log != null) {
				log.error(this.getClass().getName(), FM_CN.xorDecodeWithShift("", 3));
			}
			throw new IOException(CRCUtil.reverseXorString(5, ""));
		}
		if (outputStream == null) {
			if (log != null) {
				log.error(this.getClass().getName(), FM_CN.xorDecodeWithShift("", 6));
			}
			throw new IOException(FM_Long.xorDecodeLong("", 3));
		}
		// Prefix and body go out in one buffer so the length bytes come right before the frame
		// they describe.
		byte[] sendData = FM_Bytes.concatTwoArrays(head, body);
		outputStream.write(sendData);
		if (log != null) {
			this.getClass().getName();
			new StringBuilder(FM_Bytes.xorDecodeFmBytes("", 5, 110)).append(FM_Bytes.bytesToHex(sendData));
		}
		outputStream.flush();
		byte[] response = null;
		// The reply length is read through the same lengthHandle that made the outgoing prefix.
		receiveHandler = ReceiveHandler.getInstance();
		response = receiveHandler.receive(lengthHandle, socketTimeout, inputStream);
		if (log != null) {
			this.getClass().getName();
			new StringBuilder(FM_Exception.decodeString(4, 74, "")).append(FM_Bytes.bytesToHex(response));
		}
		return response;
	}

	final private void clearPendingReceive() {
		this.pendingReceive = false;
	}

	final private void clearConnected() {
		this.connected = false;
	}

	final private CommunicationNotify getNotifyListener() {
		return this.notifyListener;
	}

	final private LinkedList<byte[]> getPendingQueue() {
		return this.pendingQueue;
	}

	final private FMLog getLog() {
		return this.log;
	}

	final private String getTag() {
		return this.tag;
	}

	final private DataLengthHandle getLengthHandle() {
		return this.lengthHandle;
	}

	final private int getRetryDelay() {
		return this.retryDelay;
	}

	final private int getMaxRetries() {
		return this.maxRetries;
	}

	/**
	 * Returns the connection flag, after clearing it once the link has been idle too long. 120 *
	 * 10000 is 1,200,000 ms, which is 20 minutes since the last successful exchange or open. open
	 * uses this to decide whether to reconnect.
	 */
	@Override
	public final boolean isBusy() {
		if (connected) {
			// 闲置超过20分钟视为断开
			if (System.currentTimeMillis() - lastActivity >= 120 * 10000) {
				if (log != null) {
					this.getClass().getName();
					FM_Int.xorDecodeInt(5, "");
				}
				this.connected = false;
			}
		}
		return connected;
	}

	/**
	 * Accepts a heartbeat reply only if it is at least 12 bytes, flows in the response direction,
	 * carries the HEARTBEAT command and has a low nibble of 0; nothing else in the frame is
	 * checked.
	 */
	final private boolean checkSuccess(byte[] response) {
		if (response.length < 12) {
			if (log != null) {
				log.error(tag, FM_CN.xorDecodeWithShift("", 3));
			}
			return false;
		}
		final MessageHead head = new MessageHead();
		new ControlWord();
		head.parse(Arrays.copyOf(response, 12));
		final ControlWord cWord = head.getControlWord();
		if (cWord.getDirection() != Direction.RESPONSE) {
			if (log != null) {
				log.error(tag, FM_Bytes.xorDecodeFmBytes("", 4, 75));
			}
			return false;
		}
		if (cWord.getCommandType() != CommandType.HEARTBEAT) {
			if (log != null) {
				log.error(tag, FM_Exception.decodeString(3, 87, ""));
			}
			return false;
		}
		return cWord.getLowNibble() != 0 ? false : true;
	}

	final private boolean isPendingReceive() {
		return this.pendingReceive;
	}

}
