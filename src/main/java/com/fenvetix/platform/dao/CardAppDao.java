/*
 * Keeps card application records in the t_cardapp table, identified by the userId, seId and aid
 * triple. A single instance is created lazily, and its constructor creates the table if it is
 * absent. findCardApp reads one record, save updates the matching row or inserts one, and delete
 * removes matching rows. save and delete both call exists first, and being synchronized on the
 * instance keeps another save or delete from running between that check and the write.
 */
package com.fenvetix.platform.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvetix.core.dao.BaseDao;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.CardApp;

/**
 * DAO for the t_cardapp table.
 */
public class CardAppDao extends BaseDao {
    private static CardAppDao instance = null;

    public static  CardAppDao getInstance() {
        if (instance == null) {
            instance = new CardAppDao();
        }
        return instance;
    }

    private CardAppDao() {
        String sql = "create table if not exists t_cardapp(" +
                "id integer primary key," +
                "userId text," +
                "seId text," +
                "aid text," +
                "cardNo text," +
                "expiredDate text," +
                "value0 text," +
                "value1 text," +
                "value2 text," +
                "value3 text," +
                "value4 text" +
                ")";
        // db comes from BaseDao; "if not exists" lets construction run against an existing table
        // without error.
        this.db.execSQL(sql);
    }


    public final CardApp findCardApp(String userId, String seId, String aid) {
        CardApp cardApp = null;

        // If any part of the key is blank, null is returned without querying, so partial keys
        // never match.
        if ((StringUtil.isBlank(userId)) || (StringUtil.isBlank(seId)) ||
                (StringUtil.isBlank(aid))) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("userId = ?").append(" and ");
        builder.append("seId = ?").append(" and ");
        builder.append("aid = ?");

        // The values bind to the ? placeholders in order (userId, seId, aid), so they are passed
        // as parameters and never spliced into the SQL text.
        String[] selectionArgs = {userId, seId, aid};


        Cursor cursor = this.db.query("t_cardapp", null, builder.toString(), selectionArgs, null, null, null);
        if (cursor != null) {
            // When several rows match, each one is read and the last one is kept; when none match,
            // the result stays null.
            while (cursor.moveToNext()) {
                cardApp = new CardApp(cursor);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return cardApp;
    }

    /**
     * The existence check and the update both match rows by userId, seId and aid.
     */
    public synchronized final void save(CardApp cardApp) {
        ContentValues values = new ContentValues();
        values.put("userId", cardApp.getUserId());

        values.put("seId", cardApp.getSeId());
        values.put("aid", cardApp.getAid());
        values.put("cardNo", cardApp.getCardNo());
        values.put("expiredDate", cardApp.getExpiredDate());
        values.put("value0", cardApp.getValue0());
        values.put("value1", cardApp.getValue1());
        values.put("value2", cardApp.getValue2());
        values.put("value3", cardApp.getValue3());
        values.put("value4", cardApp.getValue4());

        // The table has no unique constraint on the triple, so this check is what prevents a plain
        // insert from adding a second row for the same key.
        if (exists(cardApp))
            this.db.update("t_cardapp", values, "userId = ? and seId = ? and aid = ?", new String[]{cardApp.getUserId(), cardApp.getSeId(), cardApp.getAid()});
        else
            this.db.insert("t_cardapp", null, values);
    }

    public synchronized final void delete(CardApp cardApp) {
        // Returns early when no row matches, so the delete below only runs when there is a target.
        if (!exists(cardApp)) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("userId = ?").append(" and ");
        builder.append("seId = ?").append(" and ");
        builder.append("aid = ?");

        String[] selectionArgs = {cardApp.getUserId(), cardApp.getSeId(), cardApp.getAid()};

        this.db.delete("t_cardapp", builder.toString(), selectionArgs);
    }

    /**
     * Only the three key columns are fetched because just the row count is used; the finally block
     * closes the cursor even if getCount throws.
     */
    private synchronized boolean exists(CardApp cardApp) {
        Cursor cursor = null;
        StringBuilder builder = new StringBuilder();
        builder.append("userId = ?").append(" and ");
        builder.append("seId = ?").append(" and ");
        builder.append("aid = ?");
        String[] selectionArgs = {cardApp.getUserId(), cardApp.getSeId(), cardApp.getAid()};

        cursor = this.db.query("t_cardapp", new String[]{"userId", "seId", "aid"}, builder.toString(), selectionArgs, null, null, null);
        try {
            boolean found = cursor.getCount() > 0;
            return found;
        } finally {
            cursor.close();
        }
    }
}
