package com.fenvetix.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间的格式化与运算
 */
public class DateUtil {

	/**
	 * 格式化当前日期
	 * @param pattern 时间格式
	 *          yyyyMMddHHmmss    表示(20134807222541)
	 *          yyyyMdHms         表示(2013487225)
	 *          yyyy-MM-dd HH:mm:ss ,表示(2013-12-24 12:30:59)
	 *          yyyy-M-d H:m:s      表示(2013-12-24 12:30:59)基本可以通用
	 *          MM月dd日HH:mm        表示(07月24日12:30)
	 * @return 格式化后的日期
	 */
	public static String formatNow(String pattern) {
		return formatDate(null, pattern);
	}

	/**
	 * 格式化日期,日期为空时格式化当前日期
	 * @param d 需要格式化的日期
	 * @param pattern 时间格式
	 * @return 格式化后的日期
	 */
	public static String formatDate(Date d, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern(pattern);
		// A null date means "now", which is how formatNow reuses this method.
		if (null == d){
			return sdf.format(new Date());
		}else{
			return sdf.format(d);
		}
	}

	/**
	 * 格式化日期
	 * @param millis 毫秒值
	 * @param pattern 时间格式
	 * @return 格式化后的日期
	 */
	public static String formatMillis(long millis, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern(pattern);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return sdf.format(calendar.getTime());
	}

	/**
	 * 按新格式重新格式化日期
	 * @param date 需要格式化的日期(如Mon Jan 20 12:02:13 GMT 2014)
	 * @param srcPattern 时间格式(如ddd MMM dd HH:mm:ss zzz yyyy)
	 * @param destPattern 目标时间格式(如yyyyMMddHHmmss)
	 * @return 格式化后的日期
	 */
	public static String reformatDate(String date,String srcPattern,String destPattern) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern(srcPattern);
		return formatDate(sdf.parse(date), destPattern);
	}

	/**
	 * 获取当前日期是星期几?ex : 周日返回1
	 */
	public static int getDayOfWeek(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 获取某个日期是星期几?ex:周日返回1
	 */
	public static int getDayOfWeek(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 计算两个时间相差多少天
	 * @param pattern 日期格式 如“yyyy-MM-dd”
	 */
	public static long daysBetween(String d1, String d2 , String pattern) {
		if(StringUtil.isBlank(d1) || StringUtil.isBlank(d2) || StringUtil.isBlank(pattern)){
			return 0;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			Date date1 = sdf.parse(d1);
			Date date2 = sdf.parse(d2);
			// Whole days by truncating division of the local-time millisecond difference, d1 minus d2:
			// "2014-01-03" vs "2014-01-01" gives 2, reversed gives -2; partial days round toward
			// zero.
			long tt = ((date1.getTime() + sdf.getTimeZone().getOffset(date1.getTime()))
					- (date2.getTime() + sdf.getTimeZone().getOffset(date2.getTime()))) / (24 * 60 * 60 * 1000);
			return tt;
		} catch (Exception e) {
			e.getMessage();
			LogUtil.logEmpty();
			// Blank input and parse failure both return 0, the same as equal dates, so callers
			// cannot tell them apart.
			return 0;
		}
	}

	/**
	 * 加多少天
	 * @param date 日期
	 * @param days 加的天数
	 * @param pattern 日期格式 如“yyyy-MM-dd”
	 */
	public static String addDays(String date ,int days, String pattern) {
		String r = "";
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			c.setTime(sdf.parse(date));
			c.add(Calendar.DAY_OF_YEAR, days);
			r = formatDate(c.getTime(), pattern);
		} catch (Exception e) {
			e.getMessage();
			LogUtil.logEmpty();
		}
		// On parse failure the empty string is returned instead of throwing.
		return r;
	}

	/**
	 * parse date
	 * @param date 日期
	 * @param pattern 日期格式 如“yyyy-MM-dd”
	 */
	public static Date parseDate(String date, String pattern) {
		Date d = null;
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			c.setTime(sdf.parse(date));
			// Adding zero days leaves the date unchanged; the result is the parsed date or null on
			// failure.
			c.add(Calendar.DAY_OF_YEAR, 0);
			d = c.getTime();
		} catch (Exception e) {
			e.getMessage();
			LogUtil.logEmpty();
		}
		return d;
	}

	/**
	 * 格式化持续时间
	 * @param durationInSec 持续的时间，单位秒
	 */
	public static String formatDuration(int durationInSec) {
		String durationString;
		// Zero and negative durations both render as "00:00".
		if (durationInSec <= 0) {
			durationString = "00:00";
		} else if (durationInSec < 60) {
			durationString = "00:" + simulateLeadingZero(durationInSec);
		} else if (durationInSec < 3600) {
			int min = durationInSec / 60;
			int sec = durationInSec - min * 60;
			durationString = simulateLeadingZero(min) + ":"
					+ simulateLeadingZero(sec % 60);
		} else {
			int hour = durationInSec / 3600;
			// Durations of 100 hours or more are clamped to "99:59:59" so the hour field stays two
			// digits.
			if (hour > 99) {
				durationString = "99:59:59";
			} else {
				// Example: 3725 s gives hour 1, min 62-60=2, sec 3725-3600-120=5, so "01:02:05".
				int min = durationInSec / 60 - hour * 60;
				int sec = durationInSec - hour * 3600 - min * 60;
				durationString = simulateLeadingZero(hour) + ":"
						+ simulateLeadingZero(min) + ":" +
						simulateLeadingZero(sec % 60);
			}
		}
		return durationString;
	}

	/** 补零为两位数字 */
	private static final String simulateLeadingZero(int value) {
		// Only 0-9 are padded; negatives and values of 10 or more are printed as they are.
		return value >= 0 && value < 10 ? "0" + Integer.toString(value) : "" + value;
	}
}
