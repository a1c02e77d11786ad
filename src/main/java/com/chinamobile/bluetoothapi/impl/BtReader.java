/*
 * Reader that creates BtSession objects and tracks them in a list guarded by the list's own lock.
 * A session enters through openSession and leaves through releaseSession, which BtSession.close
 * calls. Release closes every channel of a still-open session, marks it closed, then drops it from
 * the list.
 */
package com.chinamobile.bluetoothapi.impl;

import android.content.Context;

import com.chinamobile.bluetoothapi.IReader;
import com.chinamobile.bluetoothapi.ISEService;
import com.chinamobile.bluetoothapi.ISession;

import java.io.IOException;
import java.util.ArrayList;

class BtReader implements IReader {
	private String name;
	private ISEService seService;
	private Context context;
	private final ArrayList<BtSession> sessions = new ArrayList<BtSession>();

	private BtSession createSession() throws IOException {
		synchronized (this.sessions) {
			// The reader's name becomes the session's address. The BtSession constructor throws
			// IOException when the device is not connected, and in that case nothing is added to
			// the list.
			BtSession session = new BtSession(this.getName(), this);
			this.sessions.add(session);
			return session;
		}
	}

	@Override
	public final ISession openSession() throws IOException {
		return this.createSession();
	}

	final void releaseSession(BtSession session) {
		synchronized (this.sessions) {
			if (session != null && !session.isClosed()) {
				session.closeAllChannels();
				session.markClosed();
			}
			this.sessions.remove(session);
		}
	}

	BtReader(Context context, String name, ISEService seService) {
		this.name = name;
		this.seService = seService;
		this.context = context;
	}

	@Override
	public final ISEService getSEService() {
		return this.seService;
	}

	public final String getName() {
		return this.name;
	}

}
