package com.fenvetix.platform.device;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;

/**
 * Reads the flag block and reports whether the slot at the given index equals 1; an index past the
 * block's length throws and is reported as a failure.
 */
class DeviceManger$ReadRemindFlagTask extends ExecutorTask
{
  final DeviceManger manager;
  final int index;

  DeviceManger$ReadRemindFlagTask(DeviceManger deviceManger, ExecutingHandler handler, int index)
  {
    super(handler);
    this.manager = deviceManger;
    this.index = index;
  }

  @Override
  public void run()
  {
    try
    {
      CSwiperController controller = this.manager.swiperManager.getController();
      byte[] flags = controller.readTagDf7F();
      int value = flags[this.index];
      boolean enabled = false;
      if (value == 1)
        enabled = true;
      notifySuccess(this.manager.connectedDevice, Boolean.valueOf(enabled));
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyFailure(e);
    }
  }
}
