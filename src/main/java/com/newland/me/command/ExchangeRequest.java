/*
 * Request for command {0x1d, 0x72} carrying one binary payload of up to 256 bytes.
 */
package com.newland.me.command;

import com.newland.me.protocol.codec.BinaryFieldType;
import com.newland.mtypex.base.AbstractRequest;
import com.newland.mtypex.instruction.CommandEntity;
import com.newland.mtypex.instruction.InstructionField;

// the reply is mapped to ExchangeResponse
@CommandEntity(code = { 0x1d, 0x72 }, response = ExchangeResponse.class)
public class ExchangeRequest extends AbstractRequest {

	@InstructionField(name = "数据", index = 0,  maxLen = 256, serializer = BinaryFieldType.class)
	private  byte[] req;
	
	// Stores the given array as is; a null or oversized array is not checked here.
	public ExchangeRequest(byte[] req)
	{
		this.req=req;
	}
}
