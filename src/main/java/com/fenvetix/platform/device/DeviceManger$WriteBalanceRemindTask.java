package com.fenvetix.platform.device;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;

/**
 * Writes the value 2000 as a short to enable, or 0 to disable.
 */
class DeviceManger$WriteBalanceRemindTask extends ExecutorTask
{
  final DeviceManger manager;
  final boolean enable;

  DeviceManger$WriteBalanceRemindTask(DeviceManger deviceManger, ExecutingHandler handler, boolean enable)
  {
    super(handler);
    this.manager = deviceManger;
    this.enable = enable;
  }

  @Override
  public void run()
  {
    int i = 0;
    try
    {
      if (this.enable == true)
        i = 2000;
      byte[] data = ByteConvertUtils.shortToBytes((short) i);
      CSwiperController controller = this.manager.swiperManager.getController();
      controller.writeTagDf12(data);
      // The cached state is updated only after the write succeeds.
      this.manager.alarmClockSynced = this.enable;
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
