package com.fenvetix.platform.device;

/**
 * Switches the device into OTA mode and posts true on success or the error on failure.
 */
class DeviceManger$SwitchToOtaModeTask implements Runnable
{
  final DeviceManger manager;
  final ExecutingHandler handler;

  DeviceManger$SwitchToOtaModeTask(DeviceManger deviceManger, ExecutingHandler handler)
  {
    this.manager = deviceManger;
    this.handler = handler;
  }

  @Override
  public void run()
  {
    try
    {
      this.manager.swiperManager.getController().changeToOtaMode();
      this.manager.postResult(this.handler, true);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.manager.postError(this.handler, e);
    }
  }
}
