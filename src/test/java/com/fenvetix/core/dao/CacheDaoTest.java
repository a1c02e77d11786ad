package com.fenvetix.core.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvetix.core.LibApplicationEx;

import net.sqlcipher.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibApplicationEx.class)
public class CacheDaoTest {

    private static String stored(CacheDao dao, String key) {
        Cursor cursor = dao.db.rawQuery("select cache_data from t_cache where key=?", new String[] { key });
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void putStoresInDatabaseAndUpdatesExistingKey() {
        CacheDao dao = CacheDao.getInstance();
        assertTrue(dao.put("home", "v1"));
        assertEquals("v1", dao.get("home"));
        assertEquals("v1", stored(dao, "home"));

        assertTrue(dao.put("home", "v2"));
        assertEquals("v2", dao.get("home"));
        assertEquals("v2", stored(dao, "home"));

        assertFalse(dao.put(" ", "x"));
        assertFalse(dao.put("empty", ""));
        assertEquals("", dao.get("missing"));
    }
}
