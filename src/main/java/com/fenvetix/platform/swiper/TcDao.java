package com.fenvetix.platform.swiper;

import android.content.ContentValues;

import com.fenvetix.core.dao.BaseDao;

import org.json.JSONObject;

/**
 * Keeps the transaction certificates (TC) of PBOC transactions in t_tc, one JSON per row with the
 * time it was stored; the table is created on first use.
 */
public class TcDao extends BaseDao {
    private static TcDao instance;

    private TcDao() {
        db.execSQL("CREATE TABLE IF NOT EXISTS t_tc(tc_data TEXT, tc_time INTEGER)");
    }

    public static synchronized TcDao getInstance() {
        if (instance == null) {
            instance = new TcDao();
        }
        return instance;
    }

    public final void saveTc(JSONObject tc) {
        ContentValues values = new ContentValues();
        values.put("tc_data", tc.toString());
        values.put("tc_time", System.currentTimeMillis());
        db.insert("t_tc", null, values);
    }
}
