/*
 * Channel contract: send command bytes, read the select response, close.
 */
package com.chinamobile.bluetoothapi;

import java.io.IOException;

public interface IChannel {

  void close();

  byte[] transmit(byte[] command) throws IOException;

  boolean isClosed();

  byte[] getSelectResponse();

}
