/*
 * Stores and reads sleep records in two SQLite tables. One holds hour-slot rows keyed by user,
 * terminal, date and time, with four quarter values and upload/analysis flags; the other holds
 * per-day totals keyed by user, terminal and date. saveSleep upserts a record by probing with
 * exists first, and on insert only it advances a preference that remembers the earliest stored
 * date per user and terminal. queryList reads rows in a date or hour range and can pad gaps with
 * empty Sleep entries, putting the count of real rows on the last entry; querySum returns totals
 * over a range. The tables are created once by the singleton's constructor, and the public methods
 * synchronize on that single instance.
 */
package com.fenvetix.platform.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvetix.core.dao.BaseDao;
import com.fenvetix.library.util.DateUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.Sleep;
import com.fenvetix.platform.common.LklPreferences;

import java.util.ArrayList;

/**
 * Table names are passed in as strings, and every branch tests for exactly lkl_sleeping_original;
 * any other name is handled like the day table wherever the code takes an else path.
 */
public class HealthSleepingDao extends BaseDao {
    /**
     * 保存原始睡眠
     */
    private final String createOriginalSql = "create table if not exists lkl_sleeping_original(id integer primary key,userId text,terminalId text,date date,time integer,quarter0 integer,quarter1 integer,quarter2 integer,quarter3 integer,totalSleep integer,deepSleep integer,shallowSleep integer,awareSleep integer,activityTime integer,isUpload integer,isAnalysis integer)";

    /**
     * 保存睡眠汇总
     */
    private final String createDaySql = "create table if not exists lkl_sleeping_day(id integer primary key,userId text,terminalId text,date date,totalSleep integer,deepSleep integer,shallowSleep integer,awareSleep integer,activityTime integer)";

    /**
     * Created lazily in getInstance; keeping it here stops the CREATE TABLE statements from
     * running more than once per process.
     */
    private static HealthSleepingDao instance;

    private HealthSleepingDao() {
        // Tables are created here, so the db inherited from BaseDao must be usable before the
        // first getInstance call; the IF NOT EXISTS clauses make this harmless on a database that
        // already has both tables.
        createTables();
    }

    /**
     * Synchronized so two threads racing on first use cannot each build an instance and run
     * createTables twice.
     */
    public static synchronized HealthSleepingDao getInstance() {
        if (instance == null) {
            instance = new HealthSleepingDao();
        }
        return instance;
    }

    private void createTables() {
        db.execSQL(createOriginalSql);
        db.execSQL(createDaySql);
    }

    /**
     * 保存睡眠数据
     *
     * @param tableName 表名 lkl_sleeping_original/lkl_sleeping_day
     * @param sleep     睡眠数据
     */
    public final synchronized void saveSleep(String tableName, Sleep sleep) {
        // Builds the columns shared by both tables, then adds the hour-table columns only for
        // lkl_sleeping_original; booleans are stored as 1 or 0, which cursorToSleep reads back by
        // comparing with 1.
        ContentValues values = new ContentValues();
        values.put("userId", sleep.getUserId());
        values.put("terminalId", sleep.getTerminalId());
        values.put("date", sleep.getDate());
        values.put("totalSleep", sleep.getTotalSleep());
        values.put("deepSleep", sleep.getDeepSleep());
        values.put("shallowSleep", sleep.getShallowSleep());
        values.put("awareSleep", sleep.getAwareSleep());
        values.put("activityTime", sleep.getActivityTime());
        String whereCause[], whereValues[];
        // The update key mirrors what exists checks: userId, terminalId, date and, for the hour
        // table, time, so the row found by exists is the row the update below changes.
        if (tableName.equals("lkl_sleeping_original")) {
            values.put("time", sleep.getTime());
            values.put("quarter0", sleep.getQuarter0());
            values.put("quarter1", sleep.getQuarter1());
            values.put("quarter2", sleep.getQuarter2());
            values.put("quarter3", sleep.getQuarter3());
            values.put("isAnalysis", sleep.isAnalysis() ? 1 : 0);
            values.put("isUpload", sleep.isUpload() ? 1 : 0);
            //拼接查询条件
            whereCause = new String[]{"userId", "terminalId", "date", "time"};
            // time is turned into text because selection arguments are strings; for example time 5
            // becomes "5".
            whereValues = new String[]{sleep.getUserId(),
                    sleep.getTerminalId(), sleep.getDate(),
                    sleep.getTime() + ""};
        } else {
            whereCause = new String[]{"userId", "terminalId", "date"};
            whereValues = new String[]{sleep.getUserId(),
                    sleep.getTerminalId(), sleep.getDate()};
        }
        // Joins the key columns into "userId = ? and terminalId = ? and date = ?", plus " and time
        // = ?" for the hour table, one placeholder per entry of whereValues.
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < whereCause.length; i++) {
            where.append(whereCause[i] + " = ?");
            if (i != whereCause.length - 1) {
                where.append(" and ");
            }
        }
        //已存在更新，不存在插入
        if (exists(tableName, sleep.getUserId(), sleep.getTerminalId(), sleep.getDate(), sleep.getTime())) {
            // The update overwrites every column in values, including the totals and, for the hour
            // table, the isUpload and isAnalysis flags taken from the passed Sleep.
            db.update(tableName, values, where.toString(), whereValues);
        } else {
            //插入前更新LklPreferences中最早日期的标识
            recordEarliestSleepDate(sleep.getUserId(), sleep.getTerminalId(), sleep.getDate());
            // Only new rows move the earliest-date preference, because updating an existing record
            // cannot change which date is earliest. If exists saw a blank identity it returned
            // false, so such a record is always inserted here.
            db.insert(tableName, null, values);

        }
    }

    /**
     * 保存睡眠的时候同时更新LklPreferences
     *
     * @param userId
     * @param terminalId 设别号
     * @param sleepDate  睡眠日期
     */
    private static void recordEarliestSleepDate(String userId, String terminalId, String sleepDate) {
        // The key is "<userId>_<terminalId>_Sleep_Date", so each user and terminal pair keeps its
        // own earliest date; for example user u1 on terminal t9 uses u1_t9_Sleep_Date.
        LklPreferences lklPreferences = LklPreferences.getInstance();
        String preSleepDate = lklPreferences.getString(String.format("%s_%s_Sleep_Date", userId, terminalId));
        // A blank or missing value means nothing has been recorded yet, so the first saved date
        // becomes the earliest.
        if (StringUtil.isBlank(preSleepDate)) {
            lklPreferences.putString(String.format("%s_%s_Sleep_Date", userId, terminalId), sleepDate);
        } else {
            // The stored date is replaced only when daysBetween returns a negative value, so the
            // preference keeps the earliest date it has seen in yyyy-MM-dd form.
            long result = DateUtil.daysBetween(sleepDate, preSleepDate, "yyyy-MM-dd");
            if (result < 0) {
                lklPreferences.putString(String.format("%s_%s_Sleep_Date", userId, terminalId), sleepDate);
            }
        }
    }

    /**
     * 如果startDate和enddate填了那么按照时间填充缺失的数据
     *
     * @param tableName       表名
     * @param whereCause      参数
     * @param whereValues     参数对应的值
     * @param column          范围条件的字段
     * @param startDate       起始时间
     * @param endDate         结束时间
     * @param limitStartIndex 分页起始索引
     * @param limitNum        分页查询条数
     * @param orderBy         排序的字段
     * @param isFill          是否填充缺失数据
     * @return 填充缺失数据后的数据
     */
    public final synchronized ArrayList<Sleep> queryList(
            String tableName, String[] whereCause, String[] whereValues, String column,
            String startDate, String endDate, String limitStartIndex,
            String limitNum, String orderBy, boolean isFill) {
        // The between clause ends in " and " and needs at least one equality condition after it,
        // so an empty whereCause returns null before any query.
        if (whereCause.length == 0) {
            return null;
        }
        // size_old keeps the number of rows actually read from the table, before any padding, and
        // ends up as realCount on the last list entry.
        int size_old = 0;
        StringBuilder where = new StringBuilder();
        //放置时间条件
        where.append(buildBetweenClause(column, startDate, endDate));
        //放置其他条件
        for (int i = 0; i < whereCause.length; i++) {
            where.append(whereCause[i] + " = ?");
            if (i != whereCause.length - 1) {
                where.append(" and ");
            }
        }
        // Paging applies only when both limitStartIndex and limitNum are valid. With a sort
        // column, LIMIT is appended to orderBy. Without one, it is appended to the selection text,
        // which SQLiteDatabase.query places right after WHERE, and orderBy is emptied so no ORDER
        // BY follows. For example start "0", num "7", orderBy "date" gives ORDER BY date LIMIT
        // 0,7.
        if (StringUtil.isValid(limitStartIndex) && StringUtil.isValid(limitNum)) {
            if (StringUtil.isBlank(orderBy)) {
                orderBy = "";
                where.append(" LIMIT " + limitStartIndex + "," + limitNum);
            } else {
                orderBy = orderBy + " LIMIT " + limitStartIndex + "," + limitNum;
            }
        }
        // Passing null for columns reads every column, which cursorToSleep needs for the hour
        // table's time, quarter and flag fields.
        Cursor cursor = db.query(tableName, null, where.toString(), whereValues,
                null, null, orderBy);
        if (cursor != null && cursor.getCount() > 0) {
            size_old = cursor.getCount();
        }
        ArrayList<Sleep> sleepList = new ArrayList<Sleep>();
        if (cursor != null && cursor.getCount() > 0) {
            // Padding measures each gap from the last list entry to the current row, and a row not
            // later than that entry adds no padding, so rows are expected in ascending date or
            // time order.
            while (cursor.moveToNext()) {
                Sleep sleep;
                String userId = cursor.getString(cursor.getColumnIndex("userId"));
                String terminalId = cursor.getString(cursor.getColumnIndex("terminalId"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                //如果日级查询则处理缺失的数据
                if (tableName.equals("lkl_sleeping_day") && StringUtil.isValid(startDate)
                        && StringUtil.isValid(endDate) && isFill) {
                    // Day-table padding runs only when isFill is set and both range ends are
                    // valid. For the first row, a placeholder for startDate is added unless the
                    // row is itself on startDate, and the gap is then measured from startDate;
                    // later rows measure from the previous entry. For example, with startDate on
                    // day 1 and a first row on day 4, the list gets day 1, days 2 and 3, then the
                    // row for day 4.
                    String preDate = "";
                    if (sleepList.size() > 0) {
                        preDate = sleepList.get(sleepList.size() - 1).getDate();
                    } else if (sleepList.size() == 0) {
                        if (!startDate.equals(date)) {
                            //第一天比起始日期晚，添加起始日到第一天的数据
                            Sleep s = createSleep(false, userId, terminalId, startDate, 0);
                            sleepList.add(s);
                        }
                        preDate = startDate;
                    }
                    // goUntial is false here, so only the days strictly between preDate and the
                    // row's date are added; the row itself is appended after this block.
                    fillDays(preDate, date, userId, terminalId, sleepList, false);
                } else if (tableName.equals("lkl_sleeping_original")
                        && StringUtil.isValid(startDate) && StringUtil.isValid(endDate) && isFill) {
                    // Hour-table padding treats startDate and endDate as hour numbers parsed with
                    // Integer.parseInt, so they must be numeric text when isFill is set for this
                    // table. For example, startDate "0" with a first row at hour 3 adds a
                    // placeholder at hour 0, then hours 1 and 2 from fillTimeGaps, then the row at
                    // 3.
                    int preTime = 0;
                    if (sleepList.size() > 0) {
                        preTime = sleepList.get(sleepList.size() - 1).getTime();
                    } else if (sleepList.size() == 0) {
                        preTime = Integer.parseInt(startDate);
                        int firstTime = cursor.getInt(cursor.getColumnIndex("time"));
                        if (firstTime != preTime) {
                            //第一天比起始时间晚，添加缺失的数据
                            Sleep s = createSleep(true, userId, terminalId, date, preTime);
                            sleepList.add(s);
                        }
                    }
                    int curTime = cursor.getInt(cursor.getColumnIndex("time"));
                    fillTimeGaps(preTime, curTime, userId, terminalId, date, sleepList, false);
                }
                // The real row is appended after its padding, so list order follows the time line.
                sleep = cursorToSleep(tableName, false, cursor);
                sleepList.add(sleep);
                // After the last row, padding runs to the end of the range inclusive, because
                // goUntial is true. For example, a last row at hour 20 with endDate "23" adds
                // hours 21, 22 and 23.
                if (cursor.isLast() && isFill) {

                    if (tableName.equals("lkl_sleeping_day")
                            && StringUtil.isValid(startDate)
                            && StringUtil.isValid(endDate)) {
                        if (!date.equals(endDate)) {
                            fillDays(date, endDate, userId, terminalId, sleepList, true);
                        }

                    } else if (tableName.equals("lkl_sleeping_original")
                            && StringUtil.isValid(startDate)
                            && StringUtil.isValid(endDate)) {
                        int lastTime = cursor.getInt(cursor.getColumnIndex("time"));
                        int endTime = Integer.parseInt(endDate);
                        if (lastTime != endTime) {
                            //最后时间比结束时间早，添加缺失的数据
                            fillTimeGaps(lastTime, endTime, userId, terminalId, date, sleepList, true);
                        }
                    }
                }
            }
        }
        // When nothing matched, buildDefaultList builds the whole padded range from the identity
        // values in the where pairs; it can return null, which is then returned to the caller.
        if (isFill) {
            if (sleepList.size() == 0) {
                //缺失的数据把身份标识copy到所有数据里面
                sleepList = buildDefaultList(tableName, whereCause, whereValues, startDate, endDate);
            }
        }
        if (sleepList != null && sleepList.size() > 0) {
            // Only the last entry carries realCount, so a caller can tell a fully padded list (0)
            // from one holding real rows. For example, 3 stored days in a 7-day range give 7
            // entries with realCount 3 on the last.
            sleepList.get(sleepList.size() - 1).setRealCount(size_old);
        }
        // The cursor is closed only after all reads, including the isLast and column reads inside
        // the loop.
        if (cursor != null) {
            cursor.close();
        }
        return sleepList;
    }

    /**
     * 创建缺省的List<Sleep>
     *
     * @param tableName   表名
     * @param whereCause  参数
     * @param whereValues 参数值
     * @param startDate   填充起始日期或者起始时间
     * @param endDate     填充结束日期或者结束时间
     * @return 填充好的数据
     */
    private static ArrayList<Sleep> buildDefaultList(String tableName,
                                                     String[] whereCause, String[] whereValues, String startDate, String endDate) {
        // whereCause and whereValues are read as pairs by index, so unequal lengths return null
        // instead of pairing the wrong values.
        if (whereCause.length != whereValues.length) {
            return null;
        }
        ArrayList<Sleep> sleepList = new ArrayList<Sleep>();
        // Identity fields default to the empty string when their column is absent from the where
        // pairs; date is only used by the hour table, whose entries all share it.
        String userId = "", terminalId = "", date = "";
        for (int i = 0; i < whereCause.length; i++) {
            if (whereCause[i].equals("userId")) {
                userId = whereValues[i];
            }
            if (whereCause[i].equals("terminalId")) {
                terminalId = whereValues[i];
            }
            if (whereCause[i].equals("date")) {
                date = whereValues[i];
            }
        }
        if ("lkl_sleeping_original".equals(tableName)) {
            Sleep sleep = new Sleep();
            sleep.setUserId(userId);
            sleep.setTerminalId(terminalId);
            sleep.setDate(date);
            // The hour list is seeded with hour 0 and then filled from startTime+1 to endTime, so
            // with startDate "0" and endDate "23" it holds 24 entries, hours 0 to 23.
            sleep.setTime(0);
            sleepList.add(sleep);
            //添加缺失数据
            int startTime = 0, endTime = 23;
            // If a bound is not a number, that bound and any after it keep their defaults of 0 and
            // 23.
            try {
                startTime = Integer.parseInt(startDate);
                endTime = Integer.parseInt(endDate);
            } catch (Exception e) {
                e.getMessage();
                LogUtil.logEmpty();
            }

            fillTimeGaps(startTime, endTime, userId, terminalId, date, sleepList, true);
        }
        if ("lkl_sleeping_day".equals(tableName)) {
            // The day list needs both range ends; without them null is returned. Otherwise it
            // holds startDate followed by every later day through endDate.
            if (!StringUtil.isBlank(startDate) && !StringUtil.isBlank(endDate)) {
                Sleep sleep = new Sleep();
                sleep.setUserId(userId);
                sleep.setTerminalId(terminalId);
                sleep.setDate(startDate);
                sleepList.add(sleep);
                //添加缺失数据
                fillDays(startDate, endDate, userId, terminalId, sleepList, true);
            } else {
                sleepList = null;
            }
        }
        // A table name matching neither branch yields an empty list, not null.
        return sleepList;
    }

    /**
     * 创建空sleep
     *
     * @param type       范围表类型
     * @param userId     用户名
     * @param terminalId 设备号
     * @param date       日期
     * @param time       时间（点）
     * @return 返回创建好的sleep
     */
    private static Sleep createSleep(boolean type, String userId, String terminalId, String date, int time) {
        // Builds a placeholder carrying only identity and date. time is set only for the hour
        // table (type true), and the sleep totals are left as a new Sleep has them.
        Sleep sleep = new Sleep();
        sleep.setUserId(userId);
        sleep.setTerminalId(terminalId);
        sleep.setDate(date);
        if (type) {
            sleep.setTime(time);
        }
        return sleep;
    }

    /**
     * cursor转bean
     */
    private static Sleep cursorToSleep(String tableName, boolean isNoQuarter, Cursor cursor) {
        // Columns are looked up by name, so this works both on full rows and on querySum's aliased
        // aggregate columns. isNoQuarter skips the hour-table columns, which querySum's projection
        // does not include and getColumnIndex would not find.
        Sleep sleep = new Sleep();
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String terminalId = cursor.getString(cursor.getColumnIndex("terminalId"));
        String date = cursor.getString(cursor.getColumnIndex("date"));
        int totalSleep = cursor.getInt(cursor.getColumnIndex("totalSleep"));
        int deepSleep = cursor.getInt(cursor.getColumnIndex("deepSleep"));
        int shallowSleep = cursor.getInt(cursor.getColumnIndex("shallowSleep"));
        int awareSleep = cursor.getInt(cursor.getColumnIndex("awareSleep"));
        int activityTime = cursor.getInt(cursor.getColumnIndex("activityTime"));
        sleep.setUserId(userId);
        sleep.setTerminalId(terminalId);
        sleep.setDate(date);
        sleep.setTotalSleep(totalSleep);
        sleep.setDeepSleep(deepSleep);
        sleep.setShallowSleep(shallowSleep);
        sleep.setAwareSleep(awareSleep);
        sleep.setActivityTime(activityTime);
        if (tableName.equals("lkl_sleeping_original") && !isNoQuarter) {
            int time = cursor.getInt(cursor.getColumnIndex("time"));
            int quarter0 = cursor.getInt(cursor.getColumnIndex("quarter0"));
            int quarter1 = cursor.getInt(cursor.getColumnIndex("quarter1"));
            int quarter2 = cursor.getInt(cursor.getColumnIndex("quarter2"));
            int quarter3 = cursor.getInt(cursor.getColumnIndex("quarter3"));
            boolean isAnalysis = cursor.getInt(cursor.getColumnIndex("isAnalysis")) == 1;
            boolean isUpload = cursor.getInt(cursor.getColumnIndex("isUpload")) == 1;
            sleep.setTime(time);
            sleep.setQuarter0(quarter0);
            sleep.setQuarter1(quarter1);
            sleep.setQuarter2(quarter2);
            sleep.setQuarter3(quarter3);
            sleep.setAnalysis(isAnalysis);
            sleep.setUpload(isUpload);
        }
        return sleep;
    }

    /**
     * 填充日数据
     *
     * @param preDate     前有数据的日期
     * @param currentDate 这个有数据的日期
     * @param userId
     * @param terminalId
     * @param sleepList
     * @param goUntial    true到当前日期填充满
     */
    private static void fillDays(String preDate, String currentDate, String userId,
                                 String terminalId, ArrayList<Sleep> sleepList, boolean goUntial) {
        // The gap comes from DateUtil.daysBetween on the two yyyy-MM-dd strings. With goUntial
        // false, the subtrahend of 1 leaves out currentDate, which the caller adds as a real row;
        // with true, currentDate is included. For example, with a gap of 3, false adds preDate
        // plus 1 and 2 days, and true adds plus 1, 2 and 3.
        long interval = DateUtil.daysBetween(currentDate, preDate, "yyyy-MM-dd");
        long subtrahend = 1;
        if (goUntial) {
            subtrahend = 0;
        }
        if (interval > subtrahend) {
            for (int i = 0; i < interval - subtrahend; i++) {
                String date = DateUtil.addDays(preDate, i + 1, "yyyy-MM-dd");
                // A blank result from addDays is replaced by a fixed placeholder string so the
                // entry still has a non-blank date.
                if (StringUtil.isBlank(date)) {
                    date = "0000-00-00";
                }
                Sleep s = createSleep(false, userId, terminalId, date, 0);
                sleepList.add(s);
            }
        }
    }

    /**
     * 填充时间范围的数据
     *
     * @param preTime     前有数据的时间
     * @param currentTime 这有数据的时间
     * @param userId
     * @param terminalId
     * @param date
     * @param sleepList
     * @param goUntial    true到当前时间填充满
     */
    private static void fillTimeGaps(int preTime, int currentTime, String userId, String terminalId,
                                     String date, ArrayList<Sleep> sleepList, boolean goUntial) {
        // Same gap rule as fillDays, on plain integers: from preTime 3 to currentTime 7, false
        // adds hours 4, 5 and 6, and true also adds 7. A currentTime not greater than preTime adds
        // nothing.
        long interval = currentTime - preTime;
        long subtrahend = 1;
        if (goUntial) {
            subtrahend = 0;
        }
        if (interval > subtrahend) {
            for (int i = 0; i < interval - subtrahend; i++) {
                //添加缺失时间点的数据
                Sleep s = createSleep(true, userId, terminalId, date, preTime + i + 1);
                sleepList.add(s);
            }
        }
    }

    /**
     * 根据传来的参数更新sleep
     *
     * @param tableName 表名
     * @param keys      要更新的参数
     * @param values    要更新的参数值
     * @param whereCase 提供更新条件的sleep
     */
    public final synchronized void updateSleep(
            String tableName, String[] keys, String[] values, Sleep whereCase) {
        // Returns without writing when keys, the identity Sleep or values are missing or empty.
        // keys and values are paired by index, so values needs at least as many entries as keys.
        if (keys == null || whereCase == null) {
            return;
        }
        if (keys.length == 0 || values == null || values.length == 0) {
            return;
        }
        String[] mWhereCause, mWhereValues;
        // The identity Sleep supplies the same key columns saveSleep uses, so the update reaches
        // the row saveSleep wrote for that record.
        if (tableName.equals("lkl_sleeping_original")) {
            //拼接查询条件
            mWhereCause = new String[]{"userId", "terminalId", "date", "time"};
            mWhereValues = new String[]{whereCase.getUserId(),
                    whereCase.getTerminalId(), whereCase.getDate(),
                    whereCase.getTime() + ""};
        } else {
            mWhereCause = new String[]{"userId", "terminalId", "date"};
            mWhereValues = new String[]{whereCase.getUserId(),
                    whereCase.getTerminalId(), whereCase.getDate()};
        }
        updateWhere(tableName, keys, values, mWhereCause, mWhereValues);
    }

    /**
     * 根据所给参数更新睡眠数据
     *
     * @param whereCause  where参数
     * @param whereValues where参数值
     * @param keys        更新参数的数组
     * @param updateValue 要更新的参数值数组
     */
    private synchronized void updateWhere(String tableName, String[] keys,
                                          String[] updateValue, String[] whereCause, String[] whereValues) {
        // With no where columns the method returns without writing, so an empty condition never
        // reaches db.update and cannot change every row.
        if (whereCause.length == 0) {
            return;
        }
        StringBuilder where = new StringBuilder();
        //拼接where条件
        for (int i = 0; i < whereCause.length; i++) {
            where.append(whereCause[i] + " = ?");
            if (i != whereCause.length - 1) {
                where.append(" and ");
            }
        }
        ContentValues values = new ContentValues();
        for (int i = 0; i < keys.length; i++) {
            // Each value is stored as text; SQLite's integer column affinity turns numeric text
            // such as "1" into the integer 1, so cursorToSleep's flag comparison with 1 still
            // holds.
            values.put(keys[i], updateValue[i]);
        }
        db.update(tableName, values, where.toString(), whereValues);
    }

    /**
     * 查询合计的睡眠
     *
     * @param tableName   表名
     * @param whereCause  参数
     * @param whereValues 参数对应的值
     * @param column      范围条件的字段
     * @param startDate   起始时间
     * @param endDate     结束时间
     * @param orderBy     排序的字段
     * @return 汇总的睡眠
     */
    public final synchronized Sleep querySum(String tableName, String[] whereCause, String[] whereValues,
                                             String column, String startDate, String endDate, String orderBy) {
        // Returns null on an empty whereCause for the same reason as queryList: the between clause
        // needs an equality condition after its trailing " and ".
        if (whereCause.length == 0) {
            return null;
        }
        StringBuilder where = new StringBuilder();
        //放置时间条件
        where.append(buildBetweenClause(column, startDate, endDate));
        //放置其他条件
        for (int i = 0; i < whereCause.length; i++) {
            where.append(whereCause[i] + " = ?");
            if (i != whereCause.length - 1) {
                where.append(" and ");
            }
        }
        // The sums are aliased back to the plain column names so cursorToSleep can read them by
        // name, and count(*) gives how many rows were summed. With no GROUP BY, SQLite returns a
        // single aggregate row, so the loop sets sleep once.
        String[] columns = new String[]{"userId as userId", "terminalId as terminalId",
                "date as date", "sum(totalSleep) as totalSleep", "sum(deepSleep) as deepSleep",
                "sum(shallowSleep) as shallowSleep", "sum(awareSleep) as awareSleep",
                "sum(activityTime) as activityTime", "count(*) as realCount"};
        Cursor cursor = db.query(tableName, columns, where.toString(), whereValues,
                null, null, orderBy);
        Sleep sleep = null;

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                sleep = cursorToSleep(tableName, true, cursor);
                int realCount = cursor.getInt(cursor.getColumnIndex("realCount"));
                sleep.setRealCount(realCount);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return sleep;
    }

    /**
     * 创建between语句
     *
     * @param column    字段
     * @param lowValue  低边界值
     * @param highValue 高边界值
     * @return between语句
     */
    private static String buildBetweenClause(String column,
                                             String lowValue, String highValue) {
        // Returns either an empty string or "column BETWEEN low AND high and ", which always ends
        // with " and " so the caller's equality conditions can follow. Only the date column gets
        // quotes; others such as time are written as numbers. For example ("time", "8", "20")
        // gives time BETWEEN 8 AND 20 and, inclusive at both ends.
        StringBuilder sql = new StringBuilder();
        if (StringUtil.isValid(column) && StringUtil.isValid(lowValue)
                && StringUtil.isValid(highValue)) {
            sql.append(column);
            sql.append(" BETWEEN ");
            if (column.equals("date")) {
                sql.append("'");
            }
            sql.append(lowValue);
            if (column.equals("date")) {
                sql.append("'");
            }
            sql.append(" AND ");
            if (column.equals("date")) {
                sql.append("'");
            }
            sql.append(highValue);
            if (column.equals("date")) {
                sql.append("'");
            }
            sql.append(" and ");
        }
        return sql.toString();
    }

    /**
     * 指定日期是否有睡眠
     *
     * @param tableName  表名
     * @param userId     用户名
     * @param terminalId 设备号
     * @param sleepDate  睡眠日期
     * @param sleepTime  睡眠时间（点）日级表index为0
     * @return true为有数据
     */
    private boolean exists(String tableName, String userId,
                           String terminalId, String sleepDate, int sleepTime) {
        // A blank userId, terminalId or sleepDate reports false without querying, which sends
        // saveSleep down the insert path.
        boolean result = false;
        if (StringUtil.isBlank(userId) || StringUtil.isBlank(terminalId)
                || StringUtil.isBlank(sleepDate)) {
            return result;
        }
        StringBuilder where = new StringBuilder();
        //放置其他条件
        String whereCause = "userId = ? and terminalId = ? and date = ?";
        where.append(whereCause);
        // The day table binds three values. The hour table swaps in a four-slot array and adds the
        // time condition, and slots 0 to 2 are filled after that swap so they land in whichever
        // array is in use.
        String[] whereValues = new String[3];
        if (tableName.equals("lkl_sleeping_original")) {
            whereValues = new String[4];
            where.append(" and time = ?");
            whereValues[3] = String.valueOf(sleepTime);
        }
        whereValues[0] = userId;
        whereValues[1] = terminalId;
        whereValues[2] = sleepDate;
        Cursor cursor = db.query(tableName, null, where.toString(), whereValues,
                null, null, null);
        if (cursor.getCount() > 0) {
            result = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }
}
