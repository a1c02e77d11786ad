package com.zalrilix.sdk.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The division tables made and seeded: every province and city, a city found under its province. */
@RunWith(RobolectricTestRunner.class)
public class ChinaAdminTest {

	@Test
	public void tablesAreSeeded() {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL(ChinaAdmin.hat_province_table());
		db.execSQL(ChinaAdmin.hat_city_table());
		db.execSQL(ChinaAdmin.hat_areaTable());
		ChinaAdmin.insert_province_table(db);
		ChinaAdmin.insertCity(db);
		assertEquals("34", one(db, "SELECT count(*) FROM hat_province"));
		assertEquals("345", one(db, "SELECT count(*) FROM hat_city"));
		assertEquals("0", one(db, "SELECT count(*) FROM hat_area"));
		assertEquals("深圳市", one(db, "SELECT c.city FROM hat_city c JOIN hat_province p ON c.father = p.provinceID"
				+ " WHERE p.province = '广东省' AND c.cityID = '440300'"));
	}

	private static String one(SQLiteDatabase db, String sql) {
		try (Cursor c = db.rawQuery(sql, null)) {
			c.moveToFirst();
			return c.getString(0);
		}
	}
}
