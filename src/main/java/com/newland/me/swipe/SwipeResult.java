/*
 * Holds the device's reply to the swipe request, filled through the field annotations in index
 * order 0 to 12. These fields are the status, track indicator, KSN, random number, main account,
 * date, three track lengths, two encrypted track blocks, the track-two expiry and the service
 * code. Every field has a fixed length except the two encrypted blocks, which have only a 120-byte
 * maximum and no minimum. The getters return the stored values; only the main account is changed
 * on the way out.
 */
package com.newland.me.swipe;

import com.newland.me.command.codec.BinaryFieldType;
import com.newland.me.command.codec.FixedStringCodec;
import com.newland.me.command.codec.IntCodec;
import com.newland.me.command.codec.RespCodeCodec;
import com.newland.me.command.codec.StringCodec;
import com.newland.mtype.module.common.swiper.SwipRespCode;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.instruction.InstructionResponse;

/**
 * 刷卡器结果<br />
 * SWIPE
 */
@InstructionResponse
public class SwipeResult extends AbstractResponse {
	@InstructionField(description = "刷卡响应状态", index = 0, maxLength = 1, minLength = 1, codec = RespCodeCodec.class)
	private SwipRespCode resultCode;

	/**
	 * This one-byte track indicator is kept as a raw int, and no bits are decoded here.
	 */
	@InstructionField(description = "磁道信息指示位", index = 1, maxLength = 1, minLength = 1, codec = IntCodec.class)
	private int trackInfoIndex;

	@InstructionField(description = "KSN", index = 2, maxLength = 8, minLength = 8, codec = BinaryFieldType.class)
	private byte[] ksn;

	@InstructionField(description = "随机数", index = 3, maxLength = 8, minLength = 8, codec = BinaryFieldType.class)
	private byte[] random;

	@InstructionField(description = "主账号", index = 4, maxLength = 10, minLength = 10, codec = StringCodec.class)
	private String pan;

	@InstructionField(description = "日期(YYMM)", index = 5, maxLength = 2, minLength = 2, codec = StringCodec.class)
	private String date;

	@InstructionField(description = "一磁长度", index = 6, maxLength = 1, minLength = 1, codec = IntCodec.class)
	private int fistTrackLen;

	@InstructionField(description = "二磁长度", index = 7, maxLength = 1, minLength = 1, codec = IntCodec.class)
	private int secondTrackLen;

	@InstructionField(description = "三磁长度", index = 8, maxLength = 1, minLength = 1, codec = IntCodec.class)
	private int thirdTrackLen;

	/**
	 * With no minLength, this block's length varies up to 120 bytes.
	 */
	@InstructionField(description = "二三磁道加密数据", index = 9, maxLength = 120, codec = BinaryFieldType.class)
	private byte[] secondThirdTrackData;

	@InstructionField(description = "一磁道加密数据", index = 10, maxLength = 120, codec = BinaryFieldType.class)
	private byte[] firstTrackData;

	/**
	 * Unlike date and pan, which use StringCodec, this value and serviceCode are decoded with
	 * FixedStringCodec.
	 */
	@InstructionField(description = "二磁的有效期", index = 11, maxLength = 4, minLength = 4, codec = FixedStringCodec.class)
	private String validDate;

	@InstructionField(description = "服务码", index = 12, maxLength = 3, minLength = 3, codec = FixedStringCodec.class)
	private String serviceCode;

	public SwipRespCode getResultCode() {
		return resultCode;
	}

	public int getTrackInfoIndex() {
		return trackInfoIndex;
	}

	public byte[] getKsn() {
		return ksn;
	}

	/**
	 * Each E in the stored account becomes * and each F is dropped. For example, "6228EEEE1234F"
	 * comes back as "6228****1234". A null account is returned as null.
	 */
	public String getMaskedPan() {
		String maskedPan = pan;
		if (maskedPan != null) {
			maskedPan = maskedPan.replace("E", "*");
			maskedPan = maskedPan.replace("F", "");
		}
		return maskedPan;
	}

	public String getDate() {
		return date;
	}

	public byte[] getRandom() {
		return random;
	}

	/**
	 * This reads the field fistTrackLen, decoded from index 6.
	 */
	public int getFirstTrackLen() {
		return fistTrackLen;
	}

	public int getSecondTrackLen() {
		return secondTrackLen;
	}

	public int getThirdTrackLen() {
		return thirdTrackLen;
	}

	public byte[] getSecondThirdTrackData() {
		return secondThirdTrackData;
	}

	public byte[] getFirstTrackData() {
		return firstTrackData;
	}

	public String getValidDate() {
		return validDate;
	}

	public String getServiceCode() {
		return serviceCode;
	}
}
