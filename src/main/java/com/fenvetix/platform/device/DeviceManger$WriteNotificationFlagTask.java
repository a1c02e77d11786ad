package com.fenvetix.platform.device;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;

/**
 * Writes a four-byte flag block with slot 0 set to 31 to enable, or all zeros to disable.
 */
class DeviceManger$WriteNotificationFlagTask extends ExecutorTask
{
  final DeviceManger manager;
  final boolean enable;

  DeviceManger$WriteNotificationFlagTask(DeviceManger deviceManger, ExecutingHandler handler, boolean enable)
  {
    super(handler);
    this.manager = deviceManger;
    this.enable = enable;
  }

  @Override
  public void run()
  {
    byte[] flags;

    try
    {
      flags = new byte[4];
      if (this.enable == true)
        flags[0] = 31;
      CSwiperController controller = manager.swiperManager.getController();
      controller.writeTagDf7F(flags);
      this.manager.sleepSynced = this.enable;
      notifySuccess(this.manager.connectedDevice, Boolean.valueOf(true));
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyFailure(e);
    }
  }
}
