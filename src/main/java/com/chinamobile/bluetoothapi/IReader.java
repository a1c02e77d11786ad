/*
 * Reader contract: opens sessions and exposes its owning service.
 */
package com.chinamobile.bluetoothapi;

import java.io.IOException;

public interface IReader {

  ISession openSession() throws IOException;
  
  ISEService getSEService();
}
