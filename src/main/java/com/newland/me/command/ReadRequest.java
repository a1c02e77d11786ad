/*
 * Request for command {0x1d, 0x60} carrying one binary payload of at most 256 bytes, answered by
 * ReadResponse.
 */
package com.newland.me.command;

import com.newland.me.protocol.codec.BinaryFieldType;
import com.newland.mtypex.base.AbstractRequest;
import com.newland.mtypex.instruction.CommandEntity;
import com.newland.mtypex.instruction.InstructionField;

@CommandEntity(code = { 0x1d, 0x60 }, response = ReadResponse.class)
public class ReadRequest extends AbstractRequest {

	@InstructionField(name = "数据", index = 0,  maxLen = 256, serializer = BinaryFieldType.class)
	private  byte[] req;
	
	// The array is stored without copying or checking.
	public ReadRequest(byte[] req)
	{
		this.req=req;
	}
}
