package com.fenvetix.host.examples;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrilix.sdk.db.ChinaAdmin;

/**
 * com.zalrilix.sdk.db.ChinaAdmin: a caller's database of China's administrative divisions. It
 * creates the three tables with ChinaAdmin's statements, seeds the provinces and cities, and reads
 * them back: the counts, and the cities of one province by the father code.
 */
final class ChinaAdminExample {

    static void run() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(ChinaAdmin.hat_province_table());
        db.execSQL(ChinaAdmin.hat_city_table());
        db.execSQL(ChinaAdmin.hat_areaTable());
        ChinaAdmin.insert_province_table(db);
        ChinaAdmin.insertCity(db);
        for (String table : new String[]{ChinaAdmin.province_table, ChinaAdmin.city_table, ChinaAdmin.area_table}) {
            try (Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null)) {
                c.moveToFirst();
                System.out.println(table + ": " + c.getInt(0) + " rows");
            }
        }
        try (Cursor p = db.rawQuery("SELECT provinceID, province FROM " + ChinaAdmin.province_table
                + " WHERE province = ?", new String[]{"广东省"})) {
            p.moveToFirst();
            StringBuilder cities = new StringBuilder();
            try (Cursor c = db.rawQuery("SELECT city FROM " + ChinaAdmin.city_table + " WHERE father = ? ORDER BY cityID",
                    new String[]{p.getString(0)})) {
                while (c.moveToNext()) {
                    cities.append(cities.length() == 0 ? "" : " ").append(c.getString(0));
                }
            }
            System.out.println(p.getString(1) + " (" + p.getString(0) + "): " + cities);
        }
        db.close();
    }
}
