/*
 * Reply type that exposes the single binary field decoded for ExchangeRequest.
 */
package com.newland.me.command;

import com.newland.me.protocol.codec.BinaryFieldType;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.instruction.ResponseEntity;

/**
 * Reply to ExchangeRequest, with an up-to-256-byte field.
 */
@ResponseEntity
public class ExchangeResponse extends AbstractResponse {
	
	
	@InstructionField(name = "应答数据", index = 0, maxLen = 256, serializer = BinaryFieldType.class)
	private byte[] response;

	/**
	 * Hands out the internal array, so a caller that modifies it changes this response's data.
	 */
	public byte[] getResponse() {
		return response;
	}

}
