/*
 * Turns per-user, per-device sport and sleep records into chart data. Range builders make maps of
 * START_DATE and END_DATE strings in yyyy-MM-dd form, newest first, with weeks running Monday to
 * Sunday and months from the first to the last day. They read the earliest synced date kept in
 * LklPreferences to decide how far back to look. Query methods pass these bounds to HealthSportDao
 * or HealthSleepingDao and, for charts, reverse the order so results run oldest first. The Bar
 * converters and formatBarLabel are instance methods reached through getInstance; the other
 * methods are static, including calorie, age and offset helpers.
 */
package com.fenvetix.triplink.common;

import android.os.Build;

import com.fenvetix.library.util.DateUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.Sleep;
import com.fenvetix.platform.bean.Sport;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.dao.HealthSleepingDao;
import com.fenvetix.platform.dao.HealthSportDao;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.ui.module.holographlibrary.Bar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 健康数据库工具类
 */

public class HealthDataManager {

	/**
	 * Indexed Monday at 0 through Sunday at 6; formatBarLabel maps the day-of-week value 1
	 * (Sunday) to index 6 and values 2 to 7 to dow-2.
	 */
	private final String[] weekNames = {"一","二","三","四","五","六","日"};
	
	//供 HealthDataManager$InstanceHolder 创建单例
	HealthDataManager(byte b) {
		// Delegates to the private no-arg constructor; this package-private overload lets
		// HealthDataManager$InstanceHolder create the one shared instance while other classes
		// cannot call new.
		this();
	}
	
	public static HealthDataManager getInstance() {
		// The holder class is initialized on first access, so the instance is created lazily, and
		// JVM class-initialization rules make that creation happen once.
		return HealthDataManager$InstanceHolder.instance;
	}
	
	private HealthDataManager() {
    }
	
	//查询三个月的运动日记录：fragmentCnt 每加1往前推三个月
	public static ArrayList<Sport> querySportMonthly(String cyId, String deviceId, int fragmentCnt) {
		String[] keys = {"userId","terminalId"};
		String[] values = {cyId,deviceId};
		ArrayList<Sport> queryList = new ArrayList<Sport>();
		
		Calendar calendar = Calendar.getInstance();
		Date now = new Date();
		calendar.setTime(now);
		// Goes back two months plus three per fragment, so each window starts on the first of the
		// oldest of its three months.
		calendar.add(Calendar.MONTH, -2-fragmentCnt*3);
		Date betweenStart = calendar.getTime();
		String betweenStartFrmt = DateUtil.formatDate(betweenStart, "yyyy-MM");
		betweenStartFrmt += "-01"; //月初
		
		// Key under which the earliest synced sport date is stored per user and device;
		// hasSyncedSince builds the same key for fType 0.
		String pf = String.format("%s_%s_Sport_Date", cyId, deviceId);
		String earliestSyncDate = LklPreferences.getInstance().getString(pf);
		if (StringUtil.isValid(earliestSyncDate)) {
			// A non-negative result is read as the earliest synced date not being before the window
			// start, and the start is then pulled to four days before that sync date.
			long diffStart = DateUtil.daysBetween(earliestSyncDate, betweenStartFrmt, "yyyy-MM-dd");
			if (diffStart >= 0) {//以最早同步日期前4天为起始日期
				betweenStartFrmt = DateUtil.addDays(earliestSyncDate, -4, "yyyy-MM-dd");
			}
		}
		String betweenEndFrmt = null;
		if (fragmentCnt == 0) {//当前月份：结束日期为今天往后两天
			Date tomorrow = new Date();
			String today = DateUtil.formatDate(tomorrow, "yyyy-MM-dd");
			today = DateUtil.addDays(today, 2, "yyyy-MM-dd");
			betweenEndFrmt = today;
		}
		else {//历史月份
			// Lands on the month three per fragment back, the newest month of this window. The
			// calendar is reset to it so getActualMaximum reads that month's length.
			Date twoMonthDay = shiftMonths(-fragmentCnt*3);
			calendar.setTime(twoMonthDay);
			betweenEndFrmt = DateUtil.formatDate(twoMonthDay, "yyyy-MM");
			int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			// getActualMaximum is always 28 to 31, so the appended day has two digits and the
			// string keeps the yyyy-MM-dd shape.
			betweenEndFrmt += "-" + maxDay;
		}
		LogUtil.logLine("querySportDetail", "三个月日记录：start-end" + betweenStartFrmt + "/" + betweenEndFrmt);
		
		// The DAO result replaces the empty list created above; keys and values pair up by index
		// as userId=cyId and terminalId=deviceId.
		queryList = HealthSportDao.getInstance().querySportList("lkl_sport_day", keys, values,
						"date",
						betweenStartFrmt, betweenEndFrmt,//betweenStart~betweenEnd
						null, null,//no lessThan~greaterThan
						"date", true);//按照日期排序
		
		return queryList;
	}
	
	/**
	 * 运动图表：获取区间内的健康日记录统计，用于图表展示；侧重过去一年中的某个时段的图表
	 * @param fType 图表类型：1-周图；2-月图
	 */
	public static ArrayList<Sport> querySportRange(String cyId, String deviceId, int fType, int fPageObject) {
		String[] keys = {"userId","terminalId"};
		String[] values = {cyId,deviceId};
		ArrayList<Sport> queryList = new ArrayList<Sport>();
		
		ArrayList<HashMap<String, String>> dateRanges = new ArrayList<HashMap<String, String>>();
		if (fType == 1) {//周图表：从本周往前的 周图
			// The 0 selects the sport sync-date key in hasSyncedSince.
			dateRanges = buildWeekRanges(cyId, deviceId, 0, fPageObject);
		}
		else if (fType == 2) {//月图表：从本月往前的 月图
			dateRanges = buildMonthRanges(cyId, deviceId, 0, fPageObject);
		}
		
		//由远及近，保证图表线是从远到近的
		for (int i=dateRanges.size()-1; i >= 0; i--) {
			HashMap<String, String> range = dateRanges.get(i);
			String start = range.get(""+START_DATE);
			String end = range.get(""+END_DATE);
			
			// Produces one summed Sport per range. Its date is then overwritten with the label
			// format that formatBarLabel expects for that chart type.
			Sport sumBetween = HealthSportDao.getInstance().querySportSum("lkl_sport_day", keys, values,
					"date",
					start, end,//betweenStart~betweenEnd
					"date");
			if (fType == 1) {//周图表：以周起止日期为日期
				sumBetween.setDate(start + "/" + end);
			}
			else if (fType == 2) {//月图表：月的第一天
				sumBetween.setDate(start);
			}
			queryList.add(sumBetween);
		}
		return queryList;
	}
	
	//查询近三个月的睡眠日记录
	public static ArrayList<Sleep> querySleepMonthly(String cyId, String deviceId, int fragmentCnt) {
		String[] keys = {"userId","terminalId"};
		String[] values = {cyId,deviceId};
		ArrayList<Sleep> queryList = new ArrayList<Sleep>();
		
		Calendar calendar = Calendar.getInstance();
		Date now = new Date();
		calendar.setTime(now);
		// Goes back two months plus three per fragment, so each fragment spans three calendar
		// months.
		calendar.add(Calendar.MONTH, -2-fragmentCnt*3);
		Date betweenStart = calendar.getTime();
		String betweenStartFrmt = DateUtil.formatDate(betweenStart, "yyyy-MM");
		betweenStartFrmt += "-01"; //月初
		
		// Same per-user, per-device key pattern that hasSyncedSince reads when fType is 1.
		String pf = String.format("%s_%s_Sleep_Date", cyId, deviceId);
		String earliestSyncDate = LklPreferences.getInstance().getString(pf);
		if (StringUtil.isValid(earliestSyncDate)) {
			long diffStart = DateUtil.daysBetween(earliestSyncDate, betweenStartFrmt, "yyyy-MM-dd");
			if (diffStart >= 0) {//以最早同步日期前4天为起始日期
				betweenStartFrmt = DateUtil.addDays(earliestSyncDate, -4, "yyyy-MM-dd");
			}
		}
		String betweenEndFrmt = null;
		if (fragmentCnt == 0) {//当前月份：结束日期为今天往后两天
			Date tomorrow = new Date();
			String today = DateUtil.formatDate(tomorrow, "yyyy-MM-dd");
			today = DateUtil.addDays(today, 2, "yyyy-MM-dd");
			betweenEndFrmt = today;
		}
		else {//历史月份
			// As in the sport version, this is the newest month of the window; the calendar is
			// moved to it before its length is read.
			Date twoMonthDay = shiftMonths(-fragmentCnt*3);
			calendar.setTime(twoMonthDay);
			betweenEndFrmt = DateUtil.formatDate(twoMonthDay, "yyyy-MM");
			int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			betweenEndFrmt += "-" + maxDay;
		}
		LogUtil.logLine("querySleepDetail", "三个月日记录：start-end" + betweenStartFrmt + "/" + betweenEndFrmt);
		
		queryList = HealthSleepingDao.getInstance().queryList("lkl_sleeping_day", keys, values,
						"date",//between
						betweenStartFrmt, betweenEndFrmt,
						null, null,
						"date", true);//按照日期排序
			
		return queryList;
	}
	
	/**
	 * Sleep counterpart of querySportRange, with the same ranges and oldest-first order. It builds
	 * with fType 1, so the sleep sync date decides how far back to look, and each entry is a
	 * summed Sleep labelled for its chart type.
	 */
	public static ArrayList<Sleep> querySleepRange(String cyId, String deviceId, int fType, int fPageObject) {
		String[] keys = {"userId","terminalId"};
		String[] values = {cyId,deviceId};
		ArrayList<Sleep> queryList = new ArrayList<Sleep>();
		
		ArrayList<HashMap<String, String>> dateRanges = new ArrayList<HashMap<String, String>>();
		if (fType == 1) {//周图表：从本周往前的 周图
			dateRanges = buildWeekRanges(cyId, deviceId, 1, fPageObject);
		}
		else if (fType == 2) {//月图表：从本月往前的 月图
			dateRanges = buildMonthRanges(cyId, deviceId, 1, fPageObject);
		}
		
		//由远及近，保证图表线是从远到近的
		for (int i=dateRanges.size()-1; i >= 0; i--) {
			HashMap<String, String> range = dateRanges.get(i);
			String start = range.get(""+START_DATE);
			String end = range.get(""+END_DATE);
			
			Sleep sumBetween = HealthSleepingDao.getInstance().querySum("lkl_sleeping_day", keys, values,
					"date",
					start, end,//betweenStart~betweenEnd
					"date");
			if (fType == 2) {//月图：第一天
				sumBetween.setDate(start);
			}
			else if (fType == 1) {//周图：以周起止日期为日期
				sumBetween.setDate(start + "/" + end);
			}
			queryList.add(sumBetween);
		}
		return queryList;
	}
	
	/**
	 * 周图表：根据查询页面生成各周的起止日期
	 * @param fType 同步数据日期map所用的key，0-运动；1-睡眠
	 * @param fPageObject 0表示当前12周的数据，1表示往前推12周的数据
	 */
	private final static String START_DATE = "START_DATE";
	/**
	 * Map keys used by every range builder and reader here; the ""+ prefixes elsewhere produce the
	 * same strings.
	 */
	private final static String END_DATE = "END_DATE";
	/**
	 * Builds Monday-to-Sunday week ranges, newest first. Page 0 starts with the two weeks after
	 * the current one, then adds the current week. If the sync date covers the current week's
	 * start, four earlier weeks follow. Otherwise it steps back up to eleven weeks, adding each
	 * one; at the first covered week it adds that week plus four more and returns. If no week is
	 * covered, the current week and eleven older weeks are returned.
	 */
	private static ArrayList<HashMap<String, String>> buildWeekRanges(String cyId, String deviceId, int fType, int fPageObject) {
		ArrayList<HashMap<String, String>> dateRanges = new ArrayList<HashMap<String, String>>();
		Calendar calendar = Calendar.getInstance();
		Date now = new Date();
		calendar.setTime(now);
		// The code treats 1 as Sunday and 2 to 7 as Monday to Saturday.
		int dayWeek = DateUtil.getDayOfWeek();
		Date today = new Date();
		String todayDate = DateUtil.formatDate(today, "yyyy-MM-dd");
		String startDate = null;
		String endDate = null;
		HashMap<String, String> result = new HashMap<String, String>();

		//先定义本周的起止日期
		if (dayWeek == 1) {//星期天
			// Each page steps back twelve weeks, or 84 days.
			String sundayDate = DateUtil.addDays(todayDate, -fPageObject*12*7, "yyyy-MM-dd");
			startDate = DateUtil.addDays(sundayDate, -6, "yyyy-MM-dd");
			endDate = sundayDate;
		}
		else {
			// For Monday to Saturday, start goes back to Monday and end goes forward to Sunday. On
			// a Wednesday (4) that is today minus 2 and today plus 4, each shifted back 84 days
			// per page.
			startDate = DateUtil.addDays(todayDate, -(dayWeek-2+fPageObject*12*7), "yyyy-MM-dd");
			endDate = DateUtil.addDays(todayDate, 8-dayWeek-fPageObject*12*7, "yyyy-MM-dd");
		}
		//本周起始日期是否已有同步数据
		boolean syncedLastMoment = true;
		
		if (fPageObject == 0) {//首页额外加入往后两周
			// Offsets of 14 and 7 add the week after next and then next week, ahead of the current
			// week, which keeps the list newest first.
			result = buildDateRange(startDate, endDate, 14);
			dateRanges.add(result);
			result = buildDateRange(startDate, endDate, 7);
			dateRanges.add(result);
		}
		// startDate and endDate already include the page shift, so the current week is used as is.
		result = buildDateRange(startDate, endDate, 0);
		syncedLastMoment = hasSyncedSince(cyId,deviceId,fType, startDate);
		dateRanges.add(result);
		if (syncedLastMoment == false) {//本周没有同步数据，则逐周往前查找，找到后再补充往前4周
			// Each unsynced week is still added, so the chart keeps the empty weeks between now
			// and the data.
			for (int i=0;i<11;i++) {
				result = buildDateRange(startDate, endDate, -(1+i)*7);
				boolean hasSynced = hasSyncedSince(cyId, deviceId, fType, result.get(""+START_DATE));
				if (hasSynced) {
					dateRanges.add(result);
					dateRanges.add(buildDateRange(startDate, endDate, -(2+i)*7));
					dateRanges.add(buildDateRange(startDate, endDate, -(3+i)*7));
					dateRanges.add(buildDateRange(startDate, endDate, -(4+i)*7));
					dateRanges.add(buildDateRange(startDate, endDate, -(5+i)*7));
					return dateRanges;
				}
				else {
					dateRanges.add(result);
				}
			}
		}
		
		//本周已有同步数据，补充往前4周
		if (syncedLastMoment) {
			// Adds the four weeks before the current week, or before the paged week when
			// fPageObject is above 0.
			dateRanges.add(buildDateRange(startDate, endDate, -7));
			dateRanges.add(buildDateRange(startDate, endDate, -14));
			dateRanges.add(buildDateRange(startDate, endDate, -21));
			dateRanges.add(buildDateRange(startDate, endDate, -28));
		}
		
		return dateRanges;
	}
	
	/**
	 * Reads the earliest synced date for sport (fType 0) or sleep (fType 1) from LklPreferences.
	 * Returns true when DateUtil.daysBetween from that date to startDate is not negative, the same
	 * test the monthly queries use.
	 */
	private static boolean hasSyncedSince(String cyId, String deviceId, int fType, String startDate) {
		String pfKeyFormat = "";
		if (fType == 0) {
			pfKeyFormat = "%s_%s_Sport_Date";
		}
		else if (fType == 1) {
			pfKeyFormat = "%s_%s_Sleep_Date";
		}
		
		String pf = String.format(pfKeyFormat, cyId, deviceId);
		String earliestSyncDate = LklPreferences.getInstance().getString(pf);
		long days = DateUtil.daysBetween(earliestSyncDate, startDate, "yyyy-MM-dd");

		return days >= 0;
	}
	
	/**
	 * Shifts both ends of a range by deltaDays, where a negative value moves back, and returns a
	 * new map.
	 */
	private static HashMap<String, String> buildDateRange(String start, String end, int deltaDays) {
		HashMap<String, String> ret = new HashMap<String, String>();
		String startDate = start;
		String endDate = end;
		
		endDate = DateUtil.addDays(endDate, deltaDays, "yyyy-MM-dd");
		startDate = DateUtil.addDays(startDate, deltaDays, "yyyy-MM-dd");
		ret.put(""+END_DATE, endDate);
		ret.put(""+START_DATE, startDate);
		
		return ret;
	}

	//周图：当前的 周一和周日
	// fPageObject = 0 当周； 1 上周
	public static HashMap<String,String> getWeekRange(int fPageObject) {
		int dayWeek = DateUtil.getDayOfWeek();
		Date today = new Date();
		String todayDate = DateUtil.formatDate(today, "yyyy-MM-dd");
		String startDate = null;
		String endDate = null;
		HashMap<String, String> result = new HashMap<String, String>();

		if (dayWeek == 1) {//星期天
			String sundayDate = DateUtil.addDays(todayDate, -fPageObject*7, "yyyy-MM-dd");
			startDate = DateUtil.addDays(sundayDate, -6, "yyyy-MM-dd");
			endDate = sundayDate;
		}
		else {
			startDate = DateUtil.addDays(todayDate, -(dayWeek-2+fPageObject*7), "yyyy-MM-dd");
			endDate = DateUtil.addDays(todayDate, 8-dayWeek-fPageObject*7, "yyyy-MM-dd");
		}
		result.put(""+START_DATE, startDate);
		result.put(""+END_DATE, endDate);
		
		return result;
	}
	//获取周偏移量，已支持日历中记录 在当前周的 偏移量，相对最近一天的偏移周--0表示 当前这一周或7天
	public static int getWeekOffset(String date, String formatter) {
		Calendar calendar = Calendar.getInstance();
		Date today = DateUtil.parseDate(date, formatter);
		calendar.setTime(today);
		int dayCode = calendar.get(Calendar.DAY_OF_WEEK);
		if (dayCode != Calendar.SUNDAY) {//不是周日
			date = DateUtil.addDays(date, 8-dayCode, "yyyy-MM-dd");
		}
		// Sunday of the current week, taken from getWeekRange(0).
		String offsetDate = getWeekRange(0).get(""+END_DATE);
		long days = DateUtil.daysBetween(offsetDate, date, formatter);
		int weekOffset = (int)(days / 7);
		return weekOffset;
	}
	/**
	 * Returns the number of calendar months from date's month to the current month, ignoring days.
	 * Calendar.MONTH is zero-based, so a November date (10) of last year, seen in February (1),
	 * gives 1*12 + 1 - 10 = 3.
	 */
	public static int getMonthOffset(String date, String formatter) {
		Calendar calendar = Calendar.getInstance();
		Date today = DateUtil.parseDate(date, formatter);
		calendar.setTime(today);
		// Both year and month are compared, so dates in a different year include the year gap.
		int fragmentMonth = calendar.get(Calendar.MONTH);
		int fragmentYear = calendar.get(Calendar.YEAR);
		calendar.setTime(new Date());
		int monthOffset = (calendar.get(Calendar.YEAR) - fragmentYear) * 12 + calendar.get(Calendar.MONTH) - fragmentMonth;
		return monthOffset;
	}

	/**
	 * 月图表：根据查询页面生成各月的起止日期
	 */
	private static ArrayList<HashMap<String, String>> buildMonthRanges(String cyId, String deviceId, int fType, int fPageObject) {
		ArrayList<HashMap<String, String>> dateRanges = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> result = new HashMap<String, String>();
		boolean syncedLastMoment = true;
		
		if (fPageObject == 0) {
			result = getMonthRange(2);
			dateRanges.add(result);
			result = getMonthRange(1);
			dateRanges.add(result);
		}
		// Negative offsets move back, so page 1 starts twelve months ago.
		result = getMonthRange(-fPageObject*12);
		syncedLastMoment = hasSyncedSince(cyId,deviceId,fType, result.get(""+START_DATE));
		dateRanges.add(result);
		if (syncedLastMoment == false) {//本月没有同步数据，则逐月往前查找，找到后再补充往前4月
			for (int i=0;i<11;i++) {
				result = getMonthRange(-(1+i+fPageObject*12));
				boolean hasSynced = hasSyncedSince(cyId, deviceId, fType, result.get(""+START_DATE));
				if (hasSynced) {
					dateRanges.add(result);
					dateRanges.add(getMonthRange(-(2+i+fPageObject*12)));
					dateRanges.add(getMonthRange(-(3+i+fPageObject*12)));
					dateRanges.add(getMonthRange(-(4+i+fPageObject*12)));
					dateRanges.add(getMonthRange(-(5+i+fPageObject*12)));
					return dateRanges;
				}
				else {
					// Builds the same range as result; the unsynced month is kept so gaps still
					// show on the chart.
					dateRanges.add(getMonthRange(-(1+i+fPageObject*12))); 
				}
			}
		}
		
		if (syncedLastMoment) {
			dateRanges.add(getMonthRange(-(1+fPageObject*12)));
			dateRanges.add(getMonthRange(-(2+fPageObject*12)));
			dateRanges.add(getMonthRange(-(3+fPageObject*12)));
			dateRanges.add(getMonthRange(-(4+fPageObject*12)));
		}
		return dateRanges;
	}
	/**
	 * The parameter is a signed month offset from now, not a page number. Positive values look
	 * ahead, so buildMonthRanges passes 2 and 1 for future months, and callers negate page
	 * numbers.
	 */
	public static HashMap<String,String> getMonthRange(int fPageObject) {
		Date targetDate = shiftMonths(fPageObject);
		String date = DateUtil.formatDate(targetDate, "yyyy-MM");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(targetDate);
		int dayInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		String startDate = date + "-01";
		// The last day is 28 to 31, so it always has two digits.
		String endDate = date + "-" + dayInMonth;
		HashMap<String, String> result = new HashMap<String, String>();
		result.put(""+END_DATE, endDate);
		result.put(""+START_DATE, startDate);
		return result;
	}
	
	//当前日期按月偏移
	private static Date shiftMonths(int monthsDelta) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		if (monthsDelta != 0) {
			calendar.add(Calendar.MONTH, monthsDelta);
		}
		return calendar.getTime();
	}
	
	/**
	 * 将睡眠记录转换为柱状图的柱数据：时间、睡眠时长
	 * @param type 0-日；1-周；2-月
	 */
	public final ArrayList<Bar> toSleepBars(int type, ArrayList<Sleep> mSportList) {
		ArrayList<Bar> mBarArrayList = null;
		boolean hasDashedValue = true;
		if (mSportList != null && mSportList.size() > 0) {
			mBarArrayList = new ArrayList<Bar>();
			String text;
			for (int i = 0; i < mSportList.size(); i++) {
				Bar bar = new Bar();
				bar.setTopTextShown(hasDashedValue);
				final Sleep sport = mSportList.get(i);
				final String date = sport.getDate();
				int shallow = sport.getTotalSleep();
				text = formatSleepDuration(shallow);
				bar.select();
				bar.setLabel(text);
				bar.setValue((float)sport.getTotalSleep());
				text = formatBarLabel(type, date);
				bar.setTopText(text);
				mBarArrayList.add(bar);
			}
		}
		return mBarArrayList;
	}
	/**
	 * 根据 总的 睡眠分钟数，格式化时间段
	 */
	public static String formatSleepDuration(int sleepMin) {
		int hours = sleepMin / 60;
		int minutes = sleepMin % 60;
		StringBuilder sb = new StringBuilder();
		if (hours > 0) sb.append(hours+"小时");
		if (minutes > 0) sb.append(minutes+"分");
		if (StringUtil.isBlank(sb.toString())) {//0时0分
			sb.append("0小时");
		}
		return sb.toString();
	}
	
	/**
	 * Same shape as toSleepBars, but for Sport: the bar's value and label are walkCount plus
	 * runCount steps. Returns null for null or empty input.
	 */
	public final ArrayList<Bar> toSportBars(int type, ArrayList<Sport> mSportList) {
		ArrayList<Bar> mBarArrayList = null;
		boolean hasDashedValue = true;
		if (mSportList != null && mSportList.size() > 0) {
			mBarArrayList = new ArrayList<Bar>();
			String text;
			for (int i = 0; i < mSportList.size(); i++) {
				Bar bar = new Bar();
				bar.setTopTextShown(hasDashedValue);
				final Sport sport = mSportList.get(i);
				final String date = sport.getDate();
				int runCount = sport.getRunCount();
				int walkCount = sport.getWalkCount();
				int walkings = walkCount+runCount;
				text = walkings + "步";
				bar.setLabel(text);
				bar.setValue((float)walkings);
				text = formatBarLabel(type, date);
				bar.setTopText(text);
				bar.select();
				mBarArrayList.add(bar);
			}
		}
		return mBarArrayList;
	}
	
	//根据图表类型生成柱的标签：0-日；1-周；2-月
	public final String formatBarLabel(int type, String date) {
		String label = "";
		if (type == 0) {
			Date d1 = DateUtil.parseDate(date, "yyyy-MM-dd");
			Calendar c1 = Calendar.getInstance();
			c1.setTime(d1);
			int day = c1.get(Calendar.DAY_OF_MONTH);
			int dow = DateUtil.getDayOfWeek(d1);
			String week = null;
			if (dow == 1) week = weekNames[6];
			else week = weekNames[dow-2];
			label = day+"日\n周"+week;
		}
		else if (type == 1) {
			if (date.contains("/")) {
				String[] ranges = date.split("/");
				String start = ranges[0];
				String end = ranges[1];
				String[] start_items = start.split("-");
				String month = start_items[1];
				String startDay = start_items[2];
				String[] end_items = end.split("-");
				String endDay = end_items[2];
				label = startDay+"-"+endDay+"\n"+month+"月";
			}
		}
		else if (type == 2) {//yyyy-MM-dd
			String[] items = date.split("-");
			label = items[1]+"月\n"+items[0];
		}
		return label;
	}
	
	/**
	 * 运动详细记录：根据距今天的天数 获取一天内所有运动数据
	 */
	public static ArrayList<Sport> querySportDaysAgo(String cyId, String deviceId, int daysAgo, boolean isReportInset) {
		Date today = new Date();
		String dateFrmt = DateUtil.formatDate(today, "yyyy-MM-dd");
		dateFrmt = DateUtil.addDays(dateFrmt, -daysAgo, "yyyy-MM-dd");
		ArrayList<Sport> ret = querySportOnDate(cyId, deviceId, dateFrmt, isReportInset);
		return ret;
	}
	
	/**
	 * By default reads the raw sport table for that date with time between 0 and 23, ordered by
	 * time. isReportInset switches to the daily table and clears the time bounds and the order
	 * key.
	 */
	private static ArrayList<Sport> querySportOnDate(String cyId, String deviceId, String dateFrmt, boolean isReportInset) {
		String[] keys = {"userId","terminalId","date"};
		String[] values = {cyId,deviceId,dateFrmt};
		String orderKey = "time";
		String tableName = "lkl_sport_original";
		String start = "0";
		String end = "23";
		if (isReportInset) {
			orderKey = "";
			tableName = "lkl_sport_day";
			start = "";
			end = "";
		}
		ArrayList<Sport> queryList = HealthSportDao.getInstance().querySportList(tableName, keys, values,
				"time",
				start, end,//betweenStart~betweenEnd
				null, null,//no lessThan~greaterThan
				orderKey, true);//按照时间排序
		return queryList;
	}

	/**
	 * 睡眠详细记录：根据距今天的天数 获取一天的睡眠数据
	 */
	public static ArrayList<Sleep> querySleepDaysAgo(String cyId, String deviceId, int daysAgo) {
		Date today = new Date();
		String dateFrmt = DateUtil.formatDate(today, "yyyy-MM-dd");
		dateFrmt = DateUtil.addDays(dateFrmt, -daysAgo, "yyyy-MM-dd");
		ArrayList<Sleep> ret = querySleepOnDate(cyId, deviceId, dateFrmt);
		return ret;
	}
	
	/**
	 * 睡眠详情：根据 日期、用户、终端ID 查找睡眠日记录
	 */
	private static ArrayList<Sleep> querySleepOnDate(String cyId, String deviceId, String dateFrmt) {
		String[] keys = {"userId","terminalId","date"};
		String[] values = {cyId,deviceId,dateFrmt};
		ArrayList<Sleep> sleepList = HealthSleepingDao.getInstance().queryList("lkl_sleeping_day", keys, values,
				null, null, null,//no between
				null, null,//no lessThan~greaterThan
				"date", true);//按照日期排序
		return sleepList;
	}
	
	/**
	 * 获取连续两个晚上的睡眠详情：前一天20点之后与当天20点之前的睡眠原始记录
	 */
	public static ArrayList<Sleep> querySleepLastNights(String cyId, String deviceId, int daysAgo) {
		String[] keys = {"userId","terminalId","date"};
		Date today = new Date();
		String todayFrmt = DateUtil.formatDate(today, "yyyy-MM-dd");
		String yesFrmt = DateUtil.addDays(todayFrmt, -daysAgo-1, "yyyy-MM-dd");//前一天
		String[] previousNight = {cyId,deviceId,yesFrmt};
		String dateFrmt = DateUtil.addDays(todayFrmt, -daysAgo, "yyyy-MM-dd");
		String[] currentNight = {cyId,deviceId,dateFrmt};
		ArrayList<Sleep> sleepList = HealthSleepingDao.getInstance().queryList("lkl_sleeping_original", keys,
				previousNight,
				"time",
				"20", "23",//betweenStart~betweenEnd
				null, null,//no lessThan~greaterThan
				"time", true);//按照时间排序
		ArrayList<Sleep> todayList = HealthSleepingDao.getInstance().queryList("lkl_sleeping_original", keys,
				currentNight,
				"time",
				"0", "20",//betweenStart~betweenEnd
				null, null,//no lessThan~greaterThan
				"time", true);//按照时间排序
		// Appending keeps the result in time order across midnight.
		sleepList.addAll(todayList);//当天在后
		return sleepList;
	}
	
	/**
	 * 获取 周(1)或月(2)内的运动日记录
	 */
	public static ArrayList<Sport> querySportPeriod(String cyId, String deviceId, int type, int pageObject) {
		String[] keys = {"userId","terminalId"};
		String[] values = {cyId,deviceId};
		HashMap<String,String> result = new HashMap<String,String>();
		if (type == 1) {
			getInstance();
			result = getWeekRange(pageObject);
		}
		else if (type == 2) {
			getInstance();
			result = getMonthRange(-pageObject);
		}
		ArrayList<Sport> queryList = HealthSportDao.getInstance().querySportList("lkl_sport_day", keys, values,
				"date",
				result.get(""+START_DATE),result.get(""+END_DATE),//betweenStart~betweenEnd
				null, null,//no lessThan~greaterThan
				"date", true);//按照日期排序
		return queryList;
	}
	/**
	 * Sleep version of querySportPeriod, reading the daily sleep table.
	 */
	public static ArrayList<Sleep> querySleepPeriod(String cyId, String deviceId, int type, int pageObject) {
		String[] keys = {"userId","terminalId"};
		String[] values = {cyId,deviceId};
		HashMap<String,String> result = new HashMap<String,String>();
		if (type == 1) {
			getInstance();
			result = getWeekRange(pageObject);
		}
		else if (type == 2) {
			getInstance();
			result = getMonthRange(-pageObject);
		}
		ArrayList<Sleep> queryList = HealthSleepingDao.getInstance().queryList("lkl_sleeping_day", keys, values,
				"date",
				result.get(""+START_DATE),result.get(""+END_DATE),//betweenStart~betweenEnd
				null, null,//no lessThan~greaterThan
				"date", true);//按照日期排序
		return queryList;
	}
	
	/**
	 * 运动：根据类型求周或月内的运动总和
	 * @param type 1-周；2-月
	 */
	public static Sport getSportForPeriod(String cyId, String deviceId, int type, int pageObject) {
		String[] keys = {"userId","terminalId"};
		String[] values = {cyId,deviceId};
		String date, startDate, endDate;
		if (type == 1) {
			HashMap<String, String> result = getWeekRange(pageObject);
			startDate = result.get(""+START_DATE);
			endDate = result.get(""+END_DATE);
		}
		else if (type == 2) {
			HashMap<String, String> result = getMonthRange(-pageObject);
			startDate = result.get(""+START_DATE);
			endDate = result.get(""+END_DATE);
		}
		else {
			startDate = "";
			endDate = "";		
		}
		Sport sum = HealthSportDao.getInstance().querySportSum("lkl_sport_day", keys, values,
				"date",
				startDate, endDate,//betweenStart~betweenEnd
				"date");
		if (sum == null) {
			sum = new Sport();
			if (type == 1) {//周图：以周起止日期为日期
				date = startDate + "/" + endDate;
				sum.setDate(date);
			}
			else if (type == 2) {//月图：第一天
				sum.setDate(startDate);
			}
		}
		return sum;
	}
	/**
	 * 睡眠：根据类型求周或月内的睡眠总和
	 * @param type 1-周；2-月
	 */
	public static Sleep getSleepForPeriod(String cyId, String deviceId, int type, int pageObject) {
		String[] keys = {"userId","terminalId"};
		String[] values = {cyId,deviceId};
		String date, startDate, endDate;
		if (type == 1) {
			HashMap<String, String> result = getWeekRange(pageObject);
			startDate = result.get(""+START_DATE);
			endDate = result.get(""+END_DATE);
		}
		else if (type == 2) {
			HashMap<String, String> result = getMonthRange(-pageObject);
			startDate = result.get(""+START_DATE);
			endDate = result.get(""+END_DATE);
		}
		else {
			startDate = "";
			endDate = "";		
		}
		Sleep sumSleep = HealthSleepingDao.getInstance().querySum("lkl_sleeping_day", keys, values,
				"date",
				startDate, endDate,
				"date");
		if (sumSleep == null) {
			sumSleep = new Sleep();
			if (type == 1) {//周图：以周起止日期为日期
				date = startDate + "/" + endDate;
				sumSleep.setDate(date);
			}
			else if (type == 2) {//月图：第一天
				sumSleep.setDate(startDate);
			}
		}
		return sumSleep;
	}
	/**
	 * 统计：深睡达到2小时的天数
 	 */
	public static int countHighDeepSleepDays(String cyId, String deviceId, int pageType, int pageObject) {
		int cnt = 0;
		ArrayList<Sleep> sleepList = querySleepPeriod(cyId,deviceId,pageType, pageObject);
		HomeHealthManager homeHealth = HomeHealthManager.getInstance();
		for (int i = 0; i < sleepList.size(); i++) {
			int useless = sleepList.get(i).getDeepSleep();
			if (homeHealth.isLongDeepSleep(useless)) {
				cnt++;
			}
		}
		return cnt;
	}
	
	/**
	 * Returns 0 below API level 18. Otherwise it removes a trailing "kg" or "cm" by dropping the
	 * last two characters and parses weight, height and sex. These go with the step counts to
	 * DeviceManger, which returns the energy figure.
	 */
	public static int estimateCalories(int walking, int running) {
		int energy = 0;
		if (Build.VERSION.SDK_INT >= 18) {
			User user = ApplicationEx.getInstance().getUserInfo();
			int age = calcAge(user.getBirthday(),"yyyyMMdd");
			String weightStr = user.getWeight();
			String heightStr = user.getHeight();
			if (weightStr.contains("kg")) {
				weightStr = weightStr.substring(0, user.getWeight().length() - 2);
			}
			if (heightStr.contains("cm")) {
				heightStr = heightStr.substring(0, user.getHeight().length() - 2);
			}
			int sex = 0;
			double weight = 0;
			double height = 0;
			if (StringUtil.isValid(weightStr)) {
				// Parsing runs in the order weight, height, sex, so a failure leaves the later
				// values at 0 and keeps the earlier ones as parsed. All three stay 0 when the
				// weight text is not valid.
				try {
					weight = Double.parseDouble(weightStr);
					height = Double.parseDouble(heightStr);
					sex = Integer.parseInt(user.getSex());	
				} catch (Exception e) {
					e.getMessage();
					LogUtil.logEmpty();
				}
			}
			energy = DeviceManger.getInstance().swiperControlCommand(sex, (int)height, (int)weight, walking, running);
		} 
		return energy;
	}
	
	/**
	 * 根据 出生日期 计算 年龄；未出生返回0
	 */
	private static int calcAge(String birthday, String formatter) {
		int age = 0;
		Calendar now = Calendar.getInstance();
		Date birthDate = null;
		SimpleDateFormat simple = new SimpleDateFormat(formatter);
		try {
			birthDate = simple.parse(birthday);
		} catch (Exception e) {
			e.getMessage();
			LogUtil.logEmpty();
			return age;
		}
		if (now.getTime().before(birthDate)) {
			return age;
		}
		int cntTxrq_Year = now.get(Calendar.YEAR);
		int cntTxrq_Month = now.get(Calendar.MONTH);
		int cntTxrq_Day = now.get(Calendar.DAY_OF_MONTH);
		now.setTime(birthDate);
		int birth_Year = now.get(Calendar.YEAR);
		int birth_Month = now.get(Calendar.MONTH);
		int birth_Day = now.get(Calendar.DAY_OF_MONTH);
		age = cntTxrq_Year - birth_Year;
		// A month before the birth month, or the same month on a day before the birth day, means
		// the birthday is still ahead this year.
		if (cntTxrq_Month <= birth_Month) {
			if (cntTxrq_Month == birth_Month) {
				if (cntTxrq_Day < birth_Day) {
					age--;
				}
			}
			else {
				age--;
			}
		}
		return age;
	}
	//当前小时数
	public static int getCurrentHour() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		return hour;
	}
}
