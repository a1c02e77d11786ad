package com.fenvetix.platform.device;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;
import com.fenvetix.platform.device.entity.HealthyData;
import com.newland.mtype.module.common.tlvmsgmanage.PersonalParams;

/**
 * Writes the given healthy data to the device as personal parameters.
 */
class DeviceManger$WriteHealthyDataTask extends ExecutorTask
{
  final DeviceManger manager;
  final HealthyData data;

  DeviceManger$WriteHealthyDataTask(DeviceManger deviceManger, ExecutingHandler handler, HealthyData data)
  {
    super(handler);
    this.manager = deviceManger;
    this.data = data;
  }

  @Override
  public void run()
  {
    try
    {
      CSwiperController controller = this.manager.swiperManager.getController();
      PersonalParams params = this.data.toPersonalParams();
      controller.setPersonalParams(params);
      // The cache is updated only after the device accepts the parameters.
      this.manager.healthyData = this.data;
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
