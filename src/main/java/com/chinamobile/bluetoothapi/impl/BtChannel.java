/*
 * Bluetooth-backed channel that sends commands through the session's reader service, cast to
 * BtTransport, and is identified to it by its channel id. Closing goes through the owning session,
 * which asks the transport to close the channel and then calls markClosed. So the closed flag
 * changes only through the session.
 */
package com.chinamobile.bluetoothapi.impl;

import com.chinamobile.bluetoothapi.IChannel;

import java.io.IOException;

class BtChannel implements IChannel {
  private boolean closed;
  private BtSession session;
  private long channelId;
  private boolean logical;

  BtChannel(BtSession session, long channelId, boolean logical) {
    this.session = session;
    this.channelId = channelId;
    this.logical = logical;

    this.closed = false;
  }

  @Override
  public final void close() {
    // An already-closed channel skips the session call, so calling close again does nothing.
    if (!isClosed()) {
      this.session.closeChannel(this);
    }
  }
  
  @Override
  public final byte[] transmit(byte[] command)
    throws IOException
  {
    if (isClosed()) {
      throw new IllegalStateException("channel is closed");
    }
    return ((BtTransport) this.session.getReader().getSEService())
      .transmit(this, command);
  }
  
  @Override
  public final boolean isClosed() {
    return this.closed;
  }
  
  @Override
  public final byte[] getSelectResponse() {
	 
	    byte[] data = ((BtTransport) this.session.getReader().getSEService()).getSelectResponse(this);
	    // an empty select response is reported as null
	    if ((data != null) && (data.length == 0)) {
	      data = null;
	    }
	    return data;
  }
  final long getChannelId()
  {
    return this.channelId;
  }
  /**
   * Called by BtSession after its transport close attempt, whether or not that attempt succeeded.
   */
  final void markClosed() {
    this.closed = true;
  }
}
