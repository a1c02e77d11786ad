package com.fenvetix.platform.device;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;

/**
 * Turns flag slot 2 on (1) or off (0), leaving every other slot at 3.
 */
class DeviceManger$WritePalmRemindFlagTask extends ExecutorTask
{
  final DeviceManger manager;
  final boolean enable;

  DeviceManger$WritePalmRemindFlagTask(DeviceManger deviceManger, ExecutingHandler handler, boolean enable)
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
      if (this.enable == true)
      {
        flags = new byte[] { 3, 3, 1, 3, 3, 3, 3, 3 };
      }
      else
      {
        flags = new byte[8];
        flags[0] = 3;
        flags[1] = 3;
        flags[2] = 0;
        flags[3] = 3;
        flags[4] = 3;
        flags[5] = 3;
        flags[6] = 3;
        flags[7] = 3;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyFailure(e);
      return;
    }
    try
    {
      CSwiperController controller = manager.swiperManager.getController();
      controller.writeTagDf7F(flags);
      // The cached state changes only after the device write succeeds.
      this.manager.remindEnabled = this.enable;
      notifySuccess(this.manager.connectedDevice, Boolean.valueOf(true));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyFailure(e);
    }
  }
}
