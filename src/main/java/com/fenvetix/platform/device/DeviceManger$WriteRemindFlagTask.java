package com.fenvetix.platform.device;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;

/**
 * Writes an eight-byte flag block to the device. Slot 0 is used when mode is 0 and slot 3
 * otherwise; it gets 1 to enable and 0 to disable, and every other slot gets 3.
 */
class DeviceManger$WriteRemindFlagTask extends ExecutorTask
{
  final DeviceManger manager;
  final boolean enable;
  final int mode;

  DeviceManger$WriteRemindFlagTask(DeviceManger deviceManger, ExecutingHandler handler, boolean enable, int mode)
  {
    super(handler);
    this.manager = deviceManger;
    this.enable = enable;
    this.mode = mode;
  }

  @Override
  public void run()
  {
    byte[] flags;

    try
    {
      if (this.enable)
      {
        flags = (this.mode == 0 ? new byte[] { 1, 3, 3, 3, 3, 3, 3, 3 } : new byte[] { 3, 3, 3, 1, 3, 3, 3, 3 });
      }
      else if (this.mode == 0)
      {
        flags = new byte[] { 0, 3, 3, 3, 3, 3, 3, 3 };
      }
      else
      {
        flags = new byte[8];
        flags[0] = 3;
        flags[1] = 3;
        flags[2] = 3;
        flags[3] = 0;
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
    // The write runs only once the flags are built; a failure in either step is reported once and
    // stops the task.
    try
    {
      CSwiperController controller = manager.swiperManager.getController();
      controller.writeTagDf7F(flags);
      notifySuccess(this.manager.connectedDevice, Boolean.valueOf(true));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyFailure(e);
    }
  }
}
