package com.fenvetix.platform.device;

import com.newland.mtype.module.common.cardpackageinfo.LocalConsumeRecords;

import java.util.List;

/**
 * Reads the consume records and then clears them on the device, so the returned list is the only
 * copy left.
 */
class DeviceManger$ReadConsumeRecordsTask extends ExecutorTask
{
  final DeviceManger manager;

  DeviceManger$ReadConsumeRecordsTask(DeviceManger deviceManger, ExecutingHandler handler)
  {
    super(handler);
    this.manager = deviceManger;
  }

  @Override
  public void run()
  {
    try
    {
      List<LocalConsumeRecords> records = this.manager.swiperManager.getController().readConsumeRecords();
        manager.swiperManager.getController().clearConsumeRecords();
        notifySuccess(this.manager.connectedDevice, records);
        return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyFailure(e);
    }
  }
}
