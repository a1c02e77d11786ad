/*
 * Builds the swiper request with instruction code D1 22, which is answered by SwipeResult. It
 * names the magnetic tracks to read and carries the main account mask. The constructor folds the
 * requested SwiperReadModel values into a one-byte bit mask. The field annotations give each value
 * its position, fixed length and codec.
 */
package com.newland.me.swipe;

import com.newland.me.command.codec.BinaryFieldType;
import com.newland.me.command.codec.ReadModeCodec;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtypex.instruction.InstructionCode;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.request.AbstractRequest;

/**
 * 刷卡器读取磁道配置<br>
 * <li>{@link #readType}磁条信息读取模式</li>
 * 1字节,bit0~bit2分别表示1~3磁道是否读取,置1表示读取，为0表示不读取<br>
 * <li>{@link #panShieldCode}主帐号屏蔽码</li>10字节
 * 
 * <br>
 */
@InstructionCode(code = { (byte) 0xD1, (byte) 0x22 }, responseClass = SwipeResult.class)
public class SwipeReadConfig extends AbstractRequest {
	private static final int READ_FIRST_TRACK = 0x01;
	private static final int READ_SECOND_TRACK = 0x02;
	private static final int READ_THIRD_TRACK = 0x04;

	@InstructionField(description = "磁道信息读取模式", index = 0, maxLength = 1, minLength = 1, codec = ReadModeCodec.class)
	private byte readType = 0x00;
	@InstructionField(description = "主帐号屏蔽掩码", index = 1, maxLength = 10, minLength = 10, codec = BinaryFieldType.class)
	private byte[] panShieldCode;

	public SwipeReadConfig(SwiperReadModel[] readModels, byte[] panShieldCode) {
		// The bits are ORed together. For example, FIRST and THIRD give 0x01 | 0x04 = 0x05; a
		// duplicate changes nothing, and an empty array leaves 0x00.
		for (SwiperReadModel swiperReadModel : readModels) {
			if (swiperReadModel == SwiperReadModel.READ_FIRST_TRACK) {
				this.readType |= READ_FIRST_TRACK;
			} else if (swiperReadModel == SwiperReadModel.READ_SECOND_TRACK) {
				this.readType |= READ_SECOND_TRACK;
			} else if (swiperReadModel == SwiperReadModel.READ_THIRD_TRACK) {
				this.readType |= READ_THIRD_TRACK;
			} else {
				// Any value other than the three track models stops construction with
				// IllegalArgumentException.
				throw new IllegalArgumentException("not supported operation!");
			}
		}
		// The mask is stored as given. Its 10-byte length comes from the field annotation and is
		// not checked here.
		this.panShieldCode = panShieldCode;
	}
}
