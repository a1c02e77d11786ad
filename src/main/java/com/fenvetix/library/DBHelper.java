/*
 * Opens an SQLCipher-encrypted database file, fenvetixMobile.db, at schema version 1 through one
 * lazily created shared helper. SQLCipher needs loadNativeLibs to run before getDatabase is used.
 * getDatabase opens the writable database with a password chosen once when the class loads. The
 * create and upgrade hooks do nothing.
 */
package com.fenvetix.library;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static DBHelper instance;

    public static DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context, "fenvetixMobile.db");
        }
        return instance;
    }

    /**
     * Fixed at class load from DebugConfig.enabled, so changing that flag later does not change
     * the password that getDatabase passes.
     */
    private static final String password = DebugConfig.enabled ? "" : "DB_PASSWORD_PLACEHOLDER";
    private Context context;

    private DBHelper(Context context, String databaseName) {
        super(context, databaseName, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {

    }

    /**
     * 加载SQLCipher本地库
     */
    public final void loadNativeLibs() {

        SQLiteDatabase.loadLibs(context);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

    /**
     * Overridden so that opening for write and opening for read are both synchronized on the
     * helper.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        return super.getWritableDatabase(password);
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        return super.getReadableDatabase(password);
    }

    public final SQLiteDatabase getDatabase() {
        return getWritableDatabase(DBHelper.password);
    }
}
