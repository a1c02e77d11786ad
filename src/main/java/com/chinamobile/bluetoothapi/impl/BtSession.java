/*
 * Session over a Bluetooth device connection whose constructor requires the device connection
 * manager to report CONNECTED. Channels are opened through the reader's service cast to
 * BtTransport. Each opened channel is kept in a set under that set's lock, so closeChannel and
 * closeAllChannels can close it through the transport and mark it closed. close hands the session
 * to BtReader.releaseSession, which calls closeAllChannels and then markClosed.
 */
package com.chinamobile.bluetoothapi.impl;

import android.annotation.SuppressLint;

import com.chinamobile.bluetoothapi.IChannel;
import com.chinamobile.bluetoothapi.IReader;
import com.chinamobile.bluetoothapi.ISession;
import com.newland.me.ConnUtils;
import com.newland.me.DeviceConnManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

@SuppressLint("NewApi")
class BtSession implements ISession {
	private String address;
	private boolean closed;
	/**
	 * Taken from ConnUtils as a field initialiser, so it is set before the constructor body runs
	 * the connection check.
	 */
	DeviceConnManager connManager = ConnUtils.getDeviceManager();
	private IReader reader;

	private final Set<BtChannel> channels = new HashSet<BtChannel>();

	BtSession(String address, IReader reader) throws IOException {
		if (connManager.getDeviceConnState() != DeviceConnManager.DeviceConnState.CONNECTED) {
			throw new IOException("device isn't connected");
		}
		this.reader = reader;

		this.address = address;
		this.closed = false;
	}

	private BtChannel createBasicChannel(byte[] aid) throws IOException {
		synchronized (this.channels) {
			// The transport open runs while the set's lock is held, so a concurrent
			// closeAllChannels waits until the new channel is recorded.
			BtChannel channel = ((BtTransport) this.reader.getSEService()).openBasicChannel(this, aid);
			this.channels.add(channel);
			return channel;
		}
	}

	private BtChannel createLogicalChannel(byte[] aid) throws IOException {
		synchronized (this.channels) {
			BtChannel channel = ((BtTransport) this.reader.getSEService()).openLogicalChannel(this, aid);
			this.channels.add(channel);
			return channel;
		}
	}

	@Override
	public final IChannel openBasicChannel(byte[] aid) throws IOException {
		return this.createBasicChannel(aid);
	}

	@Override
	public final void close() {
		((BtReader) this.reader).releaseSession(this);
	}

	final void closeChannel(BtChannel channel) {
		if (channel == null) {
			throw new NullPointerException("channel is null");
		}
		synchronized (this.channels) {
			// Any exception from the transport close is swallowed, so the channel is still marked
			// closed and removed from the set.
			if (!channel.isClosed()) {
				try {
					((BtTransport) this.reader.getSEService()).closeChannel(channel);
				} catch (Exception e) {
				}
				channel.markClosed();
			}
			this.channels.remove(channel);
		}
	}

	@Override
	public final IChannel openLogicalChannel(byte[] aid) throws IOException {
		return this.createLogicalChannel(aid);
	}

	@Override
	public final boolean isClosed() {
		return this.closed;
	}

	public final BtReader getReader() {
		return (BtReader) this.reader;
	}

	final void markClosed() {
		this.closed = true;
	}

	public final void closeAllChannels() {
		synchronized (this.channels) {
			for (BtChannel channel : this.channels) {
				if (channel == null || channel.isClosed()) {
					continue;
				}
				try {
					((BtTransport) this.reader.getSEService()).closeChannel(channel);
				} catch (Exception e) {
				}
				channel.markClosed();
			}
			// The set is cleared only after the loop, which avoids modifying it while it is being
			// iterated.
			this.channels.clear();
		}
	}

}
