/*
 * Gives subclasses the databases from DBHelper and LastVersionDBHelper, fetched from the
 * application context; field initializers run before subclass constructor bodies.
 */
package com.fenvetix.core.dao;

import android.content.Context;

import com.fenvetix.core.LibApplicationEx;
import com.fenvetix.library.DBHelper;
import com.fenvetix.library.LastVersionDBHelper;

import net.sqlcipher.database.SQLiteDatabase;

public abstract class BaseDao {

    private Context context = LibApplicationEx.getInstance();
    public SQLiteDatabase db = DBHelper.getInstance(context).getDatabase();
    protected SQLiteDatabase lastVersionDb = LastVersionDBHelper.getInstance(context).getDatabase();

}
