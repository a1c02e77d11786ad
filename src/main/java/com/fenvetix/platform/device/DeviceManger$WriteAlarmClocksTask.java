package com.fenvetix.platform.device;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;
import com.fenvetix.platform.device.entity.AlarmClockRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the given records into the five alarm slots and caches only the ones that are open.
 */
class DeviceManger$WriteAlarmClocksTask extends ExecutorTask
{
  final DeviceManger manager;
  final List records;

  DeviceManger$WriteAlarmClocksTask(DeviceManger deviceManger, ExecutingHandler handler, List records)
  {
    super(handler);
    this.manager = deviceManger;
    this.records = records;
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
      // Only the first five records are written; any extra records are ignored.
      int size = this.records.size();
      // the device always holds five alarm slots; unused ones get an empty record
      for (int j = 0; j < 5; j++)
      {
        AlarmClockRecord alarmClockRecord;
        int tag = 57184 + j;
        if (j < size)
          alarmClockRecord = (AlarmClockRecord)this.records.get(j);
        else
          alarmClockRecord = new AlarmClockRecord();
        byte[] data = alarmClockRecord.toBytes();
        controller.writeTlvValue(tag, data);
        boolean open = alarmClockRecord.isOpen();
        if (open)
          this.manager.alarmClockRecords.add(alarmClockRecord);
      }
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
