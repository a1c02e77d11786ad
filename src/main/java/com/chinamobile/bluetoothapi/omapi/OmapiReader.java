/*
 * Wraps an Open Mobile API reader and wraps each session it opens in an OmapiSession.
 */
package com.chinamobile.bluetoothapi.omapi;

import com.chinamobile.bluetoothapi.IReader;
import com.chinamobile.bluetoothapi.ISEService;
import com.chinamobile.bluetoothapi.ISession;

public class OmapiReader
  implements IReader
{
  private final org.simalliance.openmobileapi.Reader reader;
  private final ISEService seService;
  
  OmapiReader(ISEService seService, org.simalliance.openmobileapi.Reader reader)
  {
    this.reader = reader;
    this.seService = seService;
  }
  
  @Override
  public final ISession openSession()
  {
    org.simalliance.openmobileapi.Session session = this.reader.openSession();
    // A null session from the wrapped reader is returned as null rather than wrapped, so callers
    // must check for it.
    return session == null ? null : new OmapiSession(this, session);
  }

    @Override
    public final ISEService getSEService() {
      return this.seService;
    }
}
