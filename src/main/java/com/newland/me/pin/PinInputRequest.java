/*
 * Asks the device for PIN entry under command code 26 33, giving a maximum PIN length and a
 * timeout. IntCodec writes each of these as one byte. Because the class extends
 * HandledCommandRequest, createHandler supplies a PinInputImpl as the handler for the command.
 */
package com.newland.me.pin;

import com.newland.me.impl.PinInputImpl;
import com.newland.me.impl.codec.IntCodec;
import com.newland.mtypex.protocol.Command;
import com.newland.mtypex.protocol.CommandHandler;
import com.newland.mtypex.protocol.ProtocolField;
import com.newland.mtypex.request.HandledCommandRequest;

@Command(code= {26,33},response= PinInputResponse.class)
public class PinInputRequest extends HandledCommandRequest {
	
	@ProtocolField(name = "输入密码的最大长度", index = 0, maxLen = 1, fixedLen = 1, codec = IntCodec.class)
	private int pinMaxLen;
	
	@ProtocolField(name = "超时时间", index = 1, maxLen = 1, fixedLen = 1, codec = IntCodec.class)
	private int timeOut;
	
	
	// Each value is sent in a single byte, so both must fit into one byte.
	public PinInputRequest(int pinMaxLen,int timeOut) {
		this.pinMaxLen = pinMaxLen;
		this.timeOut = timeOut;
	}

	@Override
	public CommandHandler createHandler() {
        return new PinInputImpl();
    }
}
