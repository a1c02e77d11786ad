/*
 * Keeps consume records read from a device in step with the server. submitSync saves them as local
 * bills on a background thread, then a message posted to the main-looper handler calls startSync,
 * which uploads all stored bills for that terminal. After a successful upload those bills are
 * deleted in the background and another sync message is posted, so the cycle repeats until the
 * query finds no bills. Database writes run on the cached thread pool, while startSync and its
 * request are started from the main thread.
 */
package com.fenvetix.triplink.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvetix.platform.bean.CardBill;
import com.fenvetix.platform.dao.CardBillDao;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.request.health.SportRequestFactory;
import com.newland.mtype.module.common.cardpackageinfo.LocalConsumeRecords;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SynchronizeBillRecordManager {

    public static SynchronizeBillRecordManager getInstance()
    {
        return SynchronizeBillRecordManager$InstanceHolder.INSTANCE;
    }

    /**
     * Must equal the case value in SyncHandler.handleMessage.
     */
    private final int syncWhat = 15;
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper so startSync always runs on the UI thread, whichever pool thread
     * posted the message.
     */
    private Handler handler = new SynchronizeBillRecordManager$SyncHandler(this, Looper.getMainLooper());

    // lets the holder class reach the private constructor
    SynchronizeBillRecordManager(byte ignored) {
        this();
    }

    // accessors used by the top-level helper classes
    static void deleteUploadedBill(CardBill bill) {
        deleteBill(bill);
    }

    static void saveNewBills(ArrayList list) {
        saveBills(list);
    }

    private SynchronizeBillRecordManager(){}

    /**
     * Returns at once while the work runs on the pool; records must be non-null by the time the
     * task runs.
     */
    public final void submitSync(Context context, String userId, String terminalSn, String terminalMac, List<LocalConsumeRecords> records) {

        executor.execute(new SynchronizeBillRecordManager$SaveConsumeRecordsTask(this, records, userId, terminalMac, terminalSn, context));
    }

    final void sendSyncMessage(Context context, String userId, String terminalSn, String terminalMac) {

        Message msg = handler.obtainMessage();
        msg.what = syncWhat;
        msg.obj = context;
        Bundle bundle = new Bundle();
        // SyncHandler reads the serial back with this same key, so the two must stay in step.
        bundle.putString("", terminalSn);
        bundle.putString("userId", userId);
        bundle.putString("terminalId", terminalMac);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private static void saveBills(final ArrayList<CardBill> bills) {
        if (bills != null && bills.size() > 0) {
            for (int i = 0; i < bills.size(); ++i) {
                CardBill bill = bills.get(i);
                CardBillDao.getInstance().save(bill);
            }
        }

    }

    private CardBillDao cardBillDao;

    /**
     * Matches bills whose seId equals the serial and whose terminalId equals the MAC, the columns
     * the save task filled; the DAO is fetched once and cached.
     */
    private ArrayList<CardBill> queryBills(String terminalSn, String terminalMac) {
        if (cardBillDao == null) {
            cardBillDao = CardBillDao.getInstance();
        }
        String[] keys = {"seId", "terminalId"};
        String[] values = new String[]{terminalSn, terminalMac};
        return cardBillDao.queryBills(keys, values, "", "", null);
    }

    final void startSync(Context context, String userId, String terminalSn, String terminalMac) {

        ArrayList<CardBill> bills;
        // A null or empty result ends the sync chain here without sending a request.
        if ((bills = this.queryBills(terminalSn, terminalMac)) != null && bills.size() != 0) {
            this.requestUpload(context, userId, terminalSn, terminalMac, bills);
        }
    }

    private void requestUpload(final Context context, final String userId, final String terminalSn, final String terminalMac, final ArrayList<CardBill> bills) {

        BusinessRequest request = SportRequestFactory.uploadConsumeHistory(context, terminalMac, terminalSn, bills);
        // No progress dialog or error message is shown for this request.
        request.setShowProgress(false);
        request.setShowErrorMessage(false);
        request.setEvents(new SynchronizeBillRecordManager$UploadBillsEvents(this, context, userId, terminalSn, terminalMac, bills));
        request.execute();
    }

    /**
     * Called from the upload success callback; moves the deletions onto the pool.
     */
    final void syncBillsInBackground(final Context context, final String userId, final String terminalSn, final String terminalMac, final ArrayList<CardBill> bills) {

        executor.execute(new SynchronizeBillRecordManager$DeleteUploadedBillsTask(this, bills, context, userId, terminalSn, terminalMac));
    }

    /**
     * Null entries are skipped instead of being passed to the DAO.
     */
    private static void deleteBill(final CardBill bill) {
        if (bill != null) {
            CardBillDao.getInstance().delete(bill);
        }
    }
}
