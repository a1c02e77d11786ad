package com.fenvetix.platform.device;

import com.fenvetix.cswiper6.bluetooth.CSwiperController;
import com.fenvetix.platform.device.entity.SportsRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取设备运动记录数据
 */
class DeviceManger$ReadSportsRecordsTask extends ExecutorTask {
  final DeviceManger manager;

  DeviceManger$ReadSportsRecordsTask(DeviceManger deviceManger, ExecutingHandler handler) {
    super(handler);
    this.manager = deviceManger;
  }

  @Override
  public void run() {
    try {
      // Creates the list lazily and empties it, so each run starts from a fresh set of records.
      if (this.manager.sportsRecords == null)
        this.manager.sportsRecords = new ArrayList();
      this.manager.sportsRecords.clear();
      CSwiperController controller = manager.swiperManager.getController();
      byte[] dataPoints = controller.readTagDf3F();
      List<Integer> keyList = new ArrayList();
      byte[] keyBytes = new byte[2];
      // every two bytes hold the tag of one stored record
      for (int j = 0; j < dataPoints.length / 2; j++) {
        int position = j * 2;
        System.arraycopy(dataPoints, position, keyBytes, 0, 2);
        keyList.add(ByteConvertUtils.bytesToInt(keyBytes));
      }
      // Tag 57120 is read with its own call and is not acknowledged afterwards; every other tag is
      // read by key and then passed to setTagDf21To3F.
      for (int k = 0; k < keyList.size(); k++) {
        int key = ((Integer) keyList.get(k)).intValue();
        SportsRecord sportsRecord = 57120 == key?
         new SportsRecord(controller.readTagDf20()) :
         new SportsRecord(controller.readTagDf21To3F(key));
        this.manager.sportsRecords.add(sportsRecord);
        // The total passed here is the byte length of the tag list, twice the record count; four
        // bytes give a total of 4 for 2 records.
        notifyProgress(this.manager.sportsRecords, k + 1, dataPoints.length);
        if (57120 != key)
          controller.setTagDf21To3F(key);
      }
      notifySuccess(this.manager.connectedDevice, this.manager.sportsRecords);
    } catch (Exception e) {
      e.printStackTrace();
      notifyFailure(e);
    }
  }
}
