/*
 * Synchronises hourly sleep rows between a local database and a server, and condenses them into
 * daily summaries. Device records are expanded into one row per hour in lkl_sleeping_original, and
 * each quarter-hour state becomes 15 minutes of deep, shallow, aware or activity time. startSync
 * first uploads unsent rows in repeated rounds. It then asks the server for its timestamp range,
 * stores pending intervals in lkl_sleep_timestamp and downloads each interval page by page.
 * Database and parsing work runs on a cached thread pool, and each step posts a message to a
 * main-thread Handler that starts the next step, so paging state lives in the shared fields
 * currentPage, currentPageStamp and timeStamps.
 */
package com.fenvetix.triplink.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.util.DateUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.HealthTimeStamp;
import com.fenvetix.platform.bean.Sleep;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.dao.HealthSleepingDao;
import com.fenvetix.platform.dao.HealthTimeStampDao;
import com.fenvetix.platform.device.entity.SleepRecord;
import com.fenvetix.platform.device.entity.SleepRecord$SleepRecordHourItem;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.request.health.SportRequestFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class SynchronizeSleepManager {

	private final int    QUARTER_DEEP     = 0;
	private final int    QUARTER_SHALLOW  = 1;
	private final int    QUARTER_AWARE    = 2;
	private final int    QUARTER_ACTIVITY = 3;

	/**
	 * Handler message codes: SAVE_DONE ends a saveRecords run, UPLOAD_DONE restarts the upload
	 * check, and DOWNLOAD_PAGE and DOWNLOAD_NEXT both lead to downloadSleepData.
	 */
	private final int	 MSG_SAVE_DONE		= 14;
	private final int    MSG_DOWNLOAD_PAGE  = 15;
	private final int    MSG_UPLOAD_DONE	= 16;
	private final int    MSG_DOWNLOAD_NEXT  = 17;
	/**
	 * 线程池管理
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * 睡眠时间戳在SharePreference中的键格式
	 */
	private final String SLEEP_TIME_STAMP_FORMAT = "%s_%s_Sleep_TimeStamp";

	/**
	 * Reports the end of a startSync chain: onFinished when no download interval is left, and
	 * onError when the token or ids are blank or any request fails, after which the chain stops.
	 */
	public interface SynchronizeSleepDataLister{
		void onFinished();
		void onError();
	}
	/**
	 * Only one listener is held, and each setDataLister call replaces it; while it is null,
	 * outcomes of the chain are dropped.
	 */
	SynchronizeSleepDataLister dataLister;
	  public final void setDataLister(SynchronizeSleepDataLister dataLister)
	  {
	    this.dataLister = dataLister;
	  }

	/**
	 * Called on the main thread once saveRecords has stored its records and summarised the
	 * affected days.
	 */
	public interface SaveDataCallBack{
		void onSaved();
	}
	SaveDataCallBack saveCallBack;
	public final void setSaveCallBack(SaveDataCallBack saveCallBack)
	{
		this.saveCallBack = saveCallBack;
	}

	/**
	 * 保存睡眠类实例
	 */
	public final void saveRecords(final Context context, final String userId, final String terminalId, final List<SleepRecord> records){
		// All database work runs on the executor; only the final notification goes back to the
		// main thread.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				LogUtil.logEmpty();

				dates = new LinkedHashSet<>();
				ArrayList<Sleep> sleeps = convertRecords(userId, terminalId, records);
				// Returns null when conversion yields no rows; otherwise the set holds the
				// distinct dates just saved.
				dates = saveSleepsAndGetDates(sleeps);
				// Analysis covers every unanalysed row for this user and terminal, not only the
				// new ones, so dates left over from earlier saves are summarised here too.
				ArrayList<Sleep> unanalysedSleeps = loadUnanalysedSleeps(userId, terminalId);
				LinkedHashSet<String> unanalysedDates = collectDates(unanalysedSleeps);
				analyseSleepDays(userId, terminalId, unanalysedDates);

				// Posting to the main looper makes onSaved run on the UI thread, after all
				// database writes above have finished.
				sendSyncMessage(context, MSG_SAVE_DONE, userId, terminalId);
			}
		});
	}

	/**
	 * 日志标签
	 */
	private final String LOG_TAG = "WSCLOG_SynchronizeSleepManager";

	/**
	 * The constructor is private, so getInstance is the only way to reach the instance.
	 */
	private SynchronizeSleepManager() {

	}

	/**
	 * The holder class is initialised on the first getInstance call, so the single instance is
	 * created lazily, and JVM class initialisation ensures it is created once.
	 */
	static class InstanceHolder {
		public static final SynchronizeSleepManager INSTANCE = new SynchronizeSleepManager();
	}
	public static SynchronizeSleepManager getInstance() {
		return InstanceHolder.INSTANCE;
	}



	/**
	 * 记录当前页睡眠数据的首个时间戳
	 */
	String currentPageStamp = "";
	/**
	 * 当前正在获取的睡眠数据页数
	 */
	int currentPage = 1;

	/**
	 * 待下载的睡眠数据时间戳区间
	 */
	ArrayList<HealthTimeStamp> timeStamps;
	/**
	 * Sleep DAO实例
	 */
	private HealthSleepingDao sleepingDao;


	/**
	 * Builds the interval row kept in lkl_sleep_timestamp; its start and end stamps bound the
	 * server query for that interval and identify the row for later update or delete.
	 */
	private static HealthTimeStamp createTimeStamp(String userId, String terminalId, String startTimeStamp, String endTimeStamp)
	{
		HealthTimeStamp healthTimeStamp = new HealthTimeStamp();
		healthTimeStamp.setTimeStamp(userId);
		healthTimeStamp.setHealthTime(terminalId);
		healthTimeStamp.setStartTime(startTimeStamp);
		healthTimeStamp.setEndTime(endTimeStamp);
		return healthTimeStamp;
	}

	/**
	 * Expands each device record into one Sleep per hour item, with the minutes from its four
	 * quarter states already added up.
	 */
	private static ArrayList<Sleep> convertRecords(String userId, String terminalId, List<SleepRecord> records){
		ArrayList<Sleep> sleeps = new ArrayList<>();

		String sUserId = userId;
		// A blank user id falls back to the id of the logged-in user in the application session.
		if (StringUtil.isBlank(sUserId))
			sUserId = ApplicationEx.getInstance().getUserInfo().getUserId();

		// A null or empty list, or records without hour items, yield an empty list.
		if (records != null && records.size() > 0)
			for (int i = 0; i < records.size(); i++) {
				SleepRecord record = records.get(i);
				String sDate = DateUtil.formatDate(record.getDate(), "yyyy-MM-dd");
				List<SleepRecord$SleepRecordHourItem> listHourItem = record.getHourItems();
				if (listHourItem != null && listHourItem.size() > 0) {
					for (int j = 0; j < listHourItem.size(); j++) {
						SleepRecord$SleepRecordHourItem item = listHourItem.get(j);
						Sleep sleep = new Sleep();
						sleep.setDate(sDate);
						sleep.setUserId(sUserId);
						sleep.setTerminalId(terminalId);
						// The hour stored is the item's position in the record's list, so the
						// third item becomes hour 2.
						sleep.setTime(j);
						sleep.setQuarter0(item.getQuarterHour1());
						sleep.setQuarter1(item.getQuarterHour2());
						sleep.setQuarter2(item.getQuarterHour3());
						sleep.setQuarter3(item.getQuarterHour4());
						// Example: quarter states 0, 0, 1 and 2 give 30 deep, 15 shallow and 15
						// aware minutes on a new Sleep.
						addQuarterMinutes(sleep, sleep.getQuarter0());
						addQuarterMinutes(sleep, sleep.getQuarter1());
						addQuarterMinutes(sleep, sleep.getQuarter2());
						addQuarterMinutes(sleep, sleep.getQuarter3());
						// Total counts only deep plus shallow time, so the example above totals 45
						// and leaves aware and activity minutes out.
						sleep.setTotalSleep(sleep.getDeepSleep() + sleep.getShallowSleep());
						sleeps.add(sleep);
					}
				}
			}
		return sleeps;
	}

	/**
	 * The Context travels in obj and the ids in the Bundle, because the handler needs all three to
	 * start the next step.
	 */
	private void sendSyncMessage(Context context, int what, String userId, String terminalId){
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = context;
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putString("terminalId", terminalId);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	/**
	 * Bound to the main looper, so every continuation step, and the listener calls made from those
	 * steps, starts on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				default:
					return;
				case MSG_SAVE_DONE:
					if (saveCallBack != null)
						saveCallBack.onSaved();
					LogUtil.logEmpty();
					return;
				case MSG_DOWNLOAD_PAGE:
					Context pageContext = (Context)msg.obj;
					String userId = msg.getData().getString("userId");
					String terminalId = msg.getData().getString("terminalId");
					// Reached after a page is stored, to request the next page or the next
					// interval.
					downloadSleepData(pageContext, userId, terminalId);
					return;
				case MSG_DOWNLOAD_NEXT:
					Context nextContext = (Context)msg.obj;
					String userId1 = msg.getData().getString("userId");
					String terminalId1 = msg.getData().getString("terminalId");
					// Reached after the intervals are reloaded from the database, to start the
					// first download.
					downloadSleepData(nextContext, userId1, terminalId1);
					return;
				case MSG_UPLOAD_DONE:
					Context uploadContext = (Context)msg.obj;
					String userId3 = msg.getData().getString("userId");
					String terminalId3 = msg.getData().getString("terminalId");
					// Runs another upload round; rounds repeat until no unsent finished rows
					// remain.
					uploadPendingSleeps(uploadContext, userId3, terminalId3);
					return;
			}
		}
	};

	/**
	 * Keeps rows dated before today, plus today's rows for hours already over.
	 */
	private static ArrayList<Sleep> filterFinishedSleeps(ArrayList<Sleep> sleeps){
		ArrayList<Sleep> finishedSleeps = new ArrayList<>();
		if (sleeps != null)
		{
			String today = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
			int currentHour = HealthDataManager.getInstance().getCurrentHour();
			for (int j = 0; ; j++)
			{
				if (j >= sleeps.size())
					return finishedSleeps;
				Sleep sleep = (Sleep)sleeps.get(j);
				// Example: if getCurrentHour returns 14, today's rows for hour 13 are kept while
				// hours 14 and later are held back until a later sync.
				if ((!sleep.getDate().equals(today)) || (sleep.getTime() < currentHour))
					finishedSleeps.add(sleep);
			}
		}
		return finishedSleeps;
	}
	/**
	 * 睡眠类实例上传**************************************************************
	 */
	public final void startSync(Context context, String userId, String terminalId){
		// These intervals are replaced by loadTimeStamps once fetchSleepTimeStamps succeeds; the
		// chain always uploads before it downloads.
		timeStamps = SynchronizeWatchManager.getInstance().getSleepTimeStamps();
		uploadPendingSleeps(context, userId, terminalId);
	}
	/**
	 * 获取待上传的睡眠类实例 isUpload == 0
	 * 当前日期的数据只取当前时点前的部分上传
	 */
	private ArrayList<Sleep> loadUnuploadedSleeps(String userId, String terminalId){
		// The DAO is fetched lazily and cached in the field.
		if (this.sleepingDao == null)
			this.sleepingDao = HealthSleepingDao.getInstance();
		// Rows flagged isUpload 0 for this user and terminal, sorted by date, then passed through
		// filterFinishedSleeps.
		return filterFinishedSleeps(this.sleepingDao.queryList("lkl_sleeping_original", new String[] { "userId", "terminalId", "isUpload" }, new String[] { userId, terminalId, "0" }, null, null, null, "0", "48", "date", false));
	}

	/**
	 * 获取未归纳的睡眠类实例 isAnalysis == 0
	 */
	private ArrayList<Sleep> loadUnanalysedSleeps(String userId, String terminalId){
		if (this.sleepingDao == null)
			this.sleepingDao = HealthSleepingDao.getInstance();
		// Rows flagged isAnalysis 0, newest date first.
		return this.sleepingDao.queryList("lkl_sleeping_original", new String[] { "userId", "terminalId", "isAnalysis" }, new String[] { userId, terminalId, "0" }, null, null, null, null, null, "date DESC", false);
	}


	/**
	 * 上传睡眠数据**************************************************************
	 */
	private void uploadPendingSleeps(Context context, String userId, String terminalId){
		ArrayList<Sleep> sleeps = loadUnuploadedSleeps(userId, terminalId);
		// With nothing left to upload, the chain moves on to the download phase.
		if ((sleeps == null) || (sleeps.size() == 0)) {
			LogUtil.logEmpty();
			fetchSleepTimeStamps(context, userId, terminalId);
		} else {
			new StringBuilder("WSCLOG_SynchronizeSleepManager $$$$ need upload SLEEP data size =").append(sleeps.size());
			LogUtil.logEmpty();
			uploadSleeps(context, userId, terminalId, sleeps);
		}
	}
	/**
	 * 将睡眠数据上传到服务端**************************************************************
	 */
	private void uploadSleeps(Context context, String userId, String terminalId, ArrayList<Sleep> sleeps){
		// Without a session token no request is made; the listener gets onError and the chain
		// stops.
		if (StringUtil.isBlank(ApplicationEx.getInstance().getSession().getUser().getToken()))
		{
			if (this.dataLister != null)
				this.dataLister.onError();
		} else {
			BusinessRequest request = SportRequestFactory.uploadHealth(context, sleeps);
			request.setShowProgress(false);
			request.setShowErrorMessage(false);
			request.setEvents(new IHttpRequestEvents() {
				@Override
				public final void onSuccess(HttpRequest httpRequest) {
					super.onSuccess(httpRequest);
					// The server's CreatedTimeStamp is stored as the new sync point for this user
					// and terminal.
					String createdTimeStamp = ((JSONObject)httpRequest.getResponseHandler().getResultData()).optString("CreatedTimeStamp");
					finishUpload(context, userId, terminalId, createdTimeStamp, sleeps);
				}
				@Override
				public final void onFailure(HttpRequest httpRequest, BaseException exception) {
					super.onFailure(httpRequest, exception);
					if (SynchronizeSleepManager.this.dataLister != null)
						SynchronizeSleepManager.this.dataLister.onError();
				}
			});
			request.execute();
		}
	}
	/**
	 * 更新上传标记位**************************************************************
	 * 1.将时间戳保存到SharePreference中
	 * 2.更新已上传的数据到DB中，isUpload=1
	 */
	private void finishUpload(final Context context, final String userId, final String terminalId, final String timeStamp, final ArrayList<Sleep> sleeps){
		// Runs on the executor because it writes preferences and updates each row in the database.
		executor.execute(new Runnable() {
			@Override
			public void run() {
                // The key has the form userId_terminalId_Sleep_TimeStamp, the same key that
                // fetchSleepTimeStamps reads and rewrites.
                LklPreferences.getInstance().putString(String.format("%s_%s_Sleep_TimeStamp", userId, terminalId), timeStamp);
                updateSleepFlags("lkl_sleeping_original", new String[] { "isUpload" }, new String[] { "1" }, sleeps);
                // Flagging the rows as uploaded before this message is sent keeps the next round
                // from picking them up again.
                sendSyncMessage(context, MSG_UPLOAD_DONE, userId, terminalId);
			}
		});
	}


	private static void updateSleepFlags(String tableName, String[] keys, String[] values, ArrayList<Sleep> sleeps)
	{
		// Blank table names, and null or empty row lists, key arrays or value arrays, make this a
		// no-op.
		if ((StringUtil.isBlank(tableName)) || (sleeps == null) || (sleeps.size() <= 0) || (keys == null) || (keys.length == 0) || (values == null) || (values.length == 0))
			return;
		for (int i = 0; ; i++)
		{
			if (i >= sleeps.size())
				return;
			// Each row is updated in its own DAO call with the same key and value pairs.
			HealthSleepingDao.getInstance().updateSleep(tableName, keys, values, (Sleep)sleeps.get(i));
		}
	}

	private void fetchSleepTimeStamps(final Context context, final String userId, final String terminalId){
		LogUtil.logEmpty();
		// Blank ids or a blank token end the chain with onError before any request is made.
		if ((StringUtil.isBlank(userId)) || (StringUtil.isBlank(terminalId)) || (StringUtil.isBlank(ApplicationEx.getInstance().getSession().getUser().getToken())))
		{
			if (dataLister != null)
				dataLister.onError();
			return;
		}
		BusinessRequest request = SportRequestFactory.requestCreatedTimeStamp(context, userId, terminalId);
		request.setShowProgress(false);
		request.setShowErrorMessage(false);
		request.setEvents(new IHttpRequestEvents() {
			@Override
			public final void onSuccess(HttpRequest httpRequest) {
				super.onSuccess(httpRequest);
				// A missing Health object is treated as empty, so both stamps read as empty
				// strings.
				JSONObject health = ((JSONObject)httpRequest.getResponseHandler().getResultData()).optJSONObject("Health");
				if (health == null)
					health = new JSONObject();
				LklPreferences preferences = LklPreferences.getInstance();
				String storedLastTimeStamp = preferences.getString(String.format("%s_%s_Sleep_TimeStamp", userId, terminalId));
				String firstTimeStamp = health.optString("FirstTimeStamp");
				String lastTimeStamp = health.optString("LastTimeStamp");
				if (StringUtil.isBlank(lastTimeStamp))
					lastTimeStamp = "";
				// Example: if the stored stamp is S and the server reports first F and last L,
				// with S different from L, the interval saved is S to L, or F to L when S is
				// blank; nothing is saved when L is blank.
				if (!storedLastTimeStamp.equals(lastTimeStamp)) {
					if (!StringUtil.isBlank(storedLastTimeStamp))
						firstTimeStamp = storedLastTimeStamp;
					if (StringUtil.isValid(lastTimeStamp)) {
						HealthTimeStamp healthTimeStamp = createTimeStamp(userId, terminalId, firstTimeStamp, lastTimeStamp);
						HealthTimeStampDao.getInstance().saveStamp("lkl_sleep_timestamp", healthTimeStamp);
					}
				}
				// The server's last stamp is stored even when it matches or is empty, so the next
				// sync starts from it.
				preferences.putString(String.format("%s_%s_Sleep_TimeStamp", userId, terminalId), lastTimeStamp);
				loadTimeStamps(userId, terminalId);
				// The freshly read intervals drive the page loop that the handler starts on the
				// main thread.
				sendSyncMessage(context, MSG_DOWNLOAD_NEXT, userId, terminalId);
			}
			@Override
			public final void onFailure(HttpRequest httpRequest, BaseException exception)
			{
				super.onFailure(httpRequest, exception);
				if (SynchronizeSleepManager.this.dataLister != null)
					SynchronizeSleepManager.this.dataLister.onError();
			}
		});
		request.execute();
	}

	/**
	 * Saves each row and returns its distinct dates in first-seen order, or null for a null or
	 * empty list.
	 */
	static LinkedHashSet<String> saveSleepsAndGetDates(ArrayList<Sleep> sleeps)
	{
		LinkedHashSet dateSet = null;
		if ((sleeps == null) || (sleeps.size() <= 0))
			return null;
		dateSet = new LinkedHashSet<>();
		for (int i = 0; ; i++)
		{
			if (i >= sleeps.size())
				return dateSet;
			Sleep sleep = (Sleep)sleeps.get(i);
			dateSet.add(sleep.getDate());
			HealthSleepingDao.getInstance().saveSleep("lkl_sleeping_original", sleep);
		}
	}
	LinkedHashSet<String> dates;

	/**
	 * Same date collection without saving; returns null for a null or empty list.
	 */
	static LinkedHashSet<String> collectDates(ArrayList<Sleep> sleeps)
	{
		LinkedHashSet dateSet = null;
		if ((sleeps == null) || (sleeps.size() <= 0))
			return null;
		dateSet = new LinkedHashSet<>();
		for (int i = 0; ; i++)
		{
			if (i >= sleeps.size())
				return dateSet;
			dateSet.add(((Sleep)sleeps.get(i)).getDate());
		}
	}
	/**
	 * 将上一日20:00至当日20:00的数据汇总为每日睡眠类实例，保存到lkl_sleeping_day表中。
	 */
	public final void analyseSleepDays(String userId, String terminalId, LinkedHashSet<String> sleepDates){
		// Each date's summary is saved to lkl_sleeping_day, after which that date's hourly rows
		// are flagged as analysed.
		this.sleepingDao = HealthSleepingDao.getInstance();
		if ((sleepDates == null) || (sleepDates.size() <= 0))
			return;
		for (String date : sleepDates) {
			String[] whereColumns = new String[] { "userId", "terminalId", "date" };
			String[] dayValues = new String[] { userId, terminalId, date };
			// A day's summary adds hours 20 to 23 of the previous date to hours 0 to 19 of the
			// date itself.
			String previousDate = DateUtil.addDays(date, -1, "yyyy-MM-dd");
			String[] previousDayValues = new String[] { userId, terminalId, previousDate };
			// 上一日20点之后的数据
			Sleep previousEvening = this.sleepingDao.querySum("lkl_sleeping_original", whereColumns, previousDayValues, "time", "20", "23", "time");
			// 当日20点之前的数据
			Sleep daySleep = this.sleepingDao.querySum("lkl_sleeping_original", whereColumns, dayValues, "time", "0", "19", "time");
			// Missing sums become empty Sleeps carrying the ids and the summary's own date, so the
			// additions below still work.
			if (daySleep == null)
			{
				daySleep = new Sleep();
				daySleep.setUserId(userId);
				daySleep.setTerminalId(terminalId);
				daySleep.setDate(dayValues[2]);
			}
			if (previousEvening == null)
			{
				previousEvening = new Sleep();
				previousEvening.setUserId(userId);
				previousEvening.setTerminalId(terminalId);
				previousEvening.setDate(dayValues[2]);
			}
			// All four minute counts and the total are added field by field across the two
			// windows.
			daySleep.setTotalSleep(daySleep.getTotalSleep() + previousEvening.getTotalSleep());
			daySleep.setDeepSleep(daySleep.getDeepSleep() + previousEvening.getDeepSleep());
			daySleep.setShallowSleep(daySleep.getShallowSleep() + previousEvening.getShallowSleep());
			daySleep.setAwareSleep(daySleep.getAwareSleep() + previousEvening.getAwareSleep());
			int activityTime = daySleep.getActivityTime();
			daySleep.setActivityTime(previousEvening.getActivityTime() + activityTime);
			if (StringUtil.isBlank(daySleep.getUserId()))
				daySleep.setUserId(userId);
			if (StringUtil.isBlank(daySleep.getTerminalId()))
				daySleep.setTerminalId(terminalId);
			if (StringUtil.isBlank(daySleep.getDate()))
				daySleep.setDate(dayValues[2]);
			// The merged Sleep is stored under the day being summarised.
			this.sleepingDao.saveSleep("lkl_sleeping_day", daySleep);
			ArrayList<Sleep> originalSleeps = this.sleepingDao.queryList("lkl_sleeping_original", whereColumns, dayValues, null, null, null, null, null, "date", false);
			// Only rows dated the day itself are flagged here; rows of the previous date are left
			// as they are.
			updateSleepFlags("lkl_sleeping_original", new String[] { "isAnalysis" }, new String[] { "1" }, originalSleeps);
		}
	}

	/**
	 * 从HealthTimeStampDao获取待下载的时间戳区间数据**************************************************************
	 */
	final void loadTimeStamps(String userId, String terminalId){
		// Sorted by end stamp, newest first, so downloadSleepData works on the interval that ends
		// latest.
		timeStamps = HealthTimeStampDao.getInstance().queryStamps("lkl_sleep_timestamp", new String[] { "userId", "terminalId" }, new String[] { userId, terminalId }, "endTimeStamp DESC");
	}


	final void downloadSleepData(Context context, String userId, String terminalId){
		// Only the head interval is requested; parseSleepPage removes it once its last page has
		// been handled.
		if ((timeStamps != null) && (timeStamps.size() > 0)) {
			new StringBuilder("WSCLOG_SynchronizeSleepManager $$$$ download SLEEP sleepTimeStamps size = ").append(timeStamps.size());
			LogUtil.logEmpty();
			requestSleepPage(context, userId, terminalId, timeStamps.get(0).getStartTime(), timeStamps.get(0).getEndTime());
		} else {
			LogUtil.logEmpty();
			// An empty interval list ends the whole sync with onFinished.
			if (this.dataLister != null)
				this.dataLister.onFinished();
		}
	}

	/**
	 * 获取下载的健康数据类实例**************************************************************
	 */
	private void requestSleepPage(Context context, final String userId, final String terminalId, final String firstTimeStamp, final String lastTimeStamp){
		/**
		 * 获取远程登录的Token
		 */
		String token = ApplicationEx.getInstance().getSession().getUser().getToken();
		if (StringUtil.isBlank(token))
		{
			if (dataLister != null)
				dataLister.onError();
			return;
		}
		// currentPage selects which page of the interval the server returns; it starts at 1.
		BusinessRequest request = SportRequestFactory.querySportsHealth(context, userId, terminalId, "2", firstTimeStamp, lastTimeStamp, currentPage);
		request.setShowProgress(false);
		request.setShowErrorMessage(false);
		request.setEvents(new IHttpRequestEvents() {
			@Override
			public final void onSuccess(HttpRequest httpRequest){
				super.onSuccess(httpRequest);
				JSONObject jsonObject = (JSONObject)httpRequest.getResponseHandler().getResultData();
				// The first stamp of this page is kept so that a later failure can shrink the
				// interval to it.
				currentPageStamp = jsonObject.optString("CurPageFirstTimeStamp");
				int sleepPage = jsonObject.optInt("PageTotal");
				JSONArray healthList = jsonObject.optJSONArray("HealthList");
				new StringBuilder("WSCLOG_SynchronizeSleepManager $$$$ download SLEEP success page= ").append(currentPage).append(" sleepPage = ").append(sleepPage);
				LogUtil.logEmpty();
				parseSleepPage(context, userId, terminalId, sleepPage, healthList);
			}

			@Override
			public final void onFailure(HttpRequest httpRequest, BaseException exception){
				super.onFailure(httpRequest, exception);
				HealthTimeStamp healthTimeStamp = createTimeStamp(userId, terminalId, firstTimeStamp, lastTimeStamp);
                // On failure, the stored interval's end becomes the first stamp of the last page
                // received, and the page counter goes back to 1, so the next sync asks for that
                // narrower range from its first page.
                HealthTimeStampDao.getInstance().updateStamp("lkl_sleep_timestamp", new String[]{"endTimeStamp"}, new String[]{currentPageStamp}, healthTimeStamp);
                currentPage = 1;
                LogUtil.logEmpty();
				if (dataLister != null)
					dataLister.onError();
			}
		});
		request.execute();
	}

	private void parseSleepPage(final Context context, final String userId, final String terminalId, final int sleepPage, final JSONArray jsonArray){
		executor.execute(new Runnable() {
			@Override
			public void run() {
                //解析JSON数据
                ArrayList<Sleep> sleeps = parseSleeps(userId, jsonArray);
                //保存健康数据
                LinkedHashSet<String> downloadedDates = saveDownloadedSleeps(sleeps);
                // Downloaded dates are summarised right away, and the rows are marked uploaded and
                // analysed so that neither step repeats them.
                analyseSleepDays(userId, terminalId, downloadedDates);
                updateSleepFlags("lkl_sleeping_original", new String[] { "isUpload", "isAnalysis" }, new String[] { "1", "1" }, sleeps);

                // Example: with PageTotal 3, page 2 moves on to page 3, while page 3 deletes the
                // interval and resets the counter; an empty page or PageTotal 0 also ends the
                // interval.
                if ((currentPage == sleepPage) || (sleepPage == 0) || (sleeps == null) || (sleeps.size() == 0))
                {
                    if (timeStamps.size() > 0) {
                        HealthTimeStampDao.getInstance().deleteStamp("lkl_sleep_timestamp", timeStamps.get(0));
                        timeStamps.remove(0);
                    }
                    // Set to 0 so that the increment below starts the next interval at page 1.
                    currentPage = 0;
                }
                currentPage += 1;
                // Handing back to the main thread lets downloadSleepData pick the next page or
                // interval.
                sendSyncMessage(context, MSG_DOWNLOAD_PAGE, userId, terminalId);
			}
		});
	}

	private static ArrayList<Sleep> parseSleeps(String userId, JSONArray healthList){
		ArrayList<Sleep> sleeps = new ArrayList<>();
		// A null HealthList yields an empty list, which parseSleepPage treats as the end of the
		// interval.
		for (int i = 0; healthList != null && i < healthList.length(); i++) {
			Sleep sleep = parseSleep(healthList.optJSONObject(i));
			if (StringUtil.isBlank(sleep.getUserId()))
				sleep.setUserId(userId);
			addQuarterMinutes(sleep, sleep.getQuarter0());
			addQuarterMinutes(sleep, sleep.getQuarter1());
			addQuarterMinutes(sleep, sleep.getQuarter2());
			addQuarterMinutes(sleep, sleep.getQuarter3());
			sleep.setTotalSleep(sleep.getDeepSleep() + sleep.getShallowSleep());
			// Marked as uploaded because these rows came from the server.
			sleep.setUpload(true);
			sleeps.add(sleep);
		}
		return sleeps;
	}

	private static Sleep parseSleep(JSONObject json){
		Sleep sleep = null;
		// Missing string fields read as empty and missing Quarter fields read as 0 under org.json,
		// so an absent quarter counts as 15 deep-sleep minutes.
		if (json != null) {
			sleep = new Sleep();
			sleep.setUserId(json.optString("UserId"));
			sleep.setTerminalId(json.optString("TerminalId"));
			sleep.setDate(json.optString("Date"));
			sleep.setTime(json.optInt("Time"));
			sleep.setQuarter0(json.optInt("Quarter0"));
			sleep.setQuarter1(json.optInt("Quarter1"));
			sleep.setQuarter2(json.optInt("Quarter2"));
			sleep.setQuarter3(json.optInt("Quarter3"));
		}
		return sleep;
	}

	/**
	 * Each quarter-hour state adds 15 minutes: 0 to deep, 1 to shallow, 2 to aware, 3 to activity;
	 * any other value adds nothing.
	 */
	private static void addQuarterMinutes(Sleep sleep, int quarterState){
		if (sleep != null)
		switch (quarterState) {
		case 0:
			sleep.setDeepSleep(sleep.getDeepSleep() + 15);
			break;
		case 1:
			sleep.setShallowSleep(sleep.getShallowSleep() + 15);
			break;
		case 2:
			sleep.setAwareSleep(sleep.getAwareSleep() + 15);
			break;
		case 3:
			sleep.setActivityTime(sleep.getActivityTime() + 15);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Like saveSleepsAndGetDates, but returns an empty set rather than null when the list is
	 * empty.
	 */
	static LinkedHashSet<String> saveDownloadedSleeps(ArrayList<Sleep> sleeps){
		LinkedHashSet<String> dateSet = new LinkedHashSet<>();
		for (int i = 0; i < sleeps.size(); i++) {
			Sleep sleep = (Sleep)sleeps.get(i);
			dateSet.add(sleep.getDate());
			HealthSleepingDao.getInstance().saveSleep("lkl_sleeping_original", sleep);
		}
		return dateSet;
	}
}
