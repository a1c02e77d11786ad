package cn.com.melrevik.tsm.business.card.core;

import cn.com.melrevik.script.ApduHandler;
import cn.com.melrevik.script.exception.FMScriptHandleException;
import cn.com.melrevik.tsm.business.bean.CardAppRecord;
import cn.com.melrevik.tsm.business.card.base.CardManager;
import cn.com.melrevik.tsm.business.enums.EnumTradeType;
import cn.com.melrevik.tsm.business.exception.BusinessException;
import cn.com.melrevik.tsm.business.exception.BusinessException.ErrorMessage;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.Util4Java;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 旅游卡应用: 卡片通道连接时已按AID选择应用(通道不应答重复的选择), 以电子钱包指令读取余额、交易明细(SFI 0x18)和发行信息(SFI 0x15)
 */
public class ShTourAppManager implements CardManager {
	private final int maxRecords = 10;
	// 明细: 序号2 透支限额3 金额4 类型1 终端号6 日期4 时间3
	private final int minRecordLength = 23;
	private final String className = ShTourAppManager.class.getName();
	private FMLog log = LogFactory.getInstance().getLog();
	private ApduHandler apduHandler;

	@Override
	public final void setApduHandler(ApduHandler apduHandler) {
		this.apduHandler = apduHandler;
	}

	// 发送指令, 响应至少含状态字
	private byte[] transmit(byte[] cmd) throws BusinessException {
		if (apduHandler == null) {
			throw new BusinessException("apdu handler not set", ErrorMessage.APDU_HANDLER_NULL);
		}
		byte[] resp = null;
		try {
			resp = apduHandler.handleResponse(cmd);
		} catch (FMScriptHandleException e) {
			if (log != null) {
				log.error(className, Util4Java.stackTraceToString(e));
			}
		}
		if (resp == null || resp.length < 2) {
			apduHandler.reset();
			throw new BusinessException("apdu exchange failed", ErrorMessage.APDU_EXCHANGE_FAILED);
		}
		return resp;
	}

	// 发送指令, 状态字须为9000
	private byte[] transmitOk(byte[] cmd) throws BusinessException {
		byte[] resp = transmit(cmd);
		if (!FM_Bytes.hasTrailerMarker(resp)) {
			if (log != null) {
				log.warn(className, "card answered " + FM_Bytes.bytesToHex(resp));
			}
			throw new BusinessException("card response invalid", ErrorMessage.CARD_RESPONSE_INVALID);
		}
		return resp;
	}

	@Override
	public final int getBalance() throws BusinessException {
		byte[] resp = transmitOk(new byte[] { (byte) 0x80, 0x5c, 0x00, 0x02, 0x04 });
		if (resp.length < 6) {
			throw new BusinessException("balance too short", ErrorMessage.CARD_RESPONSE_INVALID);
		}
		return FM_Bytes.bytesToInt(Arrays.copyOf(resp, 4));
	}

	@Override
	public final List<CardAppRecord> getAppRecords() throws BusinessException {
		List<CardAppRecord> records = new ArrayList<>();
		for (int i = 1; i <= maxRecords; i++) {
			byte[] rec = transmit(new byte[] { 0x00, (byte) 0xb2, (byte) i, (byte) 0xc4, 0x00 });
			if (!FM_Bytes.hasTrailerMarker(rec)) {
				break;
			}
			if (rec.length - 2 >= minRecordLength) {
				CardAppRecord record = new CardAppRecord();
				record.setIndex(FM_Bytes.bytesToInt(Arrays.copyOfRange(rec, 0, 2)));
				record.setAmount(FM_Bytes.bytesToInt(Arrays.copyOfRange(rec, 5, 9)));
				record.setFlag(rec[9]);
				record.setTradeType(rec[9] == 0x02 ? EnumTradeType.RECHARGE
						: rec[9] == 0x06 ? EnumTradeType.CONSUME
								: rec[9] == 0x09 ? EnumTradeType.COMPOUND_CONSUME : EnumTradeType.OTHER);
				record.setTerminalId(FM_Bytes.bytesToHex(Arrays.copyOfRange(rec, 10, 16)));
				record.setDateTime(FM_Bytes.bytesToHex(Arrays.copyOfRange(rec, 16, 23)));
				records.add(record);
			}
		}
		return records;
	}

	@Override
	public final String getSerialNumber() throws BusinessException {
		return FM_Bytes.bytesToHex(getSerialBytes());
	}

	@Override
	public final byte[] getSerialBytes() throws BusinessException {
		byte[] resp = transmitOk(new byte[] { 0x00, (byte) 0xb0, (byte) 0x95, 0x00, 0x00 });
		return resp.length >= 22 ? Arrays.copyOfRange(resp, 12, 20) : null;
	}

	@Override
	public final String getCardMode() {
		return null;
	}
}
