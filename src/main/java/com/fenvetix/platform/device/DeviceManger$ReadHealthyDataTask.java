package com.fenvetix.platform.device;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;
import com.fenvetix.platform.device.entity.HealthyData;
import com.newland.mtype.module.common.tlvmsgmanage.PersonalParams;

/**
 * Reads the personal parameters from the device and caches them as healthy data.
 */
class DeviceManger$ReadHealthyDataTask extends ExecutorTask
{
  final DeviceManger manager;

  DeviceManger$ReadHealthyDataTask(DeviceManger deviceManger, ExecutingHandler handler)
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
      PersonalParams personalParams = controller.getPersonalParams();
      HealthyData healthyData = new HealthyData(personalParams);
      this.manager.healthyData = healthyData;
      notifySuccess(this.manager.connectedDevice, this.manager.healthyData);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyFailure(e);
    }
  }
}
