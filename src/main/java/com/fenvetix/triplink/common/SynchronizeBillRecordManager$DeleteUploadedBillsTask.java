/*
 * Background task run on the manager's executor after a successful upload. It deletes every
 * uploaded bill from the local store one by one, then posts a sync message so the main-thread
 * handler runs startSync again for the same user and terminal.
 */
package com.fenvetix.triplink.common;

import android.content.Context;

import com.fenvetix.platform.bean.CardBill;

import java.util.ArrayList;
import java.util.Iterator;

class SynchronizeBillRecordManager$DeleteUploadedBillsTask implements Runnable {
    final SynchronizeBillRecordManager outer;
    final ArrayList bills;
    final Context context;
    final String userId;
    final String terminalSn;
    final String terminalMac;

    SynchronizeBillRecordManager$DeleteUploadedBillsTask(SynchronizeBillRecordManager manager, ArrayList bills, Context context, String userId, String terminalSn, String terminalMac) {
        this.outer = manager;
        this.bills = bills;
        this.context = context;
        this.userId = userId;
        this.terminalSn = terminalSn;
        this.terminalMac = terminalMac;
    }

    @Override
    public void run() {
        Iterator billIter = this.bills.iterator();

        while(billIter.hasNext()) {
            CardBill bill = (CardBill)billIter.next();
            SynchronizeBillRecordManager.deleteUploadedBill(bill);
        }

        // Posting again after the deletions means the next pass queries only what is left; a query
        // that finds nothing ends the cycle.
        this.outer.sendSyncMessage(this.context, this.userId, this.terminalSn, this.terminalMac);
    }
}
