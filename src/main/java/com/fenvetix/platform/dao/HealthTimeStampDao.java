/*
 * Keeps pairs of start and end timestamps in two SQLite tables of the same shape, one for sport
 * and one for sleep, chosen by the tableName each call passes. The singleton is built on first use
 * and creates both tables in its constructor. A row is identified by all four stored columns
 * together: saveStamp upserts on that match, and updateStamp and deleteStamp target it.
 * queryStamps filters on two columns only. The userId and terminalId columns hold the
 * HealthTimeStamp's timeStamp and healthTime values, and queryStamps reads them back into those
 * fields.
 */
package com.fenvetix.platform.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvetix.core.dao.BaseDao;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.bean.HealthTimeStamp;

import java.util.ArrayList;

/**
 * 运动与睡眠时间戳数据库操作类
 */
public class HealthTimeStampDao extends BaseDao {

    /**
     * The sport and sleep tables have identical columns, so each method works on either one
     * through tableName.
     */
    private final String sportTimestampTableSql = "create table if not exists "
            + "lkl_sport_timestamp"
            + "(id integer primary key,userId text,"
            + "terminalId text,startTimeStamp date,endTimeStamp date)";

    private final String sleepTimestampTableSql = "create table if not exists "
            + "lkl_sleep_timestamp"
            + "(id integer primary key,userId text,"
            + "terminalId text,startTimeStamp date,endTimeStamp date)";

    private static HealthTimeStampDao instance;

    /**
     * Built once under the class lock; the constructor runs both create statements.
     */
    public synchronized static HealthTimeStampDao getInstance() {
        if (instance == null) {
            instance = new HealthTimeStampDao();
        }
        return instance;
    }

    private HealthTimeStampDao() {
        createTables();
    }

    /**
     * IF NOT EXISTS leaves existing tables and their rows untouched.
     */
    private void createTables() {
        db.execSQL(this.sportTimestampTableSql);
        db.execSQL(this.sleepTimestampTableSql);
    }

   

    /**
     * A null stamp writes nothing.
     */
    public final synchronized void saveStamp(String tableName, HealthTimeStamp healthTimeStamp) {
        if(healthTimeStamp != null){
            ContentValues values = new ContentValues();
            // userId receives getTimeStamp() and terminalId receives getHealthTime(); queryStamps
            // maps them back into the same fields.
            values.put("userId", healthTimeStamp.getTimeStamp());
            values.put("terminalId", healthTimeStamp.getHealthTime());
            values.put("startTimeStamp", healthTimeStamp.getStartTime());
            values.put("endTimeStamp", healthTimeStamp.getEndTime());
    
            String[] keys ;
            String[] vals ;
    
            // All four columns form the match, so an update on a found row writes the values it
            // already holds.
            keys = new String[] { "userId", "terminalId", "startTimeStamp","endTimeStamp" };
            vals = new String[] { healthTimeStamp.getTimeStamp(), healthTimeStamp.getHealthTime(), healthTimeStamp.getStartTime(),healthTimeStamp.getEndTime() };
    
            StringBuilder whereClause = new StringBuilder();
            for (int i = 0; i < keys.length; i++) {
                whereClause.append(keys[i] + " = ?");
                if (i != keys.length - 1) {
                    whereClause.append(" and ");
                }
            }
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append(healthTimeStamp.getStartTime());
            logBuilder.append("----");
            logBuilder.append(healthTimeStamp.getEndTime());
            // Only the table name is logged.
            LogUtil.logMessage(tableName);
            if (existsStamp(tableName,healthTimeStamp)) {
                db.update(tableName, values, whereClause.toString(), vals);
            } else {
                db.insert(tableName, null, values);
            }
        }
        
    }

    public final synchronized ArrayList<HealthTimeStamp> queryStamps(String tableName, String[] keys,String[] vals,
            String orderBy) {
        // Uses keys[0] and keys[1] only, so keys needs at least two entries and vals supplies the
        // values for those two placeholders; a null orderBy leaves the order of the rows
        // unspecified.
        StringBuilder whereClause = new StringBuilder();
        // 只使用前两个键构造查询条件
        for (int i = 0; i < 2; i++) {
            whereClause.append(keys[i] + " = ?");
            if (i != 1) {
                whereClause.append(" and ");
            }
        }

        Cursor cursor = db.query(tableName, null, whereClause.toString(), vals,
                null, null, orderBy);
        // Returns an empty list, not null, when nothing matches.
        ArrayList<HealthTimeStamp> sports = new ArrayList<HealthTimeStamp>();

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                HealthTimeStamp tmpSport = new HealthTimeStamp();
                tmpSport.setTimeStamp(cursor.getString(cursor
                        .getColumnIndex("userId")));
                tmpSport.setHealthTime(cursor.getString(cursor
                        .getColumnIndex("terminalId")));
                tmpSport.setStartTime(cursor.getString(cursor
                        .getColumnIndex("startTimeStamp")));
                tmpSport.setEndTime(cursor.getString(cursor
                        .getColumnIndex("endTimeStamp")));
                sports.add(tmpSport);
            }
        }
        
        if(cursor != null){
            cursor.close();
        }
        return sports;
    }
    
    

    public final synchronized void updateStamp(String tableName,
            String[] updateKeys, String[] updateVals, HealthTimeStamp healthTimeStamp) {
        if (healthTimeStamp != null) {

            // Matches on all four current values, so the stamp passed in must hold the stored
            // values, not the new ones.
            String[] whereKeys = new String[] { "userId", "terminalId", "startTimeStamp", "endTimeStamp"};
            String[] whereVals = new String[] { healthTimeStamp.getTimeStamp(), healthTimeStamp.getHealthTime(), healthTimeStamp.getStartTime(),healthTimeStamp.getEndTime()};
            StringBuilder whereClause = new StringBuilder();
            for (int i = 0; i < whereKeys.length; i++) {
                whereClause.append(whereKeys[i] + " = ?");
                if (i != whereKeys.length - 1) {
                    whereClause.append(" and ");
                }
            }
            // updateKeys and updateVals each need at least one entry; the entries after the first
            // are ignored.
            ContentValues values = new ContentValues();
            // 只更新第一个键值
            for (int i = 0; i < 1; i++) {
                values.put(updateKeys[i], updateVals[i]);
            }
            db.update(tableName, values, whereClause.toString(), whereVals);
        }
    }
    /**
     * Deletes every row matching all four values; healthTimeStamp must not be null.
     */
    public final synchronized void deleteStamp(String tableName,HealthTimeStamp healthTimeStamp){
        String[] keys;
        String[] vals;
        keys = new String[] { "userId", "terminalId", "startTimeStamp", "endTimeStamp"};
        vals = new String[] { healthTimeStamp.getTimeStamp(), healthTimeStamp.getHealthTime(), healthTimeStamp.getStartTime(),healthTimeStamp.getEndTime()};
        StringBuilder whereClause = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            whereClause.append(keys[i] + " = ?");
            if (i != keys.length - 1) {
                whereClause.append(" and ");
            }
        }
        db.delete(tableName, whereClause.toString(), vals);
    }
    

    /**
     * Uses the same four-column match as saveStamp, updateStamp and deleteStamp.
     */
    private synchronized boolean existsStamp(String tableName, HealthTimeStamp timeStamp) {
        String[] keys;
        String[] vals;
        keys = new String[] { "userId", "terminalId", "startTimeStamp", "endTimeStamp"};
        vals = new String[] { timeStamp.getTimeStamp(), timeStamp.getHealthTime(), timeStamp.getStartTime(),timeStamp.getEndTime()};

        StringBuilder whereClause = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            whereClause.append(keys[i] + " = ?");
            if (i != keys.length - 1) {
                whereClause.append(" and ");
            }
        }

        Cursor cursor = db.query(tableName, null, whereClause.toString(), vals,
                null, null, null);
        boolean result = false;

        if (cursor.getCount() > 0) {
            result = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }
}
