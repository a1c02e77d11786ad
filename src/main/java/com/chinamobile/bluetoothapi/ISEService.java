/*
 * Service contract: reports connection state and lists readers, with a change callback.
 */
package com.chinamobile.bluetoothapi;

public interface ISEService {
  
  interface CallBack{
      
      void onChanged();
  }

  boolean isConnected();

  IReader[] getReaders();

}
