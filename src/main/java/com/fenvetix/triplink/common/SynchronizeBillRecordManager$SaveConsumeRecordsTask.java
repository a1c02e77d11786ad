/*
 * Background task that turns consume records read from a device into CardBill rows, saves them,
 * then posts a sync message to start an upload. Each record adds one bill per entry in
 * getEachData, all tagged with the same user id, terminal MAC and terminal serial plus that
 * record's aid. When no device is connected the task does nothing at all.
 */
package com.fenvetix.triplink.common;

import android.content.Context;

import com.fenvetix.platform.bean.CardBill;
import com.fenvetix.platform.device.DeviceManger;
import com.newland.mtype.module.common.cardpackageinfo.LocalConsumeRecords;

import java.util.ArrayList;
import java.util.List;

class SynchronizeBillRecordManager$SaveConsumeRecordsTask implements Runnable {
    final SynchronizeBillRecordManager outer;
    final List records;
    final String userId;
    final String terminalMac;
    final String terminalSn;
    final Context context;

    SynchronizeBillRecordManager$SaveConsumeRecordsTask(SynchronizeBillRecordManager manager, List records, String userId, String terminalMac, String terminalSn, Context context) {
        this.outer = manager;
        this.records = records;
        this.userId = userId;
        this.terminalMac = terminalMac;
        this.terminalSn = terminalSn;
        this.context = context;
    }

    @Override
    public void run() {
        // Without a device the task exits early, skipping both the save and the sync message.
        if(DeviceManger.getInstance().getDevice() != null) {
            ArrayList billList = new ArrayList();

            int i;
            for(i = 0; i < this.records.size(); ++i) {
                LocalConsumeRecords consumeRecords = (LocalConsumeRecords)this.records.get(i);
                List dealRecords = consumeRecords.getEachData();
                // Records with a null or empty entry list add no bills. Example: two records with
                // 3 and 0 entries give 3 bills, all carrying the first record's aid.
                if(dealRecords != null && dealRecords.size() > 0) {
                    for(int j = 0; j < dealRecords.size(); ++j) {
                        String dealRecord = (String)dealRecords.get(j);
                        CardBill cardBill = new CardBill();
                        // CardBill's fields stand for CardBillDao's columns: userId, bill, terminalId, seId, aid
                        cardBill.setBillId(this.userId);
                        cardBill.setBillDate(dealRecord);
                        cardBill.setBillAmount(this.terminalMac);
                        cardBill.setBillType(this.terminalSn);
                        cardBill.setBillStatus(consumeRecords.getAid());
                        billList.add(cardBill);
                    }
                }
            }

            // The sync message is still sent when no new bills were found, so bills stored by
            // earlier runs still get uploaded.
            if(billList.size() > 0) {
                SynchronizeBillRecordManager.saveNewBills(billList);
            }

            this.outer.sendSyncMessage(this.context, this.userId, this.terminalSn, this.terminalMac);
        }
    }
}
