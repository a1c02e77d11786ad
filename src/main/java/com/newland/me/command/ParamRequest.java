/*
 * Request for command {0x1d, 0x0a} carrying a binary parameter block of up to 1024 bytes;
 * ParamResponse returns a block with the same limit.
 */
package com.newland.me.command;

import com.newland.me.protocol.codec.BinaryFieldType;
import com.newland.mtypex.base.AbstractRequest;
import com.newland.mtypex.instruction.CommandEntity;
import com.newland.mtypex.instruction.InstructionField;

@CommandEntity(code = { 0x1d, 0x0a }, response = ParamResponse.class)
public class ParamRequest extends AbstractRequest {

	@InstructionField(name = "参数", index = 0,  maxLen = 1024, serializer = BinaryFieldType.class)
	byte[] param;
	
	// Keeps the caller's array by reference, without copying.
	public ParamRequest(byte[] param)
	{
		this.param = param;
	}
}
