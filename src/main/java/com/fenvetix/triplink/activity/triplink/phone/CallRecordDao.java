/*
 * Keeps the call history in the SQLite table t_call_record through one shared instance whose
 * constructor creates the table on the inherited db. saveRecord folds successive calls to the same
 * number on the same date into a group sharing one showRecordId. It marks only the group's newest
 * row as shown and the latest saved row as last, and caps both each group and the number of shown
 * groups at 50. Reads go through readRecord, which also resolves the contact name from the phone
 * book; public methods are synchronized on the instance, so they do not interleave with each
 * other.
 */
package com.fenvetix.triplink.activity.triplink.phone;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvetix.core.dao.BaseDao;
import com.fenvetix.library.util.DateUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.SortModel;
import com.fenvetix.platform.dao.PhoneBookDao;

import java.util.ArrayList;
import java.util.List;

public class CallRecordDao extends BaseDao {

    private CallRecordDao() {
        // Field initializers run before the constructor body, so createTableSql is already set
        // here although it is declared further down.
        db.execSQL(createTableSql);
    }

    private static CallRecordDao instance;

    public static synchronized CallRecordDao getInstance() {
        if (instance == null) {
            instance = new CallRecordDao();
        }
        return instance;
    }

    /**
     * Booleans go in as 0 or 1 and both time columns receive millisecond longs; contactName has no
     * column.
     */
    private final String createTableSql = "create table if not exists t_call_record(_id integer primary key autoincrement,"
            + "recordId text,showRecordId text,mobile text,callTag integer,isThroughState integer,callInTime datetime,"
            + "holdOnTime datetime,callDate text,isLastRecord integer,continueCallTimes integer,isShow integer,"
            + "value0 text,value1 text,value2 text,value3 text,value4 text,value5 text)";

    /**
     * 存储通话记录
     */
    public final synchronized void saveRecord(CallRecord record) {
        // Both ids come from the start time: a call at 42000 ms gets recordId "42000", and if it
        // opens a group, showRecordId "42000" as well.
        record.setRecordId(record.getCallInTime() + "");
        record.setCallDate(DateUtil.formatMillis(
                record.getCallInTime(), "yyyy/MM/dd"));
        // The new row always starts as the last and shown one; only the previous last row is
        // demoted.
        record.setLastRecord(true);
        record.setShow(true);

        //1、查找最后通话记录
        CallRecord lastCallRecord = getLastRecord();

        if (lastCallRecord != null) { //2、更新最后通话记录
            lastCallRecord.setLastRecord(false);
            String lastMobile = lastCallRecord.getMobile();       //上一通通话记录的电话
            String lastCallDate = lastCallRecord.getCallDate();   //上一通通话记录的日期,格式为yyyy/MM/dd
            //如果拨打的是同一个手机号并且通话发生在同一天，则通话记录折叠
            if (lastMobile.equals(record.getMobile())) {
                // Reached only for the same number; matching dates fold the call into the previous
                // group, so after runs counted 1 and 2 it is counted 3 and inherits the group's
                // showRecordId.
                if (lastCallDate.equals(record.getCallDate())) {
                    //设置新通话的的连续拨打次数
                    record.setContinueCallTimes(lastCallRecord.getContinueCallTimes() + 1);
                    record.setShowRecordId(lastCallRecord.getShowRecordId());
                    //同一显示记录下达到50条时，删除最早的一条通话记录
                    Cursor cursor = db.query("t_call_record", null, "showRecordId=?", new String[]{record.getShowRecordId()}, null, null, null, null);
                    // Group cap of 50; the oldest call in this group is removed.
                    if (cursor.getCount() >= 50) {
                        // The count is taken before the insert, so at 50 the earliest call of the
                        // group is deleted and the group holds 50 again afterwards; the subquery
                        // picks that call's recordId.
                        db.execSQL("delete from t_call_record where recordId in " +
                                "(select recordId from t_call_record where showRecordId=? order by callInTime asc limit 1)",
                                new Object[]{record.getShowRecordId()});
                    }
                    // Hides the previous row so the new one stands for the group; this reaches the
                    // database only through updateRecord at the end.
                    lastCallRecord.setShow(false);
                    if (cursor != null) {
                        cursor.close();
                    }
                } else {
                    record.setContinueCallTimes(1);
                    // A different date starts a new group keyed by this call's own start time.
                    record.setShowRecordId(record.getCallInTime() + "");
                    record.setShow(true);
                }
            } else {
                record.setContinueCallTimes(1);
                record.setShowRecordId(record.getCallInTime() + "");
                record.setShow(true);
            }
        } else {
            record.setContinueCallTimes(1);
            // With no previous record the call opens a group of its own.
            record.setShowRecordId(record.getCallInTime() + "");
            record.setShow(true);
        }
        //判断显示记录条数是否达到50条，达到则最早的一组记录被删除
        Cursor cursor = db.query("t_call_record", null, "isShow=?", new String[]{"1"}, null, null, null, null);
        // There is one shown row per group, and the previous last row is still shown in the
        // database at this point, so this counts groups before the insert. At 50 the group holding
        // the earliest call in the whole table is deleted in full.
        if (cursor.getCount() >= 50) {
            db.execSQL("delete from t_call_record where showRecordId in " +
                    "(select showRecordId from t_call_record order by callInTime asc limit 1)");
        }
        if (cursor != null) {
            cursor.close();
        }
        // Inserting first and updating the previous row second leaves the new row carrying the
        // last-record flag and the previous one cleared.
        db.insert("t_call_record", null, toContentValues(record));
        if (lastCallRecord != null) {
            updateRecord(lastCallRecord);
        }
    }

    /**
     * 删除通话记录
     */
    public final synchronized void deleteRecord(String showRecordId) {
        // Removes the whole group, every call sharing that showRecordId.
        db.delete("t_call_record", "showRecordId=?", new String[]{showRecordId});
    }

    /**
     * 更新通话记录
     */
    private synchronized void updateRecord(CallRecord record) {
        ContentValues updateValues = toContentValues(record);
        // Rewrites every stored column of the row whose recordId matches, recordId itself
        // unchanged.
        db.update("t_call_record", updateValues, "recordId=?", new String[]{record.getRecordId()});
    }

    /**
     * 查找显示的通话记录（最多50条）
     */
    public final synchronized List<CallRecord> getVisibleRecords() {
        ArrayList<CallRecord> recordList = new ArrayList<CallRecord>();
        // One row per group, newest first, at most 50; each row also costs a phone book lookup
        // inside readRecord.
        Cursor cursor = db.query("t_call_record", null, "isShow=?", new String[]{"1"}, null, null, "callInTime desc", "50");
        while (cursor.moveToNext()) {
            recordList.add(readRecord(cursor));
        }
        if (null != cursor) {
            cursor.close();
        }
        return recordList;
    }

    /**
     * 查找最后一次通话记录
     */
    private synchronized CallRecord getLastRecord() {
        CallRecord lastRecord = null;
        // No ordering is given, so if several rows carried the flag, whichever the cursor yields
        // first would be used; null when none does.
        Cursor cursor = db.query("t_call_record", null, "isLastRecord=1", null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            lastRecord = readRecord(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return lastRecord;
    }

    /**
     * 根据ID查找通话记录
     */
    public final synchronized ArrayList<CallRecord> getRecordsByShowId(String showRecordId) {
        ArrayList<CallRecord> recordList = new ArrayList<CallRecord>();
        Cursor cursor = db.rawQuery("select * from t_call_record where showRecordId = ? order by callInTime desc",
                new String[]{showRecordId});

        // Holds the date of the previous row read; a row on the same date gets its callDate
        // blanked, so dates A, A, B come back as A, "", B and each date appears once at the head
        // of its run.
        String historyDate = null;

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CallRecord callRecord = readRecord(cursor);
                if (historyDate == null) {
                    historyDate = callRecord.getCallDate();
                } else {
                    if (historyDate.equals(callRecord.getCallDate())) {
                        callRecord.setCallDate("");
                    } else {
                        historyDate = callRecord.getCallDate();
                    }
                }
                recordList.add(callRecord);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return recordList;
    }

    /**
     * Maps the row the cursor currently points at, so callers position it first; returns null for
     * an empty cursor.
     */
    private static CallRecord readRecord(Cursor cursor) {
        CallRecord callRecord = null;
        if (cursor != null && cursor.getCount() > 0) {
            callRecord = new CallRecord();
            callRecord.setRecordId(cursor.getString(cursor.getColumnIndex("recordId")));
            callRecord.setShowRecordId(cursor.getString(cursor.getColumnIndex("showRecordId")));
            callRecord.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            callRecord.setCallTag(cursor.getInt(cursor.getColumnIndex("callTag")));
            callRecord.setThroughState(cursor.getInt(cursor.getColumnIndex("isThroughState")) == 1);
            callRecord.setCallInTime(cursor.getLong(cursor.getColumnIndex("callInTime")));
            callRecord.setHoldOnTime(cursor.getLong(cursor.getColumnIndex("holdOnTime")));
            callRecord.setCallDate(cursor.getString(cursor.getColumnIndex("callDate")));
            callRecord.setLastRecord(cursor.getInt(cursor.getColumnIndex("isLastRecord")) == 1);
            callRecord.setContinueCallTimes(cursor.getInt(cursor.getColumnIndex("continueCallTimes")));
            callRecord.setShow(cursor.getInt(cursor.getColumnIndex("isShow")) == 1);

            //填充其他字段
            SortModel sortModel = PhoneBookDao.getInstance().findByPhone(callRecord.getMobile());
            // With no match or a blank contact name the number itself is shown.
            if (sortModel == null || StringUtil.isBlank(sortModel.getName())) {
                callRecord.setContactName(callRecord.getMobile());
            } else {
                callRecord.setContactName(sortModel.getName());
            }
        }
        return callRecord;
    }

    /**
     * Returns null for a null record; _id is left to the autoincrement and contactName is not
     * written.
     */
    private static ContentValues toContentValues(CallRecord record) {
        ContentValues contentValues = null;
        if (record != null) {
            contentValues = new ContentValues();
            contentValues.put("recordId", record.getRecordId());
            contentValues.put("showRecordId", record.getShowRecordId());
            contentValues.put("mobile", record.getMobile());
            contentValues.put("callTag", record.getCallTag());

            contentValues.put("callInTime", record.getCallInTime());
            contentValues.put("holdOnTime", record.getHoldOnTime());
            contentValues.put("callDate", record.getCallDate());

            contentValues.put("isThroughState", record.isThroughState() ? 1 : 0);
            contentValues.put("isLastRecord", record.isLastRecord() ? 1 : 0);
            contentValues.put("continueCallTimes", record.getContinueCallTimes());
            contentValues.put("isShow", record.isShow() ? 1 : 0);
        }
        return contentValues;
    }

}
