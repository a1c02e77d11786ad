/*
 * Request for command {0x1d, 0x61} carrying binary data plus a one-byte length encoded by
 * IntCodec.
 */
package com.newland.me.command;

import com.newland.me.protocol.codec.BinaryFieldType;
import com.newland.me.protocol.codec.IntCodec;
import com.newland.mtypex.base.AbstractRequest;
import com.newland.mtypex.instruction.CommandEntity;
import com.newland.mtypex.instruction.InstructionField;

@CommandEntity(code = { 0x1d, 0x61 }, response = WriteResponse.class)
public class WriteRequest extends AbstractRequest {

	@InstructionField(name = "数据", index = 0, maxLen = 1, fixLen = 1, serializer=BinaryFieldType.class)
	private byte[] data;
	
	@InstructionField(name = "长度", index = 0, maxLen = 1, fixLen = 1, serializer= IntCodec.class)
	private int len;
	
	public WriteRequest(byte[] data,int len)
	{
		this.data = data;
		// Only values above 255 are refused, because the length field is one byte: 255 is kept,
		// while 256 throws IllegalArgumentException. Negative values pass this check.
		if(len>0xff)
		{
			throw new IllegalArgumentException("not supported len!"+len);
		}
		this.len = len;
	}
}
