package com.fenvetix.platform.device;

import com.chinamobile.bluetoothapi.IChannel;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Opens a channel for each SIM id and keeps the ids whose select response ends in status 9000.
 */
class DeviceManger$FilterSelectableAidsTask extends ExecutorTask
{
  final DeviceManger manager;
  final ArrayList simIds;

  DeviceManger$FilterSelectableAidsTask(DeviceManger deviceManger, ExecutingHandler handler, ArrayList simIds)
  {
    super(handler);
    this.manager = deviceManger;
    this.simIds = simIds;
  }

  @Override
  public void run()
  {

    try
    {
      ArrayList validIds = new ArrayList();
      if ((this.simIds != null) && (this.simIds.size() > 0))
      {
        Iterator iterator = this.simIds.iterator();
        while (iterator.hasNext())
        {
          String id = (String)iterator.next();
          IChannel channel = null;
          try
          {
            channel = SimCardManager.getInstance().openChannel(StringUtil.hexToBytes(id), true);
            APDU apdu = new APDU(channel.getSelectResponse());
            if ((apdu.getStatusWord() != null) && ("9000".equals(StringUtil.bytesToHex(apdu.getStatusWord()))))
              validIds.add(id);
            if ((channel != null) && (!channel.isClosed()))
            {
              channel.close();
              channel = null;
            }
          }
          catch (Exception e)
          {
            e.getMessage();
            LogUtil.logEmpty();
          }
          finally
          {
            if ((channel != null) && (!channel.isClosed()))
              channel.close();
          }
        }
      }
      notifySuccess(this.manager.connectedDevice, validIds);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyFailure(e);
    }
  }
}
