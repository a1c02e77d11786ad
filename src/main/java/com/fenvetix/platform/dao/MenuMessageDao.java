/*
 * Stores per-user menu messages in the SQLite table t_menu_message through the db handle inherited
 * from BaseDao, creating the table when the single shared instance is built. Counting, paging and
 * saving are keyed by userName. save picks insert or update by looking up msgId together with
 * userName, while delete matches msgId alone. getMessages pages rows newest first by the date
 * column and rebuilds MenuMessage beans from them. Every public data method is synchronized on the
 * instance, so calls from different threads run one at a time.
 */
package com.fenvetix.platform.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvetix.core.dao.BaseDao;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.bean.MenuMessage;

import java.util.ArrayList;
import java.util.List;

public class MenuMessageDao extends BaseDao {
    /**
     * Created lazily by getInstance; the constructor runs the create-table statement once for this
     * instance.
     */
    private static MenuMessageDao instance = null;

    /**
     * 获取该类的实例
     *
     * @return 本类的实例
     */
    public static MenuMessageDao getInstance() {
        if (instance == null)
            instance = new MenuMessageDao();
        return instance;
    }

    // 创建表格
    private MenuMessageDao() {
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows. drawableId is written by
        // save and update, but getMessages never reads it back.
        String createTableSql = "create table if not exists t_menu_message(" +
                "id integer primary key autoincrement," +
                "msgId text," +
                "userName text," +
                "tag text," +
                "type text," +
                "drawableId integer," +
                "title text," +
                "content text," +
                "date date," +
                "isRead integer" + ")";
        // 执行创建
        db.execSQL(createTableSql);
    }

    /**
     * 根据用户名查询对应用户的消息总数
     * @param userName 用户名
     * @return 消息总数
     */
    public final synchronized int countByUser(final String userName) {
        String sql = "select count(*) num from t_menu_message where userName = ?";
        // String.valueOf turns a null userName into the text "null", so the query then counts rows
        // stored under that literal name instead of failing.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userName)});
        int num = 0;
        // count(*) returns one row even when nothing matches, so num stays 0 in that case, and
        // also when the cursor is null.
        if (cursor != null && cursor.moveToFirst()) {
            num = cursor.getInt(cursor.getColumnIndex("num"));
        }

        if (cursor != null) {
            cursor.close();
        }

        return num;
    }

    /**
     * 根据用户名查询对应用户的未读消息数
     * @param userName 用户名
     * @return 未读消息数
     */
    public final synchronized int countUnread(final String userName) {
        // The same dash marker is logged before and after the query; the count itself is not
        // logged.
        LogUtil.logMessage("-------");
        // isRead=0 counts only rows saved with read flag 0; any other stored value, such as 1,
        // counts as read.
        String sql = "select count(*) num from t_menu_message where userName = ? and isRead=0";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userName)});
        int num = 0;
        if (cursor != null && cursor.moveToFirst()) {
            num = cursor.getInt(cursor.getColumnIndex("num"));
        }

        if (cursor != null) {
            cursor.close();
        }
        LogUtil.logMessage("-------");
        return num;
    }

    /**
     * 根据用户名和日期查询消息，按日期倒序排列
     *
     * @param userName 用户名
     * @param date     参照日期，为空时从最新的消息开始
     * @param num      返回的最大条数
     * @param forward  为true时查询参照日期之后的全部消息，否则查询之前的消息
     * @return 消息列表
     */
    public final synchronized List<MenuMessage> getMessages(final String userName, final String date, final int num, final boolean forward) {
        List<MenuMessage> messageList = new ArrayList<MenuMessage>();
        List<String> args = new ArrayList<String>();
        StringBuffer sql = new StringBuffer();
        sql.append("select * from t_menu_message").append(" where userName = ?");
        args.add(String.valueOf(userName));
        // Three query shapes result, all ordered by date descending. An empty date gives the
        // newest num rows. forward with a date gives every row later than date, with no limit.
        // Backward with a date gives at most num rows earlier than date.
        if (forward) {
            if (date.equals("")) {
                // num is concatenated into the SQL as an int, so only userName and date go through
                // bind arguments. A num of 0 returns no rows, and SQLite treats a negative limit
                // as no limit.
                sql.append(" order by date desc limit " + num);
            } else {
                // The strict > excludes the reference row itself, so passing the date of the
                // newest message already shown yields only newer ones.
                sql.append(" and date > ?");
                args.add(date);
                sql.append(" order by date desc");
            }
        } else {
            if (date.equals("")) {
                sql.append(" order by date desc limit " + num);
            } else {
                sql.append(" and date < ?").append(" order by date desc limit " + num);
                args.add(date);
            }
        }

        // args holds one or two values, in the same order as the ? marks appended above.
        Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));

        while (cursor != null && cursor.moveToNext()) {
            MenuMessage menuMessage = new MenuMessage();
            menuMessage.setId(cursor.getInt(cursor.getColumnIndex("id")));
            menuMessage.setMsgId(cursor.getString(cursor.getColumnIndex("msgId")));
            // The userName column maps back to the bean's userId, mirroring save, which writes
            // getUserId into userName.
            menuMessage.setUserId(cursor.getString(cursor.getColumnIndex("userName")));
            menuMessage.setTag(cursor.getString(cursor.getColumnIndex("tag")));
            menuMessage.setMsgType(cursor.getString(cursor.getColumnIndex("type")));
            // drawableId is not read from the row; every returned message gets the same checkbox
            // drawable.
            menuMessage.setDrawableId(R.drawable.message_checkbox);
            menuMessage.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            menuMessage.setContent(cursor.getString(cursor.getColumnIndex("content")));
            menuMessage.setCreateTime(cursor.getString(cursor.getColumnIndex("date")));
            menuMessage.setReadFlag(cursor.getInt(cursor.getColumnIndex("isRead")));

            messageList.add(menuMessage);
        }

        if (cursor != null) {
            cursor.close();
        }
        return messageList;
    }

    /**
     * 保存，已存在时更新
     *
     */
    public final synchronized void save(final MenuMessage menuMessage) {
        // Existence is checked on msgId together with userName, and update matches on both, so a
        // msgId stored under another user is left untouched.
        if (exists(menuMessage)) {
            update(menuMessage);
        } else {
            // id is left to SQLite's autoincrement, and the row id returned by insert is not used.
            ContentValues values = new ContentValues();
            values.put("msgId", menuMessage.getMsgId());
            values.put("drawableId", menuMessage.getDrawableId());
            values.put("userName", menuMessage.getUserId());
            values.put("tag", menuMessage.getTag());
            values.put("type", menuMessage.getMsgType());
            values.put("title", menuMessage.getTitle());
            values.put("content", menuMessage.getContent());
            values.put("date", menuMessage.getCreateTime());
            values.put("isRead", menuMessage.getReadFlag());
            db.insert("t_menu_message", null, values);
        }
    }

    /**
     * 删除
     */
    public final synchronized void delete(final MenuMessage menuMessage) {
        // This matches msgId only, so the row with this msgId is removed for every userName that
        // holds it, unlike update and exists, which also match the user.
        db.delete("t_menu_message", "msgId=?", new String[]{String.valueOf(menuMessage.getMsgId())});
    }

    /**
     * 修改
     */
    public final synchronized void update(final MenuMessage menuMessage) {
        // msgId is not written. userName is written but is also part of the where clause, so it
        // keeps its value and only the remaining columns change.
        ContentValues values = new ContentValues();
        values.put("drawableId", menuMessage.getDrawableId());
        values.put("userName", menuMessage.getUserId());
        values.put("tag", menuMessage.getTag());
        values.put("type", menuMessage.getMsgType());
        values.put("title", menuMessage.getTitle());
        values.put("content", menuMessage.getContent());
        values.put("date", menuMessage.getCreateTime());
        values.put("isRead", menuMessage.getReadFlag());
        // String.valueOf keeps nulls out of the bind array by binding them as the text "null".
        db.update("t_menu_message", values, "msgId=? and userName=?",
                new String[]{String.valueOf(menuMessage.getMsgId()), String.valueOf(menuMessage.getUserId())});
    }

    /**
     * 判断数据库中是否存在
     *
     * @return 存在时为true
     */
    private synchronized boolean exists(final MenuMessage menuMessage) {
        // Only the number of matching rows is used; the two selected columns are not read.
        Cursor cursor = db.query("t_menu_message", new String[] { "msgId", "userName" },
                "msgId = ? and userName = ?",
                new String[] { menuMessage.getMsgId(), menuMessage.getUserId() }, null, null, null);

        // The finally block closes the cursor on both return paths.
        try {
            if (cursor.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } finally {
            cursor.close();
        }
    }
}
