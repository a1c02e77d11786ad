package com.fenvetix.platform.device;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;
import com.fenvetix.platform.device.entity.AlarmClockRecord;

import java.util.ArrayList;

/**
 * Reads the five alarm slots, tags 57184 to 57188, and keeps only the records that pass
 * validation.
 */
class DeviceManger$ReadAlarmClocksTask extends ExecutorTask
{
  final DeviceManger manager;

  DeviceManger$ReadAlarmClocksTask(DeviceManger deviceManger, ExecutingHandler handler)
  {
    super(handler);
    this.manager = deviceManger;
  }

  /**
   * A record needs more than two bytes, with byte 0 below 24 and byte 1 below 60; negative byte
   * values also pass.
   */
  private static boolean isValidRecord(byte[] data)
  {
    boolean valid = false;
    if (data.length > 2)
    {
      int hour = data[0];
      if (hour < 24)
      {
        int minute = data[1];
        if (minute < 60)
          valid = true;
      }
    }
    return valid;
  }

  @Override
  public void run()
  {
    if (this.manager.alarmClockRecords == null)
      this.manager.alarmClockRecords = new ArrayList(5);
    this.manager.alarmClockRecords.clear();
    try
    {
      CSwiperController controller = this.manager.swiperManager.getController();
      for (int i = 0; i < 5; i++)
      {
        int tag = 57184 + i;
        byte[] data = controller.readTag(tag);
        if (isValidRecord(data))
        {
          AlarmClockRecord alarmClockRecord = new AlarmClockRecord(data);
          this.manager.alarmClockRecords.add(alarmClockRecord);
        }
      }
      notifySuccess(this.manager.connectedDevice, this.manager.alarmClockRecords);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyFailure(e);
    }
  }
}
