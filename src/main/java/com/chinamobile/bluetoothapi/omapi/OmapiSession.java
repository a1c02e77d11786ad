/*
 * Adapts an Open Mobile API session: opening channels, closing and the closed state all forward to
 * it. Each opened channel is wrapped in an OmapiChannel.
 */
package com.chinamobile.bluetoothapi.omapi;

import com.chinamobile.bluetoothapi.IChannel;
import com.chinamobile.bluetoothapi.IReader;
import com.chinamobile.bluetoothapi.ISession;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Session;

public class OmapiSession implements ISession {
	private final IReader reader;
	private final Session session;

	OmapiSession(IReader reader, Session session) {
		this.reader = reader;
		this.session = session;
	}

	@Override
	public final IChannel openBasicChannel(byte[] aid) {
		
		// A null channel from the wrapped session becomes a null IChannel, so callers of either
		// open method must check the result.
		Channel channel = session.openBasicChannel(aid);
		return channel == null ? null : new OmapiChannel(this, channel);
	}

	@Override
	public final void close() {
		session.close();
	}

	@Override
	public final IChannel openLogicalChannel(byte[] aid) {
	
		Channel channel = session.openLogicalChannel(aid);
		return channel == null ? null : new OmapiChannel(this, channel);
	}

	@Override
	public final boolean isClosed() {
		return session.isClosed();

	}
}
