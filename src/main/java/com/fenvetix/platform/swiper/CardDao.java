/*
 * Keeps a JSON card state for each string tag in a two-column SQLite table, through a lazily
 * created singleton whose constructor makes sure the table exists. Saving replaces the tag's rows,
 * and reading parses the stored text back into JSON.
 */
package com.fenvetix.platform.swiper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.fenvetix.core.dao.BaseDao;

import org.json.JSONException;
import org.json.JSONObject;

public class CardDao extends BaseDao {
    private static CardDao instance;

    private CardDao() {
        createTable();
    }

    public static synchronized CardDao getInstance() {
        CardDao cardDao;
        synchronized (CardDao.class) {
            if (instance == null) {
                instance = new CardDao();
            }
            cardDao = instance;
        }
        return cardDao;
    }

    private void createTable() {
        String format = String.format("CREATE TABLE IF NOT EXISTS %s(%s TEXT,%s TEXT)", new Object[]{"t_card_state", "cs_tag", "cs_data"});
        db.execSQL(format);
    }

    public final void saveCardState(String str, JSONObject json) {
        // Deleting first keeps one row per tag; passing a null json just clears the tag.
        db.delete("t_card_state", String.format("%s=?", new Object[]{"cs_tag"}), new String[]{str});
        if (json != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("cs_tag", str);
            contentValues.put("cs_data", json.toString());
            db.insert("t_card_state", null, contentValues);
        }
    }

    /**
     * Returns null for an empty tag, for no matching row, or for text that fails to parse. Only
     * the first matching row is read.
     */
    public final JSONObject getCardState(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String format = String.format("select * from %s where %s=?", new Object[]{"t_card_state", "cs_tag"});
        Cursor cursor = db.rawQuery(format, new String[]{str});
        if (cursor.moveToNext()) {
            String data = cursor.getString(cursor.getColumnIndex("cs_data"));
            try {
                // The cursor is closed before parsing and set to null, so the close below is
                // skipped. A parse failure therefore falls through to return null.
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                return new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }
}
