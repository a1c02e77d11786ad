/*
 * Request for command {-1, 19} carrying one caller-supplied binary payload of up to 1024 bytes,
 * answered by DataResponse.
 */
package com.newland.me.command;

import com.newland.me.protocol.codec.BinaryFieldType;
import com.newland.mtypex.base.AbstractRequest;
import com.newland.mtypex.instruction.CommandEntity;
import com.newland.mtypex.instruction.InstructionField;

@CommandEntity(code = { -1, 19 }, response = DataResponse.class)
public class DataRequest extends AbstractRequest {

	@InstructionField(name = "数据", index = 0,  maxLen = 1024, serializer = BinaryFieldType.class)
	private  byte[] req;
	
	// Keeps the caller's array itself, so later changes to that array show in the request.
	public DataRequest(byte[] req)
	{
		this.req=req;
	}
}
