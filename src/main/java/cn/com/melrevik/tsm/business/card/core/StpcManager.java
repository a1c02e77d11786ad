/*
 * Implements CardManager by sending fixed APDU commands through an ApduHandler and parsing the raw
 * responses into a balance, serial number, card mode or list of transaction records. Every
 * exchange goes through transmit, which guarantees callers at least two response bytes and
 * otherwise resets the handler and throws BusinessException. setApduHandler must be called first:
 * getBalance, getAppRecords, getSerialNumber and getSerialBytes throw APDU_HANDLER_NULL when no
 * handler is set. getAppRecords works in two passes over the card: it first reads load/consume log
 * records into a map from buildKey keys to trade types, then reads transaction records and turns
 * each one into a CardAppRecord through buildAppRecord.
 */
package cn.com.melrevik.tsm.business.card.core;

import cn.com.melrevik.FM_Exception;
import cn.com.melrevik.script.ApduHandler;
import cn.com.melrevik.script.exception.FMScriptHandleException;
import cn.com.melrevik.tsm.business.bean.CardAppRecord;
import cn.com.melrevik.tsm.business.card.CardTools;
import cn.com.melrevik.tsm.business.card.base.CardManager;
import cn.com.melrevik.tsm.business.enums.EnumTradeType;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StpcManager implements CardManager
{
	/**
	 * Methods check this for null before logging; getBalance and getSerialNumber fetch it again
	 * from LogFactory when it is null.
	 */
	FMLog logger = LogFactory.getInstance().getLog();

	private final String className = StpcManager.class.getName();
	private ApduHandler apduHandler;

	/**
	 * Turns one raw transaction record from getAppRecords into a CardAppRecord; callers pass only
	 * records of at least minRecordLength bytes, so indexes up to 12 are in range.
	 */
	private static CardAppRecord buildAppRecord(byte[] recRaw, Map<String, EnumTradeType> tradeTypes)
	{

		// Byte 9 is the log format tag and byte 12 the trade type tag; both are passed to
		// tradeTypeFromTags.
		byte[] tLogFormat = { recRaw[9] };
		byte[] trType = { recRaw[12] };

		try
		{
			CardAppRecord appRecord = new CardAppRecord();

			// The record index comes from bytes 0 and 1, the balance from bytes 2 to 4, each
			// converted by FM_Bytes.bytesToInt.
			appRecord.setIndex(FM_Bytes.bytesToInt(new byte[] { recRaw[0], recRaw[1] }));

			byte[] deviceType = {};
			appRecord.setTerminalId(FM_Bytes.bytesToHex(deviceType));

			byte[] terminalType = {};
			appRecord.setDescription(FM_Bytes.bytesToHex(terminalType));

			byte[] cityCode = {};
			appRecord.setAmount(Integer.parseInt(FM_Bytes.bytesToHex(cityCode), 16));

			int amount = FM_Bytes.bytesToInt(new byte[] { recRaw[2], recRaw[3], recRaw[4] });

			appRecord.setBalance(amount);
			System.out.println(FM_Long.xorDecodeLong("", 1)+amount);
			appRecord.setFlag(recRaw[12]);
			appRecord.setFlag(recRaw[9]);

			String mapKey = FM_Bytes.bytesToHex(deviceType)+ FM_Bytes.bytesToHex(terminalType);
			EnumTradeType t1 = tradeTypes.get(mapKey);
			// tradeTypeFromTags falls back to OTHER or RECHARGE for unknown tags, so the map
			// result t1 is used only when it returns null.
			EnumTradeType t2 = tradeTypeFromTags(trType[0], tLogFormat[0]);
			if (t2 == null)
				appRecord.setTradeType(t1);
			else
				appRecord.setTradeType(t2);

			byte[] d = { };
			String record = FM_Bytes.xorDecodeFmBytes("", 2, 73) + appRecord.getAmount();

			System.out.println(record);

			appRecord.setDateTime(FM_Bytes.bytesToHex(d));
			return appRecord;

		} catch (StpcException e)
		{
		}

		// Reached only when StpcException is thrown; getAppRecords then adds this null to its list
		// as an element.
		return null;
	}

	/**
	 * Caps each record-reading loop in getAppRecords at records 1 to 10.
	 */
	private final int maxRecords = 10;
	/**
	 * Transaction records shorter than this are skipped by getAppRecords.
	 */
	private final int minRecordLength = 23;
	private final byte defaultStatus = 0x0;

	private final byte[] template = { (byte) 0xa0, 0x00, 0x00, 0x00, 0x03, (byte) 0x86, (byte) 0x98, 0x07, 0x01 };

	// Maps the trade type tag of a load/consume log entry to its trade type
	private static EnumTradeType tradeTypeFromTag(byte tradeTypeTag) {
		EnumTradeType tType = null;
		try {
			// Constants above 0x7F need a (byte) cast to match the signed byte switch value; tags
			// with no case leave tType null. Unlike tradeTypeFromTags, tags 0x01 and 0x05 map to
			// COMPOUND_CONSUME here, not CONSUME.
			switch (tradeTypeTag) {
			case 0x09:
			case 0x05:
			case 0x01:
				tType = EnumTradeType.COMPOUND_CONSUME;
				break;
			case 0x11:
			case 0x07:
			case 0x06:
			case 0x34:
				tType = EnumTradeType.CONSUME;
				break;
			case 0x14:
				tType = EnumTradeType.TAG_14;
				break;
			case 0x20:
				tType = EnumTradeType.TAG_20;
				break;
			case 0x22:
			case (byte) 0x83:
				tType = EnumTradeType.RECHARGE;
				break;
			case 0x31:
				tType = EnumTradeType.TAG_31;
				break;
			case 0x41:
			case 0x42:
				tType = EnumTradeType.TAG_41;
				break;
			case 0x51:
				tType = EnumTradeType.TAG_51;
				break;
			case 0x52:
				tType = EnumTradeType.TAG_52;
				break;
			case 0x63:
				tType = EnumTradeType.TAG_63;
				break;
			case 0x03:
			case (byte) 0x99:
			case (byte) 0x95:
				tType = EnumTradeType.TAG_03;
				break;
			case 0x68:
				tType = EnumTradeType.TAG_68;
				break;
			}
		} catch (StpcException e) {
			tType = null;
		}
		return tType;
	}

	// Maps a transaction record's trade type tag, falling back to its log format
	private static EnumTradeType tradeTypeFromTags(byte tradeTypeTag, byte tradeTypeLog) {
		EnumTradeType tradeTypeKind;
		try {
			// Example: tag 0x07 has no case here, so the log format byte decides: 0x02 gives
			// RECHARGE, anything else gives OTHER.
			switch (tradeTypeTag) {
			case (byte) 0x83:
			case 0x22:
				tradeTypeKind = EnumTradeType.RECHARGE;
				break;
			case 0x01:
			case 0x05:
			case 0x11:
				tradeTypeKind = EnumTradeType.CONSUME;
				break;
			case 0x09:
				tradeTypeKind = EnumTradeType.COMPOUND_CONSUME;
				break;
			case 0x14:
				tradeTypeKind = EnumTradeType.TAG_14;
				break;
			case 0x20:
				tradeTypeKind = EnumTradeType.TAG_20;
				break;
			case 0x31:
				tradeTypeKind = EnumTradeType.TAG_31;
				break;
			case 0x41:
				tradeTypeKind = EnumTradeType.TAG_41;
				break;
			case 0x51:
				tradeTypeKind = EnumTradeType.TAG_51;
				break;
			case 0x52:
				tradeTypeKind = EnumTradeType.TAG_52;
				break;
			case 0x63:
				tradeTypeKind = EnumTradeType.TAG_63;
				break;
			default:
				tradeTypeKind = null;
				break;
			}
			if (tradeTypeKind == null) {
				switch (tradeTypeLog) {
				case 0x02:
					tradeTypeKind = EnumTradeType.RECHARGE;
					break;
				default:
					tradeTypeKind = EnumTradeType.OTHER;
					break;
				}
			}
		} catch (StpcException e) {
			tradeTypeKind = null;
		}
		return tradeTypeKind;
	}

	// Sends an APDU; the response must hold at least the status word
	private final byte[] transmit(byte[] cmd) throws BusinessException
	{
		try
		{
			// Both a null or too-short response and an FMScriptHandleException log, reset the
			// handler and throw APDU_EXCHANGE_FAILED.
			byte[] respCmd = apduHandler.handleResponse(cmd);

			// Two bytes is the status word size, so callers may safely take the last two bytes of
			// the result.
			if (respCmd == null || respCmd.length < 2)
			{
				if (logger != null)
					logger.error(className, CRCUtil.reverseXorString(2, ""));
				if (apduHandler != null)
					apduHandler.reset();
				throw new BusinessException(
						CRCUtil.reverseXorString(3, ""),
						BusinessException.ErrorMessage.APDU_EXCHANGE_FAILED);
			}

			return respCmd;
		} catch (FMScriptHandleException e)
		{
			if (logger != null)
			{
				logger.error(className, FM_Bytes.xorDecodeFmBytes("", 1, 39)
						+ Util4Java.stackTraceToString(e));

			}
			if (apduHandler != null)
				apduHandler.reset();
			throw new BusinessException(
					Util4Java.xorDecodeUtil4Java("", 2, 123),
					ErrorMessage.APDU_EXCHANGE_FAILED);
		}
	}

	// Builds the trade type lookup key from the bit-packed fields of a record
	private static String buildKey(byte[] bytes) {
		// Reads bit fields from bytes 0 to 4 of its input (bytes 10 to 14 of a log record) and
		// appends their decimal values with no separator.
		StringBuffer tString = new StringBuffer();
		// First field: the FM_Bytes.bytesToInt value of bytes 0 and 1, shifted right by 4.
		String str0 = String.valueOf(FM_Bytes.bytesToInt(new byte[] { bytes[0],
				bytes[1] }) >> (short) 4);
		tString.append(str0);

		// Low nibble of byte 1; for byte 1 = 0x2A this appends "10".
		byte temp0 = (byte) (bytes[1] & 15);
		String str1 = String.valueOf(temp0);
		if (str1.length() == 1)
			str1 = "" + str1;
		tString.append(str1);

		// Top five bits of byte 2; for 0xA5, (0xA5 & 0xF8) >> 3 = 0xA0 >> 3 = 20.
		temp0 = (byte) ((bytes[2] & 248) >> 3);
		str1 = String.valueOf(temp0);
		if (str1.length() == 1)
			str1 = "" + str1;
		tString.append(str1);

		// Combines the low three bits of byte 2 with the top two bits of byte 3 through
		// FM_Bytes.bytesToInt, then shifts right by 6.
		temp0 = (byte) (FM_Bytes.bytesToInt(new byte[] {
				(byte) (bytes[2] & 7), (byte) (bytes[3] & 192) }) >> 6);
		str1 = String.valueOf(temp0);
		if (str1.length() == 1)
			str1 = "" + str1;
		tString.append(str1);

		// Low six bits of byte 3; for 0x7F this gives 63.
		temp0 = (byte) (bytes[3] & 0X3F);
		str1 = String.valueOf(temp0);
		if (str1.length() == 1)
			str1 = "" + str1;
		tString.append(str1);

		// Top six bits of byte 4; for 0xFD, (0xFD & 0xFC) >> 2 = 63.
		temp0 = (byte) ((bytes[4] & 0XFC) >> 2);
		str1 = String.valueOf(temp0);
		if (str1.length() == 1)
			str1 = "" + str1;
		tString.append(str1);

		return tString.toString();
	}

	@Override
	public final int getBalance() throws BusinessException
	{
		if (logger == null)
			logger = LogFactory.getInstance().getLog();

		if (logger != null)
		{
			BCCUtil.xorDecodeString("", 3, 5);
		}

		if (apduHandler == null)
		{
			if (logger != null)
				logger.error(className,
						BCCUtil.xorDecodeString("", 3, 32));
			throw new BusinessException(
					FM_Shorts.xorDecodeShorts(5, 51, ""),
					BusinessException.ErrorMessage.APDU_HANDLER_NULL);
		}

		// ISO 7816-4 SELECT by file identifier 3F01; the response is not checked here.
		byte[] cmd0 = { 0x00, (byte) 0xa4, 0x00, 0x00, 0x02, 0x3f, 0x01 };
		transmit(cmd0);

		// Class 0x80 command with 11 data bytes (Lc 0x0b) and Le 0x0f; the balance is read from
		// its response.
		byte[] cmd10 = {
				(byte) 0x80,
				0x50,
				0x03,
				0x02,
				0x0b,
				0x01,
				0x00,
				0x00,
				0x00,
				0x00,
				0x00,
				0x00,
				0x00,
				0x00,
				0x00,
				0x00,
				0x0f };

		byte[] cmd1 = transmit(cmd10);

		// Byte 8 is the last one read below, so fewer than 9 bytes throws CARD_RESPONSE_INVALID.
		if (cmd1.length < 9)
		{
			if (logger != null)
				logger.error(className,
						FM_Bytes.xorDecodeFmBytes("", 2, 78));
			throw new BusinessException(
					BCCUtil.xorDecodeString("", 2, 79),
					ErrorMessage.CARD_RESPONSE_INVALID);
		}

		byte[] re_amount = Arrays.copyOf(cmd1, 4);

		byte[] cmu_amount = new byte[] { cmd1[6], cmd1[7],
				cmd1[8] };

		// Balance is the bytesToInt value of the first four response bytes minus that of bytes 6
		// to 8.
		return FM_Bytes.bytesToInt(re_amount) - FM_Bytes.bytesToInt(cmu_amount);
	}

	@Override
	public final void setApduHandler(ApduHandler apduHandler)
	{
		try
		{
			this.apduHandler = apduHandler;
		} catch (StpcException e)
		{
		}
	}

	@Override
	public final List<CardAppRecord> getAppRecords() throws BusinessException
	{
		// Filled only by the second pass; the first pass builds tradeTypes for buildAppRecord.
		List<CardAppRecord> tLogs = new ArrayList<>();

		if (logger != null)
			FM_Int.xorDecodeInt(2, "");

		if (apduHandler == null)
		{
			if (logger != null)
				logger.error(className,
						CRCUtil.reverseXorString(1, ""));
			throw new BusinessException(
					FM_Long.xorDecodeLong("", 1),
					BusinessException.ErrorMessage.APDU_HANDLER_NULL);
		}

		byte[] cmdA = { 0x00, (byte) 0xa4, 0x00, 0x00, 0x02, 0x3f,
				0x01 };
		transmit(cmdA);
		Map<String, EnumTradeType> tradeTypes = new HashMap<>();

		// Selects file 0007, whose records hold the trade type tags that feed the tradeTypes map.
		byte[] cmdB = { 0x00, (byte) 0xa4, 0x00, 0x00, 0x02, 0x00,
				0x07 };
		transmit(cmdB);

		// ISO 7816-4 READ RECORD: P1 (set per loop pass) is the record number, P2 0x04 says P1 is
		// a record number, Le 0 asks for up to 256 bytes.
		byte[] cmdC = new byte[5];
		cmdC[0] = 0x00;
		cmdC[1] = (byte) 0xb2;
		cmdC[3] = 0x04;
		cmdC[4] = 0x00;

		int count = 1;
		for (; count <= maxRecords; count++)
		{
			cmdC[2] = (byte) count;

			byte[] tnxC = transmit(cmdC);
			// transmit guarantees at least two bytes, so this copy of the trailing status word
			// cannot go out of range.
			byte[] end = Arrays.copyOfRange(tnxC, tnxC.length - 2,
					tnxC.length);
			if (Arrays.equals(new byte[] {}, end))
				break;

			// Needs 16 bytes because the key slice ends at index 14 and the tag is byte 0.
			if (tnxC.length >= 16)
			{
				byte[] key = Arrays.copyOfRange(tnxC, 10, 15);
				EnumTradeType tType = tradeTypeFromTag(tnxC[0]);

				String toPut = buildKey(key);
				// Only known tags are stored; a later record with the same key replaces the
				// earlier entry.
				if (toPut != null && tType != null)
					tradeTypes.put(toPut, tType);
			}
		}

		// Selects file 0018, the transaction records turned into CardAppRecord entries.
		byte[] cmdD = { 0x00, (byte) 0xa4, 0x00, 0x00, 0x02, 0x00,
				0x18 };
		transmit(cmdD);
		cmdC = new byte[5];
		cmdC[0] = 0x00;
		cmdC[1] = (byte) 0xb2;
		cmdC[3] = 0x04;
		cmdC[4] = 0x00;

		// count restarts at 1, so records 1 to maxRecords of the new file are read with a fresh
		// command array.
		for (count = 1; count <= maxRecords; count++)
		{
			cmdC[2] = (byte) count;

			byte[] tnxD = transmit(cmdC);

			byte[] end = Arrays.copyOfRange(tnxD, tnxD.length - 2,
					tnxD.length);
			if (Arrays.equals(new byte[] {}, end))
				break;

			if (tnxD.length >= minRecordLength)
				tLogs.add(buildAppRecord(tnxD, tradeTypes));
		}

		return tLogs;
	}

	@Override
	public final String getSerialNumber() throws BusinessException
	{
		if (logger == null)
			logger = LogFactory.getInstance().getLog();

		if (logger != null)
			Util4Java.xorDecodeUtil4Java("", 1, 71);

		if (apduHandler == null)
		{
			if (logger != null)
				logger.error(className,
						FM_Shorts.xorDecodeShorts(2, 47, ""));
			throw new BusinessException(
					BCCUtil.xorDecodeString("", 3, 73),
					BusinessException.ErrorMessage.APDU_HANDLER_NULL);
		}

		byte[] serial = getSerialBytes();
		// Only bytes 4 to 7 of the 8 serial bytes go to CardTools.buildCheckedCode; a null from
		// getSerialBytes is returned as null.
		return serial == null ? null : CardTools.buildCheckedCode(Arrays.copyOfRange(serial, 4, 8));
	}

	@Override
	public final byte[] getSerialBytes() throws BusinessException
	{
		byte[] serialNumber = new byte[8];

		if (logger != null)
			BCCUtil.xorDecodeString("", 2, 33);

		if (apduHandler == null)
		{
			if (logger != null)
				logger.error(className,
						FM_Exception.decodeString(4, 74, ""));
			throw new BusinessException(
					FM_Int.xorDecodeInt(4, ""),
					BusinessException.ErrorMessage.APDU_HANDLER_NULL);
		}

		byte[] cmd0 = { 0x00, (byte) 0xa4, 0x00, 0x00, 0x02, 0x3f,
				0x01 };
		byte[] cmd01 = transmit(cmd0);

		// Any response failing FM_Bytes.hasTrailerMarker is logged as hex and ends the call with
		// APDU_EXECUTE_FAILED.
		if (!FM_Bytes.hasTrailerMarker(cmd01))
		{
			if (logger != null)
				logger.error(className,
						FM_Int.xorDecodeInt(3, "")
						+ FM_Bytes.bytesToHex(cmd01));
			throw new BusinessException(
					FM_Bytes.xorDecodeFmBytes("", 2, 26),
					BusinessException.ErrorMessage.APDU_EXECUTE_FAILED);
		}

		// A response of at least 42 bytes carries the serial at bytes 34 to 41, so no second
		// command is needed.
		if (cmd01.length >= 42)
			System.arraycopy(cmd01, 34, serialNumber, 0, 8);
		else
		{
			// ISO 7816-4 READ BINARY: P1 0x95 has its top bit set, so its low five bits give short
			// file identifier 0x15, read from offset 0.
			byte[] cmd1 = { 0x00, (byte) 0xb0, (byte) 0x95, 0x00,
					0x00 };
			byte[] cmd2 = transmit(cmd1);

			if (!FM_Bytes.hasTrailerMarker(cmd2))
			{
				if (logger != null)
					logger.error(className,
							BCCUtil.xorDecodeString("", 2, 114)
							+ FM_Bytes.bytesToHex(cmd2));
				throw new BusinessException(
						FM_CN.xorDecodeWithShift("", 4),
						BusinessException.ErrorMessage.APDU_EXECUTE_FAILED);
			}

			// From this file the serial is bytes 12 to 19; a shorter response makes the method
			// return null instead of throwing.
			if (cmd2.length >= 20)
				System.arraycopy(cmd2, 12, serialNumber, 0, 8);
			else
				serialNumber = null;
		}

		return serialNumber;
	}

	@Override
	public final String getCardMode() throws BusinessException
	{
		String cardMode = null;
		try
		{
			// Unlike the other public methods this one has no null handler check before calling
			// transmit.
			byte[] cardSelect = { 0x00, (byte) 0xa4, 0x00, 0x00, 0x02, 0x3f, 0x01 };
			byte[] cardRespone = transmit(cardSelect);
			if (!FM_Bytes.hasTrailerMarker(cardRespone))
			{
				if (logger != null)
					logger.warn(className,
							FM_Shorts.xorDecodeShorts(4, 124, "")
							+ FM_Bytes.bytesToHex(cardRespone));
				throw new BusinessException(
						FM_Exception.decodeString(1, 70, ""),
						BusinessException.ErrorMessage.APDU_EXCHANGE_FAILED);
			}

			byte[] cmd = { 0x00, (byte) 0xb0, (byte) 0x95, 0x00, 0x00 };
			cardRespone = transmit(cmd);
			if (!FM_Bytes.hasTrailerMarker(cardRespone))
			{
				if (logger != null)
					logger.warn(className,
							FM_Utils.xorDecodeUtils(5, 8,
									"") + FM_Bytes.bytesToHex(cardRespone));
				throw new BusinessException(
						FM_Long.xorDecodeLong("", 1),
						BusinessException.ErrorMessage.APDU_EXCHANGE_FAILED);
			}

			byte[] aid_hint = {};

			// Responses under 29 bytes throw APDU_EXCHANGE_FAILED; a warn log records the hex.
			if (cardRespone.length < 29)
			{
				if (logger != null)
					logger.warn(className,
							FM_CN.xorDecodeWithShift("", 3) + FM_Bytes.bytesToHex(cardRespone));
				throw new BusinessException(
						CRCUtil.reverseXorString(2, ""),
						BusinessException.ErrorMessage.APDU_EXCHANGE_FAILED);
			}
			cardMode = FM_Bytes.bytesToHex(aid_hint);

		} catch (StpcException e)
		{
		}
		// Stays null only when StpcException is thrown inside the try block.
		return cardMode;
	}
}
