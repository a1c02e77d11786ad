package com.fenvetix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void appDatabaseKeepsARow() {
        SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
        db.execSQL("create table if not exists t_kv(key text primary key, value text)");
        ContentValues values = new ContentValues();
        values.put("key", "k");
        values.put("value", "v1");
        db.insert("t_kv", null, values);
        values.put("value", "v2");
        assertEquals(1, db.update("t_kv", values, "key = ?", new String[]{"k"}));

        Cursor cursor = db.query("t_kv", new String[]{"value"}, "key = ?", new String[]{"k"}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("v2", cursor.getString(0));
        cursor.close();
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("fenvetixMobile.db").exists());
    }
}
