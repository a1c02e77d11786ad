/*
 * Request for command {-1, 2} sending a one-byte mode followed by a string field with maxLen 20.
 */
package com.newland.me.command;

import com.newland.me.protocol.codec.FixedStringCodec;
import com.newland.me.protocol.codec.ReadModeCodec;
import com.newland.mtypex.base.AbstractRequest;
import com.newland.mtypex.instruction.CommandEntity;
import com.newland.mtypex.instruction.InstructionField;

@CommandEntity(code = { -1, 2 }, response = SetCsnResponse.class)
public class SetCsnRequest extends AbstractRequest {
	
	// Encoded as a single byte by ReadModeCodec, at index 0 ahead of the string.
	@InstructionField(name = "mode", index = 0, maxLen = 1, fixLen = 1, serializer = ReadModeCodec.class)
	private byte mode;

	@InstructionField(name = "客户序列号CSN", index = 1, maxLen = 20, serializer = FixedStringCodec.class)
	private String data;

	// Both values are stored as given; a null string is not rejected here.
	public SetCsnRequest(byte mode, String data) {
		this.mode = mode;
		this.data = data;
	}
}
