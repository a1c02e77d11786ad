package com.fenvetix.platform.device;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;
import com.fenvetix.platform.device.entity.SleepRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stored sleep records from the device into the manager's sleep list, reporting progress
 * for each one.
 */
class DeviceManger$ReadSleepRecordsTask extends ExecutorTask
{
  final DeviceManger manager;

  DeviceManger$ReadSleepRecordsTask(DeviceManger deviceManger, ExecutingHandler handler)
  {
    super(handler);
    this.manager = deviceManger;
  }

  @Override
  public void run()
  {
    try
    {
      // Creates the list lazily and empties it, so records from an earlier run are never mixed in.
      if (this.manager.sleepRecords == null)
        this.manager.sleepRecords = new ArrayList();
      this.manager.sleepRecords.clear();
      CSwiperController controller = this.manager.swiperManager.getController();
      byte[] tagData = controller.readTagDf5F();
      List keyList = new ArrayList();
      byte[] keyBytes = new byte[2];
      // every two bytes hold the tag of one stored record
      for (int j = 0; j < tagData.length / 2; j++)
      {
        int offset = j * 2;
        System.arraycopy(tagData, offset, keyBytes, 0, 2);
        keyList.add(Integer.valueOf(ByteConvertUtils.bytesToInt(keyBytes)));
      }
      for (int i = 0; i < keyList.size(); i++)
      {
        int key = ((Integer)keyList.get(i)).intValue();
        // Tag 57152 has its own read call; any other key is read through readTagDf41To5F and then
        // passed to setTagDf41To5F.
        SleepRecord sleepRecord = 57152 == key ? new SleepRecord(controller.readTagDf40()) : new SleepRecord(controller.readTagDf41To5F(key));
        this.manager.sleepRecords.add(sleepRecord);
        // The total is the byte length of the tag list, so six bytes (three records) report a
        // total of 6.
        notifyProgress(this.manager.sleepRecords, i + 1, tagData.length);
        if (57152 != key)
          controller.setTagDf41To5F(key);
      }
      notifySuccess(this.manager.connectedDevice, this.manager.sleepRecords);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyFailure(e);
    }
  }
}
