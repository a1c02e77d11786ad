/*
 * Reply to DataReadRequest holding one binary field of exactly seven bytes.
 */
package com.newland.me.command;

import com.newland.me.protocol.codec.BinaryFieldType;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.instruction.ResponseEntity;

@ResponseEntity
public class DataReadResponse extends AbstractResponse {

	
	/**
	 * fixLen 7 fixes the field at seven bytes, the same as maxLen.
	 */
	@InstructionField(name = "应答数据", index = 0,  maxLen = 7, fixLen = 7, serializer = BinaryFieldType.class)
	private byte[] data;
	
	
	/**
	 * Public setter that replaces the decoded bytes; the array is stored by reference.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	
}
