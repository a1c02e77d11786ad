/*
 * Holds the decoded reply to PIN entry. In index order it has the key that ended input, 8 random
 * bytes, the length of the encrypted PIN and an 8-byte PIN block. The getters return the fields as
 * decoded.
 */
package com.newland.me.pin;

import com.newland.me.impl.codec.BinaryFieldType;
import com.newland.me.impl.codec.IntCodec;
import com.newland.me.impl.codec.PinInputKeyType;
import com.newland.mtype.module.common.pin.PinInputRespKey;
import com.newland.mtypex.protocol.CommandResponse;
import com.newland.mtypex.protocol.ProtocolField;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class PinInputResponse extends CommandResponse {
	
	@ProtocolField(name = "返回的功能键", index = 0, maxLen = 1, fixedLen = 1, codec = PinInputKeyType.class)
	private PinInputRespKey resultKey;
	
	@ProtocolField(name = "随机数", index = 1, maxLen = 8, fixedLen = 8, codec = BinaryFieldType.class)
	private byte[] randomNum;
	
	/**
	 * One byte, which IntCodec turns into an int.
	 */
	@ProtocolField(name = "加密后的密码长度", index = 2, maxLen = 1, fixedLen = 1, codec = IntCodec.class)
	private int encryptLen;
	
	/**
	 * Fixed at 8 bytes. getPinBlock returns the stored array, not a copy.
	 */
	@ProtocolField(name = "加密后的PIN BLOCK", index = 3, maxLen = 8, fixedLen = 8, codec = BinaryFieldType.class)
	private byte[] pinBlock;

	public PinInputRespKey getResultKey() {
		return resultKey;
	}

	public byte[] getRandomNum() {
		return randomNum;
	}

	public int getEncryptLen() {
		return encryptLen;
	}

	public byte[] getPinBlock() {
		return pinBlock;
	}

}
