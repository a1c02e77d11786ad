/*
 * Request for command {0x1d, 0x27} with three string fields at indexes 0 to 2, each encoded by
 * FixedStringCodec.
 */
package com.newland.me.command;

import com.newland.me.protocol.codec.FixedStringCodec;
import com.newland.mtypex.base.AbstractRequest;
import com.newland.mtypex.instruction.CommandEntity;
import com.newland.mtypex.instruction.InstructionField;

@CommandEntity(code = { 0x1d, 0x27 }, response = CsnResponse.class)
public class CsnRequest extends AbstractRequest {

	@InstructionField(name = "mode", index = 0, maxLen = 16, serializer = FixedStringCodec.class)
	private String name;
	
	@InstructionField(name = "客户序列号CSN", index = 1, maxLen = 1, serializer = FixedStringCodec.class)
	private String mode;
	
	@InstructionField(name = "客户序列号CSN", index = 2, maxLen = 16, serializer = FixedStringCodec.class)
	private String pin;
	
	// Only the first field gets a value; the other two are set to null, so what is sent for them
	// depends on how FixedStringCodec treats null.
	public CsnRequest(String name){
		this.name = name;
		this.mode = null;
		this.pin = null;
	}
}
