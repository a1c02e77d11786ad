/*
 * Keeps a message log in the table lkl_message_record through a single shared instance and the db
 * handle inherited from BaseDao. save keeps one row per messageId: it either rewrites that row or
 * inserts a new one. Before inserting, it clears isRecent on the number's earlier rows, so the row
 * just inserted decides whether that number has a recent message. Readers page one number's rows
 * newest first or collect all recent rows, and each row's display name is looked up in
 * PhoneBookDao at read time. Message ids come from newMessageId, a per-process counter seeded by
 * the clock.
 */
package com.fenvetix.platform.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvetix.core.dao.BaseDao;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.Message;
import com.fenvetix.platform.bean.SortModel;

import java.util.ArrayList;

public class MessageDao extends BaseDao {

    /**
     * The bean's extra, category and subCategory are stored in the columns unifyId, totle and
     * indexs respectively.
     */
    private final String createTableSql = "create table if not exists lkl_message_record"
            + "(id integer primary key,messageId text,mobile text,time text,content text,messageState integer,"
            + "isReceive integer,isRead integer,isRecent integer,unifyId text,totle integer,indexs integer,"
            + "value0 text,value1 text,value2 text,value3 text,value4 text)";

    private static MessageDao instance = null;

    // 创建表格
    private MessageDao() {
        createTable();
    }

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance.
     */
    public static synchronized MessageDao getInstance() {
        if (instance == null)
            instance = new MessageDao();
        return instance;
    }

    private void createTable() {
        db.execSQL(this.createTableSql);
    }

    /**
     * Shared by every caller of newMessageId in this process. It starts at 0 and is not persisted,
     * so ids only keep increasing within one run.
     */
    private static long lastMessageId;

    /** A new message id, from the time and never the same twice. */
    public static synchronized String newMessageId() {
        // Example: two calls in the same millisecond at clock 1000 give 1000, then 1001. If the
        // clock next reads 1001, the id is 1002. A clock that steps backwards still gets last plus
        // one.
        lastMessageId = Math.max(System.currentTimeMillis(), lastMessageId + 1);
        return String.valueOf(lastMessageId);
    }

    public final synchronized void save(Message message) {
        String messageId = message.getMessageId();
        String mobile = message.getMobile();

        ContentValues cv = new ContentValues();
        cv.put("messageId", messageId);
        cv.put("mobile", mobile);
        cv.put("time", message.getTime());
        cv.put("content", message.getContent());
        cv.put("isReceive", message.isReceive() ? 1 : 0);
        cv.put("messageState", message.getMsgState());
        cv.put("isRead", message.isRead() ? 1 : 0);
        cv.put("isRecent", message.isRecent() ? 1 : 0);
        cv.put("unifyId", message.getExtra());
        cv.put("totle", message.getCategory());
        cv.put("indexs", message.getSubCategory());

        // The update rewrites every column in cv, including isRecent from the bean, but leaves the
        // flags of the number's other rows as they are.
        if (existsByMessageId(messageId)) {
            db.update("lkl_message_record", cv, "messageId = ?", new String[]{messageId});
        } else {
            // Clearing first means that right after the insert the new row is the only one of this
            // mobile that can carry isRecent 1, and it does so only if the message itself is
            // recent.
            if (existsByMobile(mobile)) {
                clearRecentFlag(mobile);
            }
            db.insert("lkl_message_record", null, cv);
        }
    }



    /**
     * Returns the mobile of the first matching row, or null when no row has this messageId or the
     * cursor is null.
     */
    public final synchronized String getMobileByMessageId(String messageId) {
        String mobile = null;

        Cursor cursor = db.query("lkl_message_record", null, "messageId = ?",
                new String[]{messageId}, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() <= 0) {
                cursor.close();
                return null;
            }

            if (cursor.moveToNext()) {
                mobile = cursor.getString(cursor.getColumnIndex("mobile"));
                cursor.close();
                return mobile;
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return mobile;
    }

    /**
     * A messageId with no row leaves the table unchanged.
     */
    public final synchronized void markRead(String messageId) {
        ContentValues cv = new ContentValues();
        cv.put("isRead", 1);

        if (existsByMessageId(messageId)) {
            db.update("lkl_message_record", cv, "messageId = ?", new String[]{messageId});
        }
    }

    /**
     * state is stored exactly as given; no range is checked here.
     */
    public final synchronized void updateState(String messageId, int state) {
        ContentValues cv = new ContentValues();
        cv.put("messageState", state);

        if (existsByMessageId(messageId)) {
            db.update("lkl_message_record", cv, "messageId = ?", new String[]{messageId});
        }
    }

    /**
     * 查询数据库
     *
     * @param columns
     *            字段
     * @param values
     *            字段对应的值
     * @return 数据库中的消息
     */
    private synchronized ArrayList<Message> queryMessages(String[] columns, String[] values,
                                                          String offset, String pageSize) {
        StringBuilder sb = new StringBuilder();
        // The loop runs once and produces the single clause columns[0] = ?, and values supplies
        // its bind value.
        for (int i = 0; i <= 0; i++) {
            sb.append(columns[0] + " = ?");
        }

        StringBuilder limit = new StringBuilder();
        // offset and pageSize become SQLite's "offset,count" limit form. Example: from 20 and size
        // 10 give "20,10", which is rows 21 to 30, newest first. When StringUtil.isValid rejects
        // either value, limit stays empty and no LIMIT clause is added, so all matches are
        // returned.
        if (StringUtil.isValid(offset) && StringUtil.isValid(pageSize)) {
            limit.append(offset).append(",").append(pageSize);
        }

        // The rows are ordered by the stored time column, newest first.
        Cursor cursor = db.query("lkl_message_record", null, sb.toString(), values, null, null, "time DESC", limit.toString());

        ArrayList<Message> messages = new ArrayList<Message>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Message message = new Message();
                message.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
                message.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                message.setContent(cursor.getString(cursor.getColumnIndex("content")));
                // time is written by save from getTime and read back here as a long.
                message.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                message.setMsgState(cursor.getInt(cursor.getColumnIndex("messageState")));
                message.setReceive(cursor.getInt(cursor.getColumnIndex("isReceive")) == 1);
                message.setRead(cursor.getInt(cursor.getColumnIndex("isRead")) == 1);
                message.setRecent(cursor.getInt(cursor.getColumnIndex("isRecent")) == 1);
                message.setExtra(cursor.getString(cursor.getColumnIndex("unifyId")));
                message.setCategory(cursor.getInt(cursor.getColumnIndex("totle")));
                message.setSubCategory(cursor.getInt(cursor.getColumnIndex("indexs")));
                // the name is not stored: the contact's, else the number, as the message was made with
                SortModel contact = PhoneBookDao.getInstance().findByPhone(message.getMobile());
                message.setName(contact != null ? contact.getName() : message.getMobile());

                messages.add(message);
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return messages;
    }

    /**
     * Returns true when no row has isRead 0, including when the table is empty; a null cursor also
     * gives true.
     */
    public final synchronized boolean isAllRead() {
        Cursor cursor = db.query("lkl_message_record", null, "isRead = ?", new String[] { "0" }, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return false;
        }

        if (cursor != null) {
            cursor.close();
        }
        return true;
    }
    /**
     * No offset or page size is passed, so every row flagged recent is returned, newest first.
     */
    public final synchronized ArrayList<Message> getRecentMessages() {
        return queryMessages(new String[]{"isRecent"}, new String[]{String.valueOf(1)}, null, null);
    }

    /**
     * from is a row offset, not a page number.
     */
    public final synchronized ArrayList<Message> getMessagesByMobile(String mobile, int from, int size) {
        return queryMessages(new String[]{"mobile"}, new String[]{mobile}, String.valueOf(from), String.valueOf(size));
    }

    /**
     * Removes every row of this mobile, whether recent or not.
     */
    public final synchronized void deleteByMobile(String mobile) {
        db.delete("lkl_message_record", "mobile = ?", new String[] { mobile });
    }

    public final synchronized boolean existsByMessageId(String msgId) {
        Cursor cursor = db.query("lkl_message_record", new String[]{"messageId"},
                "messageId = ?", new String[]{msgId}, null, null, null);

        boolean exist = cursor.getCount() > 0;
        cursor.close();
        return exist;
    }

    private synchronized boolean existsByMobile(String mobile) {
        Cursor cursor = db.query("lkl_message_record", new String[]{"mobile"},
                "mobile = ?", new String[]{mobile}, null, null, null);

        boolean exist = cursor.getCount() > 0;
        cursor.close();
        return exist;
    }

    /**
     * REPLACE treats the value as text, turning a stored 1 into 0; rows of this mobile whose flag
     * is already 0 keep it.
     */
    private synchronized void clearRecentFlag(String mobile) {
        String sql = "UPDATE lkl_message_record SET isRecent = REPLACE(isRecent,1,0)" +
                "WHERE mobile=?";
        db.execSQL(sql, new Object[]{mobile});
    }
}
