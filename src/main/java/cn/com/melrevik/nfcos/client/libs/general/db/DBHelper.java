/*
 * SQLite open helper used as the local data handler. Its database name is computed once at class
 * load, and its create hook builds no schema.
 */
package cn.com.melrevik.nfcos.client.libs.general.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.melrevik.tsm.business.LocalDataHandler;
import cn.com.melrevik.util.FM_Bytes;

/**
 * 去掉SQLITE功能
 * 
 * 
 */
public class DBHelper extends SQLiteOpenHelper implements LocalDataHandler {

	private static String databaseName;

	static {
		try {
			databaseName = FM_Bytes.xorDecodeFmBytes("", 2, 101);
		} catch (DbRuntimeException e) {
			// 错误才会发生异常
		}
	}

	public DBHelper() {
		// This passes a null context and version 1. SQLiteOpenHelper opens nothing until a
		// database is requested.
		super(null, databaseName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
