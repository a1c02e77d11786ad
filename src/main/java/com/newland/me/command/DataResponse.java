/*
 * Reply to DataRequest exposing a single variable-length binary field of up to 1024 bytes.
 */
package com.newland.me.command;

import com.newland.me.protocol.codec.BinaryFieldType;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.instruction.ResponseEntity;

@ResponseEntity
public class DataResponse extends AbstractResponse {

	@InstructionField(name = "应答数据", index = 0,  maxLen = 1024, serializer = BinaryFieldType.class)
	private byte[] response;

	/**
	 * Returns the stored array directly; it stays null if nothing was decoded into the field.
	 */
	public byte[] getResponse() {
		return response;
	}
}
