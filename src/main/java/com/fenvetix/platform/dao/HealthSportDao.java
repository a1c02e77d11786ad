/*
 * Stores step, distance, duration and calorie records for a user and terminal in two SQLite
 * tables: lkl_sport_original is keyed also by an integer time, and lkl_sport_day is keyed by date.
 * It reads these records back as Sport objects. The singleton is built on first use, and its
 * constructor creates both tables before any other call. Saves are upserts: a lookup on the
 * identity columns chooses update or insert, and each insert also keeps the earliest date in
 * preferences. Queries join an optional BETWEEN range to equality pairs and, when asked, pad the
 * result with empty Sport entries so every hour or day in the range is present.
 */
package com.fenvetix.platform.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvetix.core.dao.BaseDao;
import com.fenvetix.library.util.DateUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.Sport;
import com.fenvetix.platform.common.LklPreferences;

import java.util.ArrayList;

/**
 * 运动数据库操作类
 */
public class HealthSportDao extends BaseDao {

    /**
     * Raw rows: one per user, terminal, date and time value, with isUpload and isAnalysis stored
     * as 0 or 1 by saveSport.
     */
    private final String originalTableSql = "create table if not exists "
            + "lkl_sport_original"
            + "(id integer primary key,userId text,terminalId text,date date,"
            + "time integer,walkCount integer,runCount integer,"
            + "walkDistance real,runDistance real,walkTime text,runTime text,"
            + "calorie integer,isUpload integer,isAnalysis integer)";

    /**
     * Per-day rows hold the same measures without time or flags; saveSport treats userId,
     * terminalId and date as the identity of a row.
     */
    private final String dayTableSql = "create table if not exists "
            + "lkl_sport_day"
            + "(id integer primary key,userId text,terminalId text,date date,"
            + "walkCount integer,runCount integer,"
            + "walkDistance real,runDistance real,walkTime text,runTime text,"
            + "calorie integer)";

    private static HealthSportDao instance;

    /**
     * Built on the first call under the class lock, so concurrent first callers share one instance
     * and the create statements run once per process.
     */
    public synchronized static HealthSportDao getInstance() {
        if (instance == null) {
            instance = new HealthSportDao();
        }

        return instance;
    }

    private HealthSportDao() {
        createTables();
    }

    /**
     * IF NOT EXISTS makes both statements a no-op when the tables already exist; db comes from
     * BaseDao and must be usable when the constructor runs.
     */
    private void createTables() {
        db.execSQL(this.originalTableSql);
        db.execSQL(this.dayTableSql);
    }

    /**
     * 保存单条运动数据
     * 
     * @param tableName
     *            表名
     * @param sport
     *            表数据
     */
    public final synchronized void saveSport(String tableName, Sport sport) {
        // These measures are common to both tables; the original table adds time and the two flags
        // below.
        ContentValues values = new ContentValues();
        values.put("userId", sport.getUserId());
        values.put("terminalId", sport.getTerminalId());
        values.put("date", sport.getDate());
        values.put("runCount", sport.getRunCount());
        values.put("walkCount", sport.getWalkCount());
        values.put("walkDistance", sport.getWalkDistance());
        values.put("runDistance", sport.getRunDistance());
        values.put("walkTime", sport.getWalkTime());
        values.put("runTime", sport.getRunTime());
        values.put("calorie", sport.getCalorie());

        String[] keys;
        String[] vals;
        // The original table's identity includes time, bound as text, so 14 becomes "14".
        if (tableName.equals("lkl_sport_original")) {
            values.put("time", sport.getTime());
            values.put("isAnalysis", sport.isAnalysis() ? 1 : 0);
            values.put("isUpload", sport.isUpload() ? 1 : 0);

            keys = new String[] { "userId", "terminalId", "date", "time" };
            vals = new String[] { sport.getUserId(), sport.getTerminalId(),
                    sport.getDate(), "" + sport.getTime() };
        } else {
            keys = new String[] { "userId", "terminalId", "date" };
            vals = new String[] { sport.getUserId(), sport.getTerminalId(),
                    sport.getDate() };
        }
        // Builds "userId = ? and terminalId = ? and date = ?", plus " and time = ?" for the
        // original table, matching vals in order.
        StringBuilder whereClause = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            whereClause.append(keys[i] + " = ?");
            if (i != keys.length - 1) {
                whereClause.append(" and ");
            }
        }

        // existsSport checks the same identity columns, so the update rewrites exactly the rows it
        // found; for the day table the time argument is not used.
        if (existsSport(tableName, sport.getUserId(), sport.getTerminalId(),
                sport.getDate(), sport.getTime())) {
            db.update(tableName, values, whereClause.toString(), vals);
        } else {
            // The earliest-date preference is only touched on insert, so updating an existing row
            // never moves it.
            recordEarliestSportDate(sport.getUserId(), sport.getTerminalId(),
                    sport.getDate());
            db.insert(tableName, null, values);
        }
    }

    /**
     * Keeps the earliest sport date seen per user and terminal under the key
     * "<userId>_<terminalId>_Sport_Date".
     */
    private static void recordEarliestSportDate(String userId,
            String terminalId, String date) {
        LklPreferences preferences = LklPreferences.getInstance();
        String savedEarliestSportDate = preferences.getString(String.format(
                "%s_%s_Sport_Date", userId, terminalId));
        // A blank saved value means nothing is recorded yet, so the incoming date is stored as it
        // is.
        if (StringUtil.isBlank(savedEarliestSportDate)) {
            preferences.putString(
                    String.format("%s_%s_Sport_Date", userId, terminalId), date);
        } else {
            // A negative result means the new date is earlier than the saved one; only
            // then is the saved value replaced.
            long daysDiff = DateUtil.daysBetween(date,
                    savedEarliestSportDate, "yyyy-MM-dd");
            if (daysDiff < 0) {
                preferences.putString(String.format(
                        "%s_%s_Sport_Date", userId, terminalId), date);
            }
        }
    }

    /**
     * 查询运动信息，支持分页查询
     * 
     * @param tableName
     *            表名
     * @param keys
     *            查询的键数组
     * @param vals
     *            查询的值数组
     * @param rangeKey
     *            范围查询的列名
     * @param rangeFrom
     *            范围起始值
     * @param rangeTo
     *            范围结束值
     * @param start
     *            查询的起始索引
     * @param limit
     *            查询的条数
     * @param orderBy
     *            按什么排序，使用方法：如：orderBy = "_id desc"
     * @param fillValue
     *            是否补充，以保证折线图的正常显示
     */
    public final synchronized ArrayList<Sport> querySportList(
            String tableName, String[] keys, String[] vals,
            String rangeKey, String rangeFrom, String rangeTo, String start,
            String limit, String orderBy, boolean fillValue) {
        // Returns null, not an empty list, for a blank table name or empty keys or vals.
        if (StringUtil.isBlank(tableName)) {
            return null;
        }
        if (keys.length == 0) {
            return null;
        }
        if (vals.length == 0) {
            return null;
        }

        // buildBetweenClause gives either "" or a range ending in " and ", so the equality pairs
        // always follow it directly; e.g. rangeKey time, 0, 23 with keys userId, terminalId gives
        // "time BETWEEN 0 AND 23 and userId = ? and terminalId = ?".
        StringBuilder whereClause = new StringBuilder();
        whereClause.append(buildBetweenClause(rangeKey, rangeFrom, rangeTo));
        for (int i = 0; i < keys.length; i++) {
            whereClause.append(keys[i] + " = ?");
            if (i != keys.length - 1) {
                whereClause.append(" and ");
            }
        }

        // where is passed as the query's orderBy argument; when start and limit are both set,
        // "LIMIT start,limit" is added to the order string, or to the selection when no order is
        // given.
        String where = orderBy;
        if (StringUtil.isValid(start) && StringUtil.isValid(limit)) {
            if (StringUtil.isBlank(orderBy)) {
                whereClause.append(" LIMIT " + start + "," + limit);
                where = "";
            } else {
                where = orderBy + " LIMIT " + start + "," + limit;
            }
        }

        Cursor cursor = db.query(tableName, null, whereClause.toString(), vals,
                null, null, where);
        ArrayList<Sport> sports = new ArrayList<Sport>();

        //实际进行补位的真实数量纪录
        int realCount = 0;
        if (cursor != null && cursor.getCount() > 0) {
            // Counts only real rows; the placeholder entries added below do not change it.
            realCount = cursor.getCount();
            while (cursor.moveToNext()) {
                String userId = cursor.getString(cursor
                        .getColumnIndex("userId"));
                String terminalId = cursor.getString(cursor
                        .getColumnIndex("terminalId"));

                String date = cursor.getString(cursor.getColumnIndex("date"));

                // 若sports.size() == 0则认为是第一个查询出来的直接数据，直接进行日期的补零
                if (tableName.equals("lkl_sport_day")
                        && StringUtil.isValid(rangeFrom)
                        && StringUtil.isValid(rangeTo) && fillValue) {
                    // Padding starts from the date of the last entry added, real or placeholder,
                    // so each row fills only the days since the previous one. For the first row, a
                    // placeholder goes at rangeFrom when the row's date differs from it, then the
                    // days strictly between are filled; e.g. range day 1 to day 5 with a first row
                    // on day 3 adds day 1 and day 2.
                    String from = "";
                    if (sports.size() > 0) {
                        from = sports.get(sports.size() - 1).getDate();
                    } else if (sports.size() == 0) {
                        from = rangeFrom;
                        if (!rangeFrom.equals(date)) {
                            sports.add(newSport(false, userId, terminalId, rangeFrom, 0));
                        }
                    }
                    fillDayGaps(from, date, userId, terminalId, sports, false);
                } else if (tableName.equals("lkl_sport_original")
                        && StringUtil.isValid(rangeFrom)
                        && StringUtil.isValid(rangeTo) && fillValue) {
                    // Same scheme on the integer time column: rangeFrom 0 and a first row at 2 add
                    // placeholders at 0 and 1; a next row at 5 then adds 3 and 4. Placeholders
                    // take the date of the current row.
                    int from = 0;
                    if (sports.size() > 0) {
                        from = sports.get(sports.size() - 1).getTime();
                    } else if (sports.size() == 0) {
                        from = Integer.parseInt(rangeFrom);
                        if(cursor.getInt(cursor.getColumnIndex("time")) != from){
                            sports.add(newSport(true, userId, terminalId, date, from));
                        }
                    }
                    fillTimeGaps(from,
                            cursor.getInt(cursor.getColumnIndex("time")),
                            userId, terminalId, date, sports, false);
                }

                // Added after the padding for the gap before it, so each real row follows the
                // placeholders for the hours or days that precede it.
                sports.add(readSportFromCursor(tableName, false, cursor));

                //cursor.isLast()执行到最后一条记录时，补齐图形折线，否则最后一条图形数据缺少
                if (cursor.isLast()) {
                    if (fillValue) {
                        if (tableName.equals("lkl_sport_day")
                                && StringUtil.isValid(rangeFrom)
                                && StringUtil.isValid(rangeTo)) {
                            // On the last row this pads up to and including rangeTo; e.g. a last
                            // date of day 4 with rangeTo day 5 adds day 5.
                            if (!date.equals(rangeTo)) {
                                fillDayGaps(date, rangeTo, userId, terminalId, sports, true);
                            }
                        } else if (tableName.equals("lkl_sport_original")
                                && StringUtil.isValid(rangeFrom)
                                && StringUtil.isValid(rangeTo)) {
                            // This closes the hourly range; e.g. rows at 2 and 5 with a range of 0
                            // to 23 end up as 24 entries, hours 0 through 23.
                            int from = cursor.getInt(cursor.getColumnIndex("time"));
                            int to = Integer.parseInt(rangeTo);

                            if (from != to) {
                                fillTimeGaps(from, to, userId, terminalId, date, sports, true);
                            }
                        }
                    }
                }
            }
        }

        // 如果sports中无数据，则对sports进行补零形成图形
        if (fillValue) {
            // With no matching rows the whole range is built from placeholders instead; the result
            // may be null, which the check below allows.
            if (sports.size() == 0) {
                sports = createPlaceholderSportList(tableName, keys, vals, rangeFrom,
                        rangeTo);
            }
        }

        if (sports != null && sports.size() > 0) {
            // The real row count is carried on the last entry and is 0 when the list holds only
            // placeholders.
            sports.get(sports.size() - 1).setRealCount(realCount);
        }

        if (cursor != null) {
            cursor.close();
        }

        return sports;
    }

    /**
     * 生成空数据列表
     **/
    private static ArrayList<Sport> createPlaceholderSportList(String tableName, String[] keys,
            String[] vals, String rangeFrom, String rangeTo) {
        // keys and vals are read as pairs, so a length mismatch gives null.
        if (keys.length != vals.length) {
            return null;
        }

        ArrayList<Sport> sports = new ArrayList<Sport>();
        // 解析失败时按 0 点到 23 点补齐
        int startTime = 0;
        int endTime = 23;
        String userId = "";
        String terminalId = "";
        String date = "";
        // Picks the identity values out of the key/value pairs; a key that is absent leaves its
        // field as an empty string.
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals("userId")) {
                userId = vals[i];
            }
            if (keys[i].equals("terminalId")) {
                terminalId = vals[i];
            }
            if (keys[i].equals("date")) {
                date = vals[i];
            }
        }
        // The first placeholder is always hour 0; fillTimeGaps then adds startTime + 1 through
        // endTime, so the 0 to 23 fallback gives 24 hourly entries.
        if ("lkl_sport_original".equals(tableName)) {
            Sport firstFakeSport = new Sport();
            firstFakeSport.setUserId(userId);
            firstFakeSport.setTerminalId(terminalId);
            firstFakeSport.setDate(date);
            firstFakeSport.setTime(0);
            sports.add(firstFakeSport);
            try {
                startTime = Integer.parseInt(rangeFrom);
                endTime = Integer.parseInt(rangeTo);
            } catch (Exception e) {
                e.getMessage();
                LogUtil.logEmpty();
            }
            fillTimeGaps(startTime, endTime, userId, terminalId, date, sports, true);
        }
        if ("lkl_sport_day".equals(tableName)) {
            // Day placeholders need both ends of the range, so null is returned when either is
            // blank.
            if ((StringUtil.isBlank(rangeFrom)) || (StringUtil.isBlank(rangeTo))) {
                return null;
            }
            Sport firstFakeSport = new Sport();
            firstFakeSport.setUserId(userId);
            firstFakeSport.setTerminalId(terminalId);
            firstFakeSport.setDate(rangeFrom);
            sports.add(firstFakeSport);
            // rangeFrom is already in the list, and the fill adds each following day through
            // rangeTo inclusive.
            fillDayGaps(rangeFrom, rangeTo, userId, terminalId, sports, true);
        }

        return sports;
    }

    /**
     * Maps a row to a Sport. sum is true for querySportSum, whose aggregate columns have no time,
     * isAnalysis or isUpload, so those three are read only for non-summed rows of the original
     * table.
     */
    private static Sport readSportFromCursor(String tableName, boolean sum, Cursor cursor) {
        Sport tmpSport = new Sport();
        tmpSport.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        tmpSport.setTerminalId(cursor.getString(cursor
                .getColumnIndex("terminalId")));
        tmpSport.setDate(cursor.getString(cursor.getColumnIndex("date")));
        tmpSport.setRunCount(cursor.getInt(cursor.getColumnIndex("runCount")));
        tmpSport.setWalkCount(cursor.getInt(cursor.getColumnIndex("walkCount")));
        tmpSport.setRunDistance(cursor.getDouble(cursor
                .getColumnIndex("runDistance")));
        tmpSport.setWalkDistance(cursor.getDouble(cursor
                .getColumnIndex("walkDistance")));
        tmpSport.setRunTime(cursor.getInt(cursor.getColumnIndex("runTime")));
        tmpSport.setWalkTime(cursor.getInt(cursor.getColumnIndex("walkTime")));
        tmpSport.setCalorie(cursor.getDouble(cursor.getColumnIndex("calorie")));
        if (tableName.equals("lkl_sport_original") && !sum) {
            tmpSport.setTime(cursor.getInt(cursor.getColumnIndex("time")));
            tmpSport.setAnalysis(cursor.getInt(cursor
                    .getColumnIndex("isAnalysis")) == 1);
            tmpSport.setUpload(cursor.getInt(cursor.getColumnIndex("isUpload")) == 1);
        }
        return tmpSport;
    }

    /**
     * Builds a placeholder holding only the identity fields; time is set only for hourly padding,
     * and the measures keep Sport's defaults.
     */
    private static Sport newSport(boolean isFillHour, String userId,
            String terminalId, String date, int time) {
        Sport tmpSport = new Sport();
        tmpSport.setUserId(userId);
        tmpSport.setTerminalId(terminalId);
        tmpSport.setDate(date);
        if (isFillHour) {
            tmpSport.setTime(time);
        }
        return tmpSport;
    }

    /**
     * 处理日期间隔
     */
    private static void fillDayGaps(String from, String to, String userId,
            String terminalId, ArrayList<Sport> sports, boolean afterLast10) {
        // Adds entries one day at a time after from. With afterLast10 false it adds gaps - 1 days
        // and leaves out to, which a real row supplies; with true it adds gaps days, ending at to.
        // Nothing is added unless gaps exceeds 1 or 0 respectively.
        long gaps = DateUtil.daysBetween(to, from, "yyyy-MM-dd");
        long endIndex = afterLast10 ? gaps : gaps - 1;
        long startIndex = afterLast10 ? 0 : 1;
        if (gaps > startIndex) {
            for (int index = 0; index < endIndex; index++) {
                String date = DateUtil.addDays(from, index + 1,
                        "yyyy-MM-dd");
                // A blank result from DateUtil.addDays is replaced by a fixed date string, so the
                // entry is still added.
                if (StringUtil.isBlank(date)) {
                    date = "0000-00-00";
                }
                sports.add(newSport(false, userId, terminalId, date, 0));
            }
        }
    }

    /**
     * 处理时间间隔
     */
    private static void fillTimeGaps(int from, int to, String userId,
            String terminalId, String date, ArrayList<Sport> sports,
            boolean afterLast10) {
        // e.g. from 3 to 7 gives gaps 4; with afterLast10 false it adds 4, 5 and 6, and with true
        // it adds 4 through 7.
        long gaps = to - from;
        long endIndex = afterLast10 ? gaps : gaps - 1;
        long disValue = 1;
        long startIndex = afterLast10 ? 0 : disValue;
        if (gaps > startIndex) {
            for (int index = 0; index < endIndex; index++) {
                long tmpTime = from + index + disValue;
                sports.add(newSport(true, userId, terminalId, date,
                        (int) tmpTime));
            }
        }
    }

    /**
     * 更新运动信息
     * 
     * @param tableName
     *            表名
     * @param updateKeys
     *            更新的键数组
     * @param updateVals
     *            更新的值数组
     * @param sport
     *            表条件
     */
    public final synchronized void updateSport(String tableName,
            String[] updateKeys, String[] updateVals, Sport sport) {
        // Returns without writing when the keys, the values or the sport are missing or empty.
        if (updateKeys == null || sport == null) {
            return;
        }
        if (updateKeys.length == 0) {
            return;
        }
        if (updateVals == null || updateVals.length == 0) {
            return;
        }

        // Targets rows by the same identity columns saveSport uses, with time included only for
        // the original table.
        String[] whereKeys;
        String[] whereVals;
        if (tableName.equals("lkl_sport_original")) {
            whereKeys = new String[] { "userId", "terminalId", "date", "time" };
            whereVals = new String[] { sport.getUserId(), sport.getTerminalId(),
                    sport.getDate(), "" + sport.getTime() };
        } else {
            whereKeys = new String[] { "userId", "terminalId", "date" };
            whereVals = new String[] { sport.getUserId(), sport.getTerminalId(),
                    sport.getDate() };
        }
        this.updateValues(tableName, updateKeys, updateVals, whereKeys,
                whereVals);
    }

    /**
     * 更新运动数据，公共方法
     */
    private synchronized void updateValues(String tableName, String[] updateKeys,
            String[] updateVals, String[] whereKeys, String[] whereVals) {

        // Empty whereKeys skips the update.
        if (whereKeys.length != 0) {

            StringBuilder whereClause = new StringBuilder();
            for (int i = 0; i < whereKeys.length; i++) {
                whereClause.append(whereKeys[i] + " = ?");
                if (i != whereKeys.length - 1) {
                    whereClause.append(" and ");
                }
            }
            ContentValues values = new ContentValues();
            // Values are paired by index and stored as strings; updateVals must have at least as
            // many entries as updateKeys.
            for (int i = 0; i < updateKeys.length; i++) {
                values.put(updateKeys[i], updateVals[i]);
            }
            db.update(tableName, values, whereClause.toString(), whereVals);
        }

    }

    /**
     * 计算运动数据的总和
     *
     * @param key
     *            查询的键数组
     * @param value
     *            查询的值数组
     * @param rangeKey
     *            范围查询的列名
     * @param rangeFrom
     *            范围起始值
     * @param rangeTo
     *            范围结束值
     * @param orderBy
     *            按什么排序，使用方法：如：orderBy = "_id desc"
     */
    public final Sport querySportSum(
            String tableName, String[] key, String[] value,
            String rangeKey, String rangeFrom, String rangeTo, String orderBy) {
        if (key.length == 0) {
            return null;
        }

        StringBuilder whereClause = new StringBuilder();
        whereClause.append(buildBetweenClause(rangeKey, rangeFrom, rangeTo));

        for (int i = 0; i < key.length; i++) {
            whereClause.append(key[i] + " = ?");
            if (i != key.length - 1) {
                whereClause.append(" and ");
            }
        }

        // The columns aggregate with no GROUP BY, so the query yields one row totalling every
        // matching record, and realCount is the number of rows matched. userId, terminalId and
        // date in that row come from one of the matched records.
        String[] columns = new String[] {
                "userId as userId", "terminalId as terminalId",
                "date as date", "sum(walkCount) as walkCount",
                "sum(runCount) as runCount",
                "sum(walkDistance) as walkDistance",
                "sum(runDistance) as runDistance",
                "sum(walkTime) as walkTime", "sum(runTime) as runTime",
                "sum(calorie) as calorie", "count(*) as realCount" };

        Cursor cursor = db.query(tableName, columns, whereClause.toString(), value,
                null, null, orderBy);

        Sport tmpSport = null;
        if (cursor != null && cursor.getCount() > 0) {
            // 只会循环一次
            while (cursor.moveToNext()) {
                // sum is true, so time and the flags are not read from the aggregate row.
                tmpSport = readSportFromCursor(tableName, true, cursor);
                tmpSport.setRealCount(cursor.getInt(cursor.getColumnIndex("realCount")));
            }
        }
        
        if(cursor != null){
            cursor.close();
        }
        
        return tmpSport;
    }

    /**
     * Returns "" unless all three arguments are valid; otherwise it returns a range ending in "
     * and " for the caller to extend. The bounds are written into the SQL, not bound, and are
     * quoted only for the date column; e.g. date, A, B gives "date BETWEEN 'A' AND 'B' and ".
     */
    private static String buildBetweenClause(String key, String from, String to) {
        StringBuilder builder = new StringBuilder();
        if (StringUtil.isValid(key) && StringUtil.isValid(from)
                && StringUtil.isValid(to)) {
            builder.append(key);
            builder.append(" BETWEEN ");
            if (key.equals("date")) {
                builder.append("'");
            }
            builder.append(from);
            if (key.equals("date")) {
                builder.append("'");
            }
            builder.append(" AND ");
            if (key.equals("date")) {
                builder.append("'");
            }
            builder.append(to);
            if (key.equals("date")) {
                builder.append("'");
            }
            builder.append(" and ");
        }
        return builder.toString();
    }

    /**
     * Uses the same identity columns as saveSport's where clause; time is compared as text only
     * for the original table.
     */
    private boolean existsSport(String tableName, String userId,
            String terminalId, String date, int time) {
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("userId = ? and terminalId = ? and date = ?");
        String[] vals;
        if (tableName.equals("lkl_sport_original")) {
            whereClause.append(" and time = ?");
            vals = new String[] { userId, terminalId, date,
                    String.valueOf(time) };
        } else {
            vals = new String[] { userId, terminalId, date };
        }
        Cursor cursor = db.query(tableName, null, whereClause.toString(),
                vals, null, null, null);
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
