/*
 * Request for command {0x1d, 0x33} sending one byte through ReadModeCodec.
 */
package com.newland.me.command;

import com.newland.me.protocol.codec.ReadModeCodec;
import com.newland.mtypex.base.AbstractRequest;
import com.newland.mtypex.instruction.CommandEntity;
import com.newland.mtypex.instruction.InstructionField;

@CommandEntity(code = { 0x1d, 0x33 }, response = ModeResponse.class)
public class ModeRequest extends AbstractRequest {

	// Starts at 0, but the only constructor always overwrites it.
	@InstructionField(name = "参数", index = 0,  maxLen = 1, fixLen = 1, serializer = ReadModeCodec.class)
	byte param = 0;
	
	// Any byte value is accepted and stored as given.
	public ModeRequest(byte param)
	{
		this.param = param;
	}
}
