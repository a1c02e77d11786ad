/*
 * Reply to ParamRequest with one variable-length binary field of at most 1024 bytes.
 */
package com.newland.me.command;

import com.newland.me.protocol.codec.BinaryFieldType;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.instruction.ResponseEntity;

@ResponseEntity
public class ParamResponse extends AbstractResponse {

	@InstructionField(name = "参数", index = 0,  maxLen = 1024, serializer = BinaryFieldType.class)
	byte[] param;

	/**
	 * Returns the decoded array itself, or null when the field was never set.
	 */
	public byte[] getParam() {
		return param;
	}
}
