/*
 * Thin adapter that forwards each IChannel call directly to an Open Mobile API channel.
 */
package com.chinamobile.bluetoothapi.omapi;

import com.chinamobile.bluetoothapi.IChannel;
import com.chinamobile.bluetoothapi.ISession;

public class OmapiChannel implements IChannel {

	/**
	 * Closed state and the select response both come from this wrapped channel; none of that state
	 * is kept here.
	 */
	private org.simalliance.openmobileapi.Channel channel;

	private ISession session;

	OmapiChannel(ISession session, org.simalliance.openmobileapi.Channel channel) {
		this.channel = channel;
		this.session = session;
	}

	@Override
	public final void close() {
		this.channel.close();
	}

	@Override
	public final byte[] transmit(byte[] command) {
		return this.channel.transmit(command);
	}

	@Override
	public final boolean isClosed() {
		return channel.isClosed();
	}

	@Override
	public final byte[] getSelectResponse() {
		return channel.getSelectResponse();
	}
}
