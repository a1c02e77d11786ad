/*
 * Request for command {0x1d, 0x35} that sends a single one-byte mode value through ReadModeCodec.
 */
package com.newland.me.command;

import com.newland.me.protocol.codec.ReadModeCodec;
import com.newland.mtypex.base.AbstractRequest;
import com.newland.mtypex.instruction.CommandEntity;
import com.newland.mtypex.instruction.InstructionField;

@CommandEntity(code = { 0x1d, 0x35 }, response = CloseFlagResponse.class)
public class CloseFlagRequest extends AbstractRequest {

	// Defaults to 1; only the constructor can change it.
	@InstructionField(name = "mode", index = 0, maxLen = 1, fixLen = 1, serializer = ReadModeCodec.class)
	private byte isclose = 1;
	
	public CloseFlagRequest(boolean isclose) {
		// Inverted mapping: true sends 0, while false keeps the default 1.
		if (isclose)
			this.isclose = 0;
	}

}
