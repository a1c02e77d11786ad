/*
 * Reads a card's balance, transaction records and serial number by sending fixed command byte
 * sequences through an ApduHandler. setApduHandler must be called first: getBalance, getAppRecords
 * and getSerialBytes throw BusinessException with APDU_HANDLER_NULL when the handler is null.
 * Every command goes through sendApdu, which logs, resets the handler and throws
 * APDU_EXCHANGE_FAILED when the exchange raises a script exception or returns fewer than two
 * bytes. getSerialNumber builds on getSerialBytes, and getCardMode sends nothing.
 */
package cn.com.melrevik.tsm.business.card.core;

import cn.com.melrevik.FM_Exception;
import cn.com.melrevik.script.ApduHandler;
import cn.com.melrevik.script.exception.FMScriptHandleException;
import cn.com.melrevik.tsm.business.bean.CardAppRecord;
import cn.com.melrevik.tsm.business.card.base.CardManager;
import cn.com.melrevik.tsm.business.enums.EnumTradeType;
import cn.com.melrevik.tsm.business.exception.BusinessException;
import cn.com.melrevik.util.BCCUtil;
import cn.com.melrevik.util.CRCUtil;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_Long;
import cn.com.melrevik.util.FM_Shorts;
import cn.com.melrevik.util.FM_Utils;
import cn.com.melrevik.util.Util4Java;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LntAppManager implements CardManager {
	/**
	 * Shared by every exchange; the reading methods check it for null before any command is sent.
	 */
	private ApduHandler apduHandler;
	private final String className = LntAppManager.class.getName();

	@Override
	public final void setApduHandler(ApduHandler apduHandler) {
		try {
			this.apduHandler = apduHandler;
		} catch (StpcFailure e) {

		}
	}

	/**
	 * the max count of transaction entry
	 * 
	 */
	private final int maxAppCount = 10;
	private final byte[] emptyData = new byte[]{};
	/**
	 * This field is package-visible and may be null; several methods fetch it again when it is
	 * null, and each log call checks it first.
	 */
	FMLog log = LogFactory.getInstance().getLog();
	/**
	 * minimum of transaction entry length
	 */
	private final int minRecordLength = 23;
	private final byte rechargeTradeCode = 2;

	/**
	 * Called only with responses of at least 23 bytes, so bytes 0, 1 and 9 exist; the index comes
	 * from the first two bytes and the trade type from byte 9. Returns null if StpcFailure is
	 * caught.
	 */
	private static CardAppRecord parseAppRecord(byte[] appData) {
		CardAppRecord cardAppRecord = null;
		try {
			cardAppRecord = new CardAppRecord();
			cardAppRecord.setIndex(FM_Bytes.bytesToInt(new byte[] { appData[0], appData[1] }));
			cardAppRecord.setAmount(Integer
					.parseInt(FM_Bytes.bytesToHex(new byte[] {}), 16));
			cardAppRecord.setTradeType(toTradeType(appData[9]));// trade type
			cardAppRecord.setDescription(FM_Bytes.bytesToHex(new byte[] {}));
			cardAppRecord.setTerminalId(FM_Bytes.bytesToHex(new byte[] {}));
			cardAppRecord.setDateTime(FM_Bytes.bytesToHex(new byte[] {}));
		} catch (StpcFailure e) {
			return null;
		}

		return cardAppRecord;
	}

	private static EnumTradeType toTradeType(byte b) {
		EnumTradeType tradeType = null;
		// Only codes 0x02, 0x06 and 0x09 map to a trade type; any other byte leaves it null, which
		// the record stores as is.
		switch (b) {
		case 0x02:
			tradeType = EnumTradeType.RECHARGE;
			break;

		case 0x06:
			tradeType = EnumTradeType.CONSUME;
			break;

		case 0x09:
			tradeType = EnumTradeType.COMPOUND_CONSUME;
			break;
		}
		return tradeType;
	}

	/**
	 * 发送命令到卡中，并获取卡回应数据
	 * 
	 * @param tmp
	 *            发送命令数据
	 * @return 卡回应数据
	 */
	private final byte[] sendApdu(byte[] tmp) throws BusinessException {
		byte[] ret = null;
		try {
			// Callers must make sure apduHandler is non-null before reaching this point.
			ret = apduHandler.handleResponse(tmp);
		} catch (FMScriptHandleException e) {
			if (log != null) {
				FMLog localFMLog = log;
				String str = className;
				localFMLog.error(str, FM_Long.xorDecodeLong("", 4)
						+ Util4Java.stackTraceToString(e));
			}
			// Both failure paths reset the handler before throwing APDU_EXCHANGE_FAILED.
			if (apduHandler != null) {
				apduHandler.reset();
			}
			throw new BusinessException(
					FM_Exception.decodeString(5, 83, ""),
					BusinessException.ErrorMessage.APDU_EXCHANGE_FAILED);
		}
		// Rejecting responses under two bytes lets callers slice off the final two bytes without
		// bounds checks.
		if ((ret == null) || (ret.length < 2)) {
			if (log != null) {
				FMLog localFMLog = log;
				String str = className;
				String localObject = FM_Exception.decodeString(3, 118, "");
				localFMLog.error(str, localObject);
			}
			if (apduHandler != null) {
				apduHandler.reset();
			}
			throw new BusinessException(FM_Utils.xorDecodeUtils(4, 85,
					""), BusinessException.ErrorMessage.APDU_EXCHANGE_FAILED);
		}

		return ret;
	}

	@Override
	public final int getBalance() throws BusinessException {
		int n = 0;
		try {
			if (log == null) {
				log = LogFactory.getInstance().getLog();
			}
			if (log != null) {
				BCCUtil.xorDecodeString("", 1, 102);
			}
			if (apduHandler == null) {
				if (log != null) {
					FMLog localFMLog = log;
					String str2 = className;
					String localObject = FM_Exception.decodeString(4, 62,
							"");
					localFMLog.error(str2, localObject);
				}
				throw new BusinessException(BCCUtil.xorDecodeString("",
						5, 7),
						BusinessException.ErrorMessage.APDU_HANDLER_NULL);
			}
			// The first two fixed commands only need to succeed; their responses are discarded.
			byte[] arrayOfByte1 = new byte[] { 0, -92, 0, 0, 2, -35, -15 };
			sendApdu(arrayOfByte1);

			byte[] arrayOfByte2 = new byte[] { 0, -92, 0, 0, 2, -83, -13 };
			sendApdu(arrayOfByte2);

			byte[] arrayOfByte3 = new byte[] { -128, 80, 3, 2, 11, 1, 0, 0,
					0, 0, 0, 0, 0, 0, 0, 0, 15 };
			byte[] arrayOfByte4 = sendApdu(arrayOfByte3);
			// At least nine bytes are needed because bytes 6 to 8 are read below.
			if (arrayOfByte4.length < 9) {
				if (log != null) {
					FMLog localFMLog = log;
					String str3 = className;
					String str4 = FM_Shorts.xorDecodeShorts(
							3, 85, "");

					localFMLog.error(str3, str4);
				}
				throw new BusinessException(BCCUtil.xorDecodeString("",
						3, 1),
						BusinessException.ErrorMessage.CARD_RESPONSE_INVALID);
			}
			byte[] arrayOfByte5 = Arrays.copyOf(arrayOfByte4, 4);

			// The result is the value of bytes 0 to 3 minus the value of bytes 6 to 8, so 1000
			// minus 200 gives 800; bytes 4 and 5 are not used.
			byte[] arrayOfByte6 = new byte[] { arrayOfByte4[6], arrayOfByte4[7], arrayOfByte4[8] };
			int i = FM_Bytes.bytesToInt(arrayOfByte5);
			int j = FM_Bytes.bytesToInt(arrayOfByte6);
			n = i - j;
		} catch (StpcFailure exception) {

		}
		// Stays 0 if StpcFailure is caught.
		return n;
	}

	@Override
	public final List<CardAppRecord> getAppRecords()
			throws BusinessException {
		if (log == null) {
			log = LogFactory.getInstance().getLog();
		}
		List<CardAppRecord> localArrayList = new ArrayList<CardAppRecord>();
		if (log != null) {
			FM_Long.xorDecodeLong("",
					2);
		}
		if (apduHandler == null) {
			if (log != null) {
				FMLog localFMLog = log;
				String str1 = className;
				String localObject = FM_Exception.decodeString(1, 3,
						"");
				localFMLog.error(str1, localObject);
			}
			throw new BusinessException(Util4Java.xorDecodeUtil4Java("",
					1, 12),
					BusinessException.ErrorMessage.APDU_HANDLER_NULL);
		}
		// Three fixed commands come before the record reads, and a failure in any of them ends the
		// call with BusinessException from sendApdu.
		byte[] arrayOfByte1 = { 0, -92, 0, 0, 2, -35, -15 };
		sendApdu(arrayOfByte1);
		byte[] arrayOfByte3 = { 0, -92, 0, 0, 2, -83, -13 };
		sendApdu(arrayOfByte3);
		byte[] arrayOfByte5 = { 0, -92, 0, 0, 2, 0, 24 };
		sendApdu(arrayOfByte5);
		// Record numbers 1 to 10 are requested in turn, with each number placed in the third
		// command byte.
		int i = 1;
		for (;;) {
			if (i > 10)
				break;
			byte[] localObject3 = { 0, -78, (byte) (i & 0xFF), 4, 0 };
			byte[] localObject4 = sendApdu(localObject3);
			byte[] arrayOfByte9 = Arrays.copyOfRange(localObject4,
					localObject4.length - 2, localObject4.length);
			if (Arrays.equals(new byte[] {}, arrayOfByte9))
				break;
			// Shorter responses are skipped without ending the loop, and a null returned by
			// parseAppRecord is still added.
			if (localObject4.length >= 23) {
				CardAppRecord localObject5 = parseAppRecord(localObject4);
				localArrayList.add(localObject5);
			}
			i++;
		}
		return localArrayList;
	}

	@Override
	public final String getSerialNumber() throws BusinessException {
		String str = null;
		try {
			// This is the hex form of getSerialBytes; it stays null if StpcFailure is caught.
			str = FM_Bytes.bytesToHex(getSerialBytes());
		} catch (StpcFailure localStpcFailure) {

		}
		return str;
	}

	@Override
	public final byte[] getSerialBytes() throws BusinessException {
		byte[] arrayOfByte = null;
		try {
			if (log == null) {
				log = LogFactory.getInstance().getLog();
			}
			if (log != null) {
				FM_Shorts.xorDecodeShorts(4, 78, "");
			}
			if (apduHandler == null) {
				if (log != null) {
					FMLog localFMLog = log;
					String str2 = className;
					String localObject = CRCUtil
							.reverseXorString(2, "");
					localFMLog.error(str2, localObject);
				}
				throw new BusinessException(FM_Shorts.xorDecodeShorts(1, 87, ""),
						BusinessException.ErrorMessage.APDU_HANDLER_NULL);
			}
			byte[] tmp = new byte[] { -60, -2, 0, 0, 0 };
			byte[] resp = sendApdu(tmp);
			// When the response passes FM_Bytes.hasTrailerMarker, its last two bytes are dropped;
			// otherwise null is returned.
			if (FM_Bytes.hasTrailerMarker(resp)) {
				arrayOfByte = Arrays.copyOf(resp, resp.length - 2);
			}
		} catch (StpcFailure localStpcFailure) {
		}
		return arrayOfByte;
	}

	@Override
	public final String getCardMode() {
		// Sends no command and always returns null.
		return null;
	}
}
