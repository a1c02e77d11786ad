/*
 * Wraps an Open Mobile API SEService, answering isConnected from it and building new reader
 * wrappers on every getReaders call.
 */
package com.chinamobile.bluetoothapi.omapi;

import com.chinamobile.bluetoothapi.IReader;
import com.chinamobile.bluetoothapi.ISEService;

import java.util.ArrayList;
import java.util.List;

import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;

/**
 * Adapts an OMAPI SEService.
 */
public class OmapiSEService
  implements ISEService
{
  private SEService seService;

  public OmapiSEService(SEService seService)
  {
    this.seService = seService;
  }
  
  @Override
  public final boolean isConnected()
  {
    return this.seService.isConnected();
  }
  
  @Override
  public final IReader[] getReaders() {
        List readerList = new ArrayList();
        Reader[] omapiReaders = this.seService.getReaders();
        // Each call creates new OmapiReader objects, one per underlying reader and in the same
        // order. An empty reader array gives an empty result array.
        int i = omapiReaders.length;
        int j = 0;
        while (j < i)
        {
          Reader reader = omapiReaders[j];
          readerList.add(new OmapiReader(this, reader));
          
          j++;
        }
        return (IReader[])readerList.toArray(new IReader[readerList.size()]);
      }
}
