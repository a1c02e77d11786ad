package com.fenvetix.platform.device;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;

/**
 * Any positive stored short counts as enabled; zero or negative values mean disabled.
 */
class DeviceManger$ReadBalanceRemindTask extends ExecutorTask
{
  final DeviceManger manager;

  DeviceManger$ReadBalanceRemindTask(DeviceManger deviceManger, ExecutingHandler handler)
  {
    super(handler);
    this.manager = deviceManger;
  }

  @Override
  public void run()
  {
    try
    {
      CSwiperController controller = this.manager.swiperManager.getController();
      byte[] data = controller.readTagDf12();
      boolean enabled = ByteConvertUtils.bytesToShort(data) > 0;
      this.manager.alarmClockSynced = enabled;
      notifySuccess(this.manager.connectedDevice, Boolean.valueOf(this.manager.alarmClockSynced));
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyFailure(e);
    }
  }
}
