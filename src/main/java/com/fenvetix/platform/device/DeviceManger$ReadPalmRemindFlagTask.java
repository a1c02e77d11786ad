package com.fenvetix.platform.device;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;

/**
 * Reads the flag block, caches whether slot 2 equals 1, and reports that value.
 */
class DeviceManger$ReadPalmRemindFlagTask extends ExecutorTask
{
  final DeviceManger manager;

  DeviceManger$ReadPalmRemindFlagTask(DeviceManger deviceManger, ExecutingHandler handler)
  {
    super(handler);
    this.manager = deviceManger;
  }

  @Override
  public void run()
  {
    try
    {
      CSwiperController controller = manager.swiperManager.getController();
      byte[] flags = controller.readTagDf7F();
      boolean enabled = false;
      if (flags[2] == 1)
        enabled = true;
      this.manager.remindEnabled = enabled;
      notifySuccess(this.manager.connectedDevice, Boolean.valueOf(this.manager.remindEnabled));
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyFailure(e);
    }
  }
}
