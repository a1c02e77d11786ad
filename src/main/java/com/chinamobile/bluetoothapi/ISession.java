/*
 * Session contract: opens basic or logical channels for an AID and can be closed.
 */
package com.chinamobile.bluetoothapi;

import java.io.IOException;

public interface ISession {

  IChannel openBasicChannel(byte[] aid) throws IOException;

  void close();

  IChannel openLogicalChannel(byte[] aid) throws IOException;

  boolean isClosed();
}
