/*
 * Request for command {0x1d, 0x36} carrying one binary field of up to 256 bytes, set by the
 * constructor; its reply type is AppDataResponse.
 */
package com.newland.me.command;

import com.newland.me.protocol.codec.BinaryFieldType;
import com.newland.mtypex.base.AbstractRequest;
import com.newland.mtypex.instruction.CommandEntity;
import com.newland.mtypex.instruction.InstructionField;

@CommandEntity(code = { 0x1d, 0x36 }, response = AppDataResponse.class)
public class AppDataRequest extends AbstractRequest {

	@InstructionField(name = "指定应用data", index =0,  maxLen = 256, serializer = BinaryFieldType.class)
	byte[] appData;

	// Stores the array reference as given, with no copy and no check of its length.
	public AppDataRequest(byte[] data) {

		this.appData = data;
	}
}
