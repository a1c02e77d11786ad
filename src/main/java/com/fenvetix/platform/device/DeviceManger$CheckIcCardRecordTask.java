package com.fenvetix.platform.device;

import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.swiper.SwiperManager;
import com.newland.mtype.module.common.iccard.ICCardSlot;

/**
 * Selects the application over the IC card slot and reads a record, reporting true when bytes 4 to
 * 6 of the response match one of two fixed patterns. Any other outcome reports false.
 */
class DeviceManger$CheckIcCardRecordTask implements Runnable
{
  final DeviceManger manager;
  final ExecutingHandler handler;

  DeviceManger$CheckIcCardRecordTask(DeviceManger deviceManger, ExecutingHandler handler)
  {
    this.manager = deviceManger;
    this.handler = handler;
  }

  @Override
  public void run()
  {
    byte[] readRecord = {0, -78, 1, 20, 0};
    byte[] selectFirst = {0, -92, 4, 0, 8, -96, 0, 0, 3, 51, 1, 1, 6};
    byte[] selectNext = {0, -92, 4, 2, 8, -96, 0, 0, 3, 51, 1, 1, 6};
    try
    {
      byte[] selectResponse = this.manager.transceiveIcApdu(selectFirst, 0);
      String selectStatus = StringUtil.bytesToHex(new APDU(selectResponse).getStatusWord());
      if (selectStatus.equals("9000"))
      {
        byte[] record = this.manager.transceiveIcApdu(readRecord, 1);
        APDU apdu = new APDU(record);
        String recordHex = StringUtil.bytesToHex(record);
        int length = recordHex.length();
        // The hex length must be over 15 so that the characters from 8 to 14 exist.
        if ((length > 15) && ((recordHex.substring(8, 14).equals("921000")) || (recordHex.substring(8, 14).equals("620550"))))
        {
          this.manager.postResult(handler, true);
          return;
        }
        // This loops for as long as the last status word is 9000; the next record is read only
        // while the status stays 9000.
        while (StringUtil.bytesToHex(apdu.getStatusWord()).equals("9000"))
        {
          selectResponse = DeviceManger.getInstance().transceiveIcApdu(selectNext, 1);
          apdu = new APDU(selectResponse);
          String status = StringUtil.bytesToHex(apdu.getStatusWord());
          if (status.equals("9000"))
          {
            byte[] nextRecord = DeviceManger.getInstance().transceiveIcApdu(readRecord, 1);
            apdu = new APDU(nextRecord);
            String nextRecordHex = StringUtil.bytesToHex(nextRecord);
            int nextLength = nextRecordHex.length();
            if ((nextLength > 15) && ((nextRecordHex.substring(8, 14).equals("921000")) || (nextRecordHex.substring(8, 14).equals("620550"))))
            {
              this.manager.postResult(handler, true);
              return;
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.manager.postError(handler, e);
    }
    finally
    {
    SwiperManager.forDevice(DeviceManger.getInstance())
        .getController().powerOffIcCard(ICCardSlot.IC1);
    }
    // This line is skipped on a match and also runs after an error has been posted, so the handler
    // can get an error and then false.
    this.manager.postResult(handler, false);
  }
}
