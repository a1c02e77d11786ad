/*
 * Reply to RandomRequest holding exactly eight bytes.
 */
package com.newland.me.command;

import com.newland.me.protocol.codec.BinaryFieldType;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.instruction.ResponseEntity;

@ResponseEntity
public class RandomResponse extends AbstractResponse{

	
	/**
	 * fixLen 8 fixes the field's length at eight bytes.
	 */
	@InstructionField(name = "应答数据", index = 0, maxLen = 8, fixLen = 8, serializer = BinaryFieldType.class)
	private byte[] randomNum;
	
	/**
	 * Lets code replace the bytes after decoding; the array is kept by reference.
	 */
	public void setRandomNum(byte[] randomNum) {
		this.randomNum = randomNum;
	}

	public byte[] getRandomNum() {
		return randomNum;
	}
}
