/*
 * Request for command {0x1d, 0x34} carrying two one-byte values, each encoded by ReadModeCodec.
 */
package com.newland.me.command;

import com.newland.me.protocol.codec.ReadModeCodec;
import com.newland.mtypex.base.AbstractRequest;
import com.newland.mtypex.instruction.CommandEntity;
import com.newland.mtypex.instruction.InstructionField;

@CommandEntity(code = { 0x1d, 0x34 }, response = ReconnectResponse.class)
public class ReconnectRequest extends AbstractRequest {

	@InstructionField(name = "重连参数", index = 0, maxLen = 1, fixLen = 1, serializer = ReadModeCodec.class)
	byte reconnectParam;
	@InstructionField(name = "参数模式", index = 0, maxLen = 1, fixLen = 1, serializer = ReadModeCodec.class)
	byte paramMode;
	
	// Both bytes are stored as given; no range is checked, so any of the 256 byte values passes
	// through.
	public ReconnectRequest(byte reconnectParam,byte paramMode)
	{
		this.reconnectParam = reconnectParam;
		this.paramMode = paramMode;
	}
}
