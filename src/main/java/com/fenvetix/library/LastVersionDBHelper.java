package com.fenvetix.library;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 上一版本应用的数据库, 与 DBHelper 同一密码, 供升级时读取旧数据; 不建表
 */
public class LastVersionDBHelper extends SQLiteOpenHelper {

    private static LastVersionDBHelper instance;

    private static final String password = DebugConfig.enabled ? "" : "DB_PASSWORD_PLACEHOLDER";

    public static synchronized LastVersionDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LastVersionDBHelper(context);
        }
        return instance;
    }

    private LastVersionDBHelper(Context context) {
        super(context, "fenvetixMobileLast.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public final SQLiteDatabase getDatabase() {
        return getWritableDatabase(password);
    }
}
