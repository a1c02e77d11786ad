package com.fenvetix.platform.device;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;

/**
 * Sleep sync counts as on when any of the low five bits of flag slot 0 is set; a null block counts
 * as off.
 */
class DeviceManger$ReadNotificationFlagTask extends ExecutorTask
{
  final DeviceManger manager;

  DeviceManger$ReadNotificationFlagTask(DeviceManger deviceManger, ExecutingHandler handler)
  {
    super(handler);
    this.manager = deviceManger;
  }

  @Override
  public void run()
  {
    boolean synced = false;
    try
    {
      CSwiperController controller = this.manager.swiperManager.getController();
      byte[] flags = controller.readTagDf7F();

      if (flags != null && (flags[0] & 0x1F) > 0)
        synced = true;
      this.manager.sleepSynced = synced;
      notifySuccess(this.manager.connectedDevice, Boolean.valueOf(this.manager.sleepSynced));
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyFailure(e);
    }
  }
}
