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

	/**
	 * These state codes match the cases in addQuarterMinutes.
	 */
	private final int    QUARTER_DEEP     = 0;
	private final int    QUARTER_SHALLOW  = 1;
	private final int    QUARTER_AWARE    = 2;
	private final int    QUARTER_ACTIVITY = 3;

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

	public interface SynchronizeSleepDataLister{
		void onFinished();
		void onError();
	}
	SynchronizeSleepDataLister dataLister;
	  public final void setDataLister(SynchronizeSleepDataLister paramSynchronizeSleepDataLister)
	  {
	    this.dataLister = paramSynchronizeSleepDataLister;
	  }

	public interface SaveDataCallBack{
		void onSaved();
	}
	SaveDataCallBack saveCallBack;
	public final void setSaveCallBack(SaveDataCallBack paramSaveDataCallBack)
	{
		this.saveCallBack = paramSaveDataCallBack;
	}

	/**
	 * 保存睡眠类实例
	 */
	public final void saveRecords(final Context paramContext, final String userId, final String terminalId, final List<SleepRecord> paramList){
		executor.execute(new Runnable() {
			@Override
			public void run() {
				LogUtil.logEmpty();

				dates = new LinkedHashSet<>();
				ArrayList<Sleep> sleeps = convertRecords(userId, terminalId, paramList);
				dates = saveSleepsAndGetDates(sleeps);
				ArrayList<Sleep> localSleeps = loadUnanalysedSleeps(userId, terminalId);
				LinkedHashSet<String> unanalysedDates = collectDates(localSleeps);
				// Every unanalysed date for this user and terminal is summarised here, not only
				// the dates just saved. The query sorts by date DESC, so the newest date comes
				// first.
				analyseSleepDays(userId, terminalId, unanalysedDates);

				// The handler runs on the main looper, so onSaved is called on the main thread
				// even though this work runs on the executor.
				sendSyncMessage(paramContext, MSG_SAVE_DONE, userId, terminalId);
			}
		});
	}

	/**
	 * 日志标签
	 */
	private final String LOG_TAG = "WSCLOG_SynchronizeSleepManager";

	private SynchronizeSleepManager() {

	}

	/**
	 * The instance is created on the first getInstance call, and class loading makes sure it is
	 * built only once.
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
	 * The first two arguments fill timeStamp and healthTime. Callers pass userId and terminalId
	 * there.
	 */
	private static HealthTimeStamp createTimeStamp(String paramString1, String paramString2, String paramString3, String paramString4)
	{
		HealthTimeStamp localHealthTimeStamp = new HealthTimeStamp();
		localHealthTimeStamp.setTimeStamp(paramString1);
		localHealthTimeStamp.setHealthTime(paramString2);
		localHealthTimeStamp.setStartTime(paramString3);
		localHealthTimeStamp.setEndTime(paramString4);
		return localHealthTimeStamp;
	}

	private static ArrayList<Sleep> convertRecords(String paramString1, String paramString2, List<SleepRecord> paramList){
		ArrayList<Sleep> localArrayList = new ArrayList<>();

		String sUserId = paramString1;
		// If userId is blank, the logged-in account's user id is used instead.
		if (StringUtil.isBlank(sUserId))
			sUserId = ApplicationEx.getInstance().getUserInfo().getUserId();

		if (paramList != null && paramList.size() > 0)
			for (int i = 0; i < paramList.size(); i++) {
				SleepRecord record = paramList.get(i);
				String sDate = DateUtil.formatDate(record.getDate(), "yyyy-MM-dd");
				List<SleepRecord$SleepRecordHourItem> listHourItem = record.getHourItems();
				if (listHourItem != null && listHourItem.size() > 0) {
					for (int j = 0; j < listHourItem.size(); j++) {
						SleepRecord$SleepRecordHourItem item = listHourItem.get(j);
						Sleep sleep = new Sleep();
						sleep.setDate(sDate);
						sleep.setUserId(sUserId);
						sleep.setTerminalId(paramString2);
						// The hour is taken from the item's position in the list, so the hour
						// items must be ordered from hour 0.
						sleep.setTime(j);
						sleep.setQuarter0(item.getQuarterHour1());
						sleep.setQuarter1(item.getQuarterHour2());
						sleep.setQuarter2(item.getQuarterHour3());
						sleep.setQuarter3(item.getQuarterHour4());
						addQuarterMinutes(sleep, sleep.getQuarter0());
						addQuarterMinutes(sleep, sleep.getQuarter1());
						addQuarterMinutes(sleep, sleep.getQuarter2());
						addQuarterMinutes(sleep, sleep.getQuarter3());
						// Total sleep counts only deep and shallow minutes. Example: codes 0,0,1,2
						// give deep 30, shallow 15, aware 15 and total 45.
						sleep.setTotalSleep(sleep.getDeepSleep() + sleep.getShallowSleep());
						localArrayList.add(sleep);
					}
				}
			}
		return localArrayList;
	}

	private void sendSyncMessage(Context paramContext, int paramInt, String userId, String terminalId){
		Message message = handler.obtainMessage();
		message.what = paramInt;
		message.obj = paramContext;
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putString("terminalId", terminalId);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	private Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message paramAnonymousMessage)
		{
			super.handleMessage(paramAnonymousMessage);
			switch (paramAnonymousMessage.what)
			{
				default:
					return;
				case MSG_SAVE_DONE:
					if (saveCallBack != null)
						saveCallBack.onSaved();
					LogUtil.logEmpty();
					return;
				// Both download messages do the same thing. The Context travels in obj and the ids
				// in the Bundle.
				case MSG_DOWNLOAD_PAGE:
					Context paramContext1 = (Context)paramAnonymousMessage.obj;
					String userId = paramAnonymousMessage.getData().getString("userId");
					String terminalId = paramAnonymousMessage.getData().getString("terminalId");
					downloadSleepData(paramContext1, userId, terminalId);
					return;
				case MSG_DOWNLOAD_NEXT:
					Context paramContext2 = (Context)paramAnonymousMessage.obj;
					String userId1 = paramAnonymousMessage.getData().getString("userId");
					String terminalId1 = paramAnonymousMessage.getData().getString("terminalId");
					downloadSleepData(paramContext2, userId1, terminalId1);
					return;
				case MSG_UPLOAD_DONE:
					Context paramContext3 = (Context)paramAnonymousMessage.obj;
					String userId3 = paramAnonymousMessage.getData().getString("userId");
					String terminalId3 = paramAnonymousMessage.getData().getString("terminalId");
					uploadPendingSleeps(paramContext3, userId3, terminalId3);
					return;
			}
		}
	};

	private static ArrayList<Sleep> filterFinishedSleeps(ArrayList<Sleep> paramArrayList){
		ArrayList<Sleep> localArrayList = new ArrayList<>();
		if (paramArrayList != null)
		{
			String str = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
			int i = HealthDataManager.getInstance().getCurrentHour();
			for (int j = 0; ; j++)
			{
				if (j >= paramArrayList.size())
					return localArrayList;
				Sleep localSleep = (Sleep)paramArrayList.get(j);
				// Rows from earlier dates are kept. For today, only hours before the current hour
				// are kept. Example: at hour 14, today's rows for hours 0 to 13 pass and the row
				// for hour 14 is left out.
				if ((!localSleep.getDate().equals(str)) || (localSleep.getTime() < i))
					localArrayList.add(localSleep);
			}
		}
		return localArrayList;
	}
	/**
	 * 睡眠类实例上传**************************************************************
	 */
	public final void startSync(Context paramContext, String userId, String terminalId){
		// The ranges are seeded from SynchronizeWatchManager. Local uploads go first, and the
		// download starts only after the upload loop finishes.
		timeStamps = SynchronizeWatchManager.getInstance().getSleepTimeStamps();
		uploadPendingSleeps(paramContext, userId, terminalId);
	}
	/**
	 * 获取待上传的睡眠类实例 isUpload == 0
	 * 当前日期的数据只取当前时点前的部分上传
	 */
	private ArrayList<Sleep> loadUnuploadedSleeps(String paramString1, String paramString2){
		if (this.sleepingDao == null)
			this.sleepingDao = HealthSleepingDao.getInstance();
		return filterFinishedSleeps(this.sleepingDao.queryList("lkl_sleeping_original", new String[] { "userId", "terminalId", "isUpload" }, new String[] { paramString1, paramString2, "0" }, null, null, null, "0", "48", "date", false));
	}

	/**
	 * 获取未归纳的睡眠类实例 isAnalysis == 0
	 */
	private ArrayList<Sleep> loadUnanalysedSleeps(String paramString1, String paramString2){
		if (this.sleepingDao == null)
			this.sleepingDao = HealthSleepingDao.getInstance();
		return this.sleepingDao.queryList("lkl_sleeping_original", new String[] { "userId", "terminalId", "isAnalysis" }, new String[] { paramString1, paramString2, "0" }, null, null, null, null, null, "date DESC", false);
	}


	/**
	 * 上传睡眠数据**************************************************************
	 */
	private void uploadPendingSleeps(Context paramContext, String paramString1, String paramString2){
		// Upload runs in a loop: each successful batch comes back here through MSG_UPLOAD_DONE.
		// Only when nothing is left to upload does it move on to the timestamp request and the
		// download.
		ArrayList<Sleep> localArrayList = loadUnuploadedSleeps(paramString1, paramString2);
		if ((localArrayList == null) || (localArrayList.size() == 0)) {
			LogUtil.logEmpty();
			fetchSleepTimeStamps(paramContext, paramString1, paramString2);
		} else {
			new StringBuilder("WSCLOG_SynchronizeSleepManager $$$$ need upload SLEEP data size =").append(localArrayList.size());
			LogUtil.logEmpty();
			uploadSleeps(paramContext, paramString1, paramString2, localArrayList);
		}
	}
	/**
	 * 将睡眠数据上传到服务端**************************************************************
	 */
	private void uploadSleeps(Context paramContext, String userId, String terminalId, ArrayList<Sleep> sleeps){
		// Without a login token no request is sent and onError is reported instead.
		if (StringUtil.isBlank(ApplicationEx.getInstance().getSession().getUser().getToken()))
		{
			if (this.dataLister != null)
				this.dataLister.onError();
		} else {
			BusinessRequest request = SportRequestFactory.uploadHealth(paramContext, sleeps);
			request.setShowProgress(false);
			request.setShowErrorMessage(false);
			request.setEvents(new IHttpRequestEvents() {
				@Override
				public final void onSuccess(HttpRequest paramAnonymousHttpRequest) {
					super.onSuccess(paramAnonymousHttpRequest);
					// The server's CreatedTimeStamp becomes the stored sleep timestamp for this
					// user and terminal.
					String createdTimeStamp = ((JSONObject)paramAnonymousHttpRequest.getResponseHandler().getResultData()).optString("CreatedTimeStamp");
					finishUpload(paramContext, userId, terminalId, createdTimeStamp, sleeps);
				}
				@Override
				public final void onFailure(HttpRequest paramAnonymousHttpRequest, BaseException paramAnonymousFenvetixBaseException) {
					super.onFailure(paramAnonymousHttpRequest, paramAnonymousFenvetixBaseException);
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
	private void finishUpload(final Context paramContext, final String userId, final String terminalId, final String timeStamp, final ArrayList<Sleep> sleeps){
		executor.execute(new Runnable() {
			@Override
			public void run() {
                // The key has the same layout as SLEEP_TIME_STAMP_FORMAT:
                // userId_terminalId_Sleep_TimeStamp.
                LklPreferences.getInstance().putString(String.format("%s_%s_Sleep_TimeStamp", userId, terminalId), timeStamp);
                updateSleepFlags("lkl_sleeping_original", new String[] { "isUpload" }, new String[] { "1" }, sleeps);
                // The message is posted after the rows are flagged isUpload=1 because it starts
                // the next batch query. Posting it earlier would pick up and upload the same rows
                // again.
                sendSyncMessage(paramContext, MSG_UPLOAD_DONE, userId, terminalId);
			}
		});
	}


	private static void updateSleepFlags(String paramString, String[] paramArrayOfString1, String[] paramArrayOfString2, ArrayList<Sleep> paramArrayList)
	{
		// Nothing is updated if the table name is blank or any list is null or empty. Otherwise
		// each row is updated on its own.
		if ((StringUtil.isBlank(paramString)) || (paramArrayList == null) || (paramArrayList.size() <= 0) || (paramArrayOfString1 == null) || (paramArrayOfString1.length == 0) || (paramArrayOfString2 == null) || (paramArrayOfString2.length == 0))
			return;
		for (int i = 0; ; i++)
		{
			if (i >= paramArrayList.size())
				return;
			HealthSleepingDao.getInstance().updateSleep(paramString, paramArrayOfString1, paramArrayOfString2, (Sleep)paramArrayList.get(i));
		}
	}

	private void fetchSleepTimeStamps(final Context paramContext, final String userId, final String terminalId){
		LogUtil.logEmpty();
		// Blank user id, terminal id or token ends the sync with onError.
		if ((StringUtil.isBlank(userId)) || (StringUtil.isBlank(terminalId)) || (StringUtil.isBlank(ApplicationEx.getInstance().getSession().getUser().getToken())))
		{
			if (dataLister != null)
				dataLister.onError();
			return;
		}
		BusinessRequest request = SportRequestFactory.requestCreatedTimeStamp(paramContext, userId, terminalId);
		request.setShowProgress(false);
		request.setShowErrorMessage(false);
		request.setEvents(new IHttpRequestEvents() {
			@Override
			public final void onSuccess(HttpRequest paramAnonymousHttpRequest) {
				super.onSuccess(paramAnonymousHttpRequest);
				JSONObject localHealth = ((JSONObject)paramAnonymousHttpRequest.getResponseHandler().getResultData()).optJSONObject("Health");
				if (localHealth == null)
					localHealth = new JSONObject();
				LklPreferences localSderashPreferences = LklPreferences.getInstance();
				String str1 = localSderashPreferences.getString(String.format("%s_%s_Sleep_TimeStamp", userId, terminalId));
				String str2 = localHealth.optString("FirstTimeStamp");
				String str3 = localHealth.optString("LastTimeStamp");
				if (StringUtil.isBlank(str3))
					str3 = "";
				// A new range is stored only when the server's last timestamp differs from the one
				// kept locally. The range starts at the stored stamp if there is one, otherwise at
				// the server's FirstTimeStamp. Example: stored "A", server First "X", Last "B"
				// gives the range A..B.
				if (!str1.equals(str3)) {
					if (!StringUtil.isBlank(str1))
						str2 = str1;
					if (StringUtil.isValid(str3)) {
						HealthTimeStamp localHealthTimeStamp = createTimeStamp(userId, terminalId, str2, str3);
						HealthTimeStampDao.getInstance().saveStamp("lkl_sleep_timestamp", localHealthTimeStamp);
					}
				}
				// The server's last timestamp is stored even when no range was saved, so the next
				// comparison is against it.
				localSderashPreferences.putString(String.format("%s_%s_Sleep_TimeStamp", userId, terminalId), str3);
				loadTimeStamps(userId, terminalId);
				sendSyncMessage(paramContext, MSG_DOWNLOAD_NEXT, userId, terminalId);
			}
			@Override
			public final void onFailure(HttpRequest paramAnonymousHttpRequest, BaseException paramAnonymousFenvetixBaseException)
			{
				super.onFailure(paramAnonymousHttpRequest, paramAnonymousFenvetixBaseException);
				if (SynchronizeSleepManager.this.dataLister != null)
					SynchronizeSleepManager.this.dataLister.onError();
			}
		});
		request.execute();
	}

	static LinkedHashSet<String> saveSleepsAndGetDates(ArrayList<Sleep> paramArrayList)
	{
		LinkedHashSet localLinkedHashSet = null;
		// Returns null instead of an empty set when there is no input; analyseSleepDays accepts
		// null. The LinkedHashSet drops repeated dates and keeps them in first-seen order.
		if ((paramArrayList == null) || (paramArrayList.size() <= 0))
			return null;
		localLinkedHashSet = new LinkedHashSet<>();
		for (int i = 0; ; i++)
		{
			if (i >= paramArrayList.size())
				return localLinkedHashSet;
			Sleep localSleep = (Sleep)paramArrayList.get(i);
			localLinkedHashSet.add(localSleep.getDate());
			HealthSleepingDao.getInstance().saveSleep("lkl_sleeping_original", localSleep);
		}
	}
	LinkedHashSet<String> dates;

	static LinkedHashSet<String> collectDates(ArrayList<Sleep> paramArrayList)
	{
		LinkedHashSet localLinkedHashSet = null;
		// Returns null on empty input, like saveSleepsAndGetDates.
		if ((paramArrayList == null) || (paramArrayList.size() <= 0))
			return null;
		localLinkedHashSet = new LinkedHashSet<>();
		for (int i = 0; ; i++)
		{
			if (i >= paramArrayList.size())
				return localLinkedHashSet;
			localLinkedHashSet.add(((Sleep)paramArrayList.get(i)).getDate());
		}
	}
	/**
	 * 将上一日20:00至当日20:00的数据汇总为每日睡眠类实例，保存到lkl_sleeping_day表中。
	 */
	public final void analyseSleepDays(String paramString1, String paramString2, LinkedHashSet<String> paramLinkedHashSet){
		// The DAO is set on every call because this method is also called from outside the sync
		// chain.
		this.sleepingDao = HealthSleepingDao.getInstance();
		if ((paramLinkedHashSet == null) || (paramLinkedHashSet.size() <= 0))
			return;
		for (String str : paramLinkedHashSet) {
			String[] arrayOfString1 = new String[] { "userId", "terminalId", "date" };
			String[] arrayOfString2 = new String[] { paramString1, paramString2, str };
			// A day's summary adds hours 20 to 23 of the previous date to hours 0 to 19 of the
			// date itself.
			String str1 = DateUtil.addDays(str, -1, "yyyy-MM-dd");
			String[] arrayOfString3 = new String[] { paramString1, paramString2, str1 };
			// 上一日20点之后的数据
			Sleep localHealthSleeping1 = this.sleepingDao.querySum("lkl_sleeping_original", arrayOfString1, arrayOfString3, "time", "20", "23", "time");
			// 当日20点之前的数据
			Sleep localHealthSleeping2 = this.sleepingDao.querySum("lkl_sleeping_original", arrayOfString1, arrayOfString2, "time", "0", "19", "time");
			// A missing half is replaced by an empty Sleep for the same user, terminal and date,
			// so the sums below still work.
			if (localHealthSleeping2 == null)
			{
				localHealthSleeping2 = new Sleep();
				localHealthSleeping2.setUserId(paramString1);
				localHealthSleeping2.setTerminalId(paramString2);
				localHealthSleeping2.setDate(arrayOfString2[2]);
			}
			if (localHealthSleeping1 == null)
			{
				localHealthSleeping1 = new Sleep();
				localHealthSleeping1.setUserId(paramString1);
				localHealthSleeping1.setTerminalId(paramString2);
				localHealthSleeping1.setDate(arrayOfString2[2]);
			}
			localHealthSleeping2.setTotalSleep(localHealthSleeping2.getTotalSleep() + localHealthSleeping1.getTotalSleep());
			localHealthSleeping2.setDeepSleep(localHealthSleeping2.getDeepSleep() + localHealthSleeping1.getDeepSleep());
			localHealthSleeping2.setShallowSleep(localHealthSleeping2.getShallowSleep() + localHealthSleeping1.getShallowSleep());
			localHealthSleeping2.setAwareSleep(localHealthSleeping2.getAwareSleep() + localHealthSleeping1.getAwareSleep());
			int i = localHealthSleeping2.getActivityTime();
			localHealthSleeping2.setActivityTime(localHealthSleeping1.getActivityTime() + i);
			if (StringUtil.isBlank(localHealthSleeping2.getUserId()))
				localHealthSleeping2.setUserId(paramString1);
			if (StringUtil.isBlank(localHealthSleeping2.getTerminalId()))
				localHealthSleeping2.setTerminalId(paramString2);
			if (StringUtil.isBlank(localHealthSleeping2.getDate()))
				localHealthSleeping2.setDate(arrayOfString2[2]);
			this.sleepingDao.saveSleep("lkl_sleeping_day", localHealthSleeping2);
			// All original rows of this date are flagged as analysed once the day row is saved.
			ArrayList<Sleep> localArrayList = this.sleepingDao.queryList("lkl_sleeping_original", arrayOfString1, arrayOfString2, null, null, null, null, null, "date", false);
			updateSleepFlags("lkl_sleeping_original", new String[] { "isAnalysis" }, new String[] { "1" }, localArrayList);
		}
	}

	/**
	 * 从HealthTimeStampDao获取待下载的时间戳区间数据**************************************************************
	 */
	final void loadTimeStamps(String paramString1, String paramString2){
		// Ranges are ordered by endTimeStamp DESC, and downloadSleepData always takes the head, so
		// the newest range is downloaded first.
		timeStamps = HealthTimeStampDao.getInstance().queryStamps("lkl_sleep_timestamp", new String[] { "userId", "terminalId" }, new String[] { paramString1, paramString2 }, "endTimeStamp DESC");
	}


	final void downloadSleepData(Context paramContext, String paramString1, String paramString2){
		// Each call handles only the head range. onFinished fires once the list is empty.
		if ((timeStamps != null) && (timeStamps.size() > 0)) {
			new StringBuilder("WSCLOG_SynchronizeSleepManager $$$$ download SLEEP sleepTimeStamps size = ").append(timeStamps.size());
			LogUtil.logEmpty();
			requestSleepPage(paramContext, paramString1, paramString2, timeStamps.get(0).getStartTime(), timeStamps.get(0).getEndTime());
		} else {
			LogUtil.logEmpty();
			if (this.dataLister != null)
				this.dataLister.onFinished();
		}
	}

	/**
	 * 获取下载的健康数据类实例**************************************************************
	 */
	private void requestSleepPage(Context paramContext, final String userId, final String terminalId, final String firstTimeStamp, final String lastTimeStamp){
		/**
		 * 获取远程登录的Token
		 */
		String str = ApplicationEx.getInstance().getSession().getUser().getToken();
		if (StringUtil.isBlank(str))
		{
			if (dataLister != null)
				dataLister.onError();
			return;
		}
		BusinessRequest request = SportRequestFactory.querySportsHealth(paramContext, userId, terminalId, "2", firstTimeStamp, lastTimeStamp, currentPage);
		request.setShowProgress(false);
		request.setShowErrorMessage(false);
		request.setEvents(new IHttpRequestEvents() {
			@Override
			public final void onSuccess(HttpRequest paramAnonymousHttpRequest){
				super.onSuccess(paramAnonymousHttpRequest);
				JSONObject jsonObject = (JSONObject)paramAnonymousHttpRequest.getResponseHandler().getResultData();
				currentPageStamp = jsonObject.optString("CurPageFirstTimeStamp");
				int sleepPage = jsonObject.optInt("PageTotal");
				JSONArray healthList = jsonObject.optJSONArray("HealthList");
				new StringBuilder("WSCLOG_SynchronizeSleepManager $$$$ download SLEEP success page= ").append(currentPage).append(" sleepPage = ").append(sleepPage);
				LogUtil.logEmpty();
				parseSleepPage(paramContext, userId, terminalId, sleepPage, healthList);
			}

			@Override
			public final void onFailure(HttpRequest paramAnonymousHttpRequest, BaseException paramAnonymousFenvetixBaseException){
				super.onFailure(paramAnonymousHttpRequest, paramAnonymousFenvetixBaseException);
				HealthTimeStamp localHealthTimeStamp = createTimeStamp(userId, terminalId, firstTimeStamp, lastTimeStamp);
                // On failure the end of the current range is moved to the first timestamp of the
                // last page received, so the next sync picks up from there. Before any page has
                // succeeded, currentPageStamp is still empty.
                HealthTimeStampDao.getInstance().updateStamp("lkl_sleep_timestamp", new String[]{"endTimeStamp"}, new String[]{currentPageStamp}, localHealthTimeStamp);
                currentPage = 1;
                LogUtil.logEmpty();
				if (dataLister != null)
					dataLister.onError();
			}
		});
		request.execute();
	}

	private void parseSleepPage(final Context paramContext, final String userId, final String terminalId, final int sleepPage, final JSONArray jsonArray){
		executor.execute(new Runnable() {
			@Override
			public void run() {
                //解析JSON数据
                ArrayList<Sleep> localArrayList = parseSleeps(userId, jsonArray);
                //保存健康数据
                LinkedHashSet<String> downloadedDates = saveDownloadedSleeps(localArrayList);
                analyseSleepDays(userId, terminalId, downloadedDates);
                // Downloaded rows already exist on the server, so they are flagged as both
                // uploaded and analysed.
                updateSleepFlags("lkl_sleeping_original", new String[] { "isUpload", "isAnalysis" }, new String[] { "1", "1" }, localArrayList);

                // A range is finished when the last page has been read, when the server reports no
                // pages, or when a page comes back empty. Its stamp is then removed from the table
                // and from the list, and currentPage is set to 0 so the increment below makes the
                // next range start at page 1.
                if ((currentPage == sleepPage) || (sleepPage == 0) || (localArrayList == null) || (localArrayList.size() == 0))
                {
                    if (timeStamps.size() > 0) {
                        HealthTimeStampDao.getInstance().deleteStamp("lkl_sleep_timestamp", timeStamps.get(0));
                        timeStamps.remove(0);
                    }
                    currentPage = 0;
                }
                currentPage += 1;
                // The next page or range is requested from the main thread through the handler,
                // after this background save has finished.
                sendSyncMessage(paramContext, MSG_DOWNLOAD_PAGE, userId, terminalId);
			}
		});
	}

	private static ArrayList<Sleep> parseSleeps(String paramString, JSONArray paramJSONArray){
		ArrayList<Sleep> localArrayList = new ArrayList<>();
		for (int i = 0; paramJSONArray != null && i < paramJSONArray.length(); i++) {
			Sleep localSleep = parseSleep(paramJSONArray.optJSONObject(i));
			// A blank server UserId falls back to the caller's user id. TerminalId is taken as it
			// comes.
			if (StringUtil.isBlank(localSleep.getUserId()))
				localSleep.setUserId(paramString);
			addQuarterMinutes(localSleep, localSleep.getQuarter0());
			addQuarterMinutes(localSleep, localSleep.getQuarter1());
			addQuarterMinutes(localSleep, localSleep.getQuarter2());
			addQuarterMinutes(localSleep, localSleep.getQuarter3());
			localSleep.setTotalSleep(localSleep.getDeepSleep() + localSleep.getShallowSleep());
			localSleep.setUpload(true);
			localArrayList.add(localSleep);
		}
		return localArrayList;
	}

	private static Sleep parseSleep(JSONObject paramJSONObject){
		Sleep localSleep = null;
		if (paramJSONObject != null) {
			localSleep = new Sleep();
			localSleep.setUserId(paramJSONObject.optString("UserId"));
			localSleep.setTerminalId(paramJSONObject.optString("TerminalId"));
			localSleep.setDate(paramJSONObject.optString("Date"));
			localSleep.setTime(paramJSONObject.optInt("Time"));
			localSleep.setQuarter0(paramJSONObject.optInt("Quarter0"));
			localSleep.setQuarter1(paramJSONObject.optInt("Quarter1"));
			localSleep.setQuarter2(paramJSONObject.optInt("Quarter2"));
			localSleep.setQuarter3(paramJSONObject.optInt("Quarter3"));
		}
		return localSleep;
	}

	/**
	 * Each quarter-hour code adds 15 minutes to one bucket: 0 deep, 1 shallow, 2 aware, 3
	 * activity. Any other code is ignored.
	 */
	private static void addQuarterMinutes(Sleep paramSleep, int paramInt){
		if (paramSleep != null)
		switch (paramInt) {
		case 0:
			paramSleep.setDeepSleep(paramSleep.getDeepSleep() + 15);
			break;
		case 1:
			paramSleep.setShallowSleep(paramSleep.getShallowSleep() + 15);
			break;
		case 2:
			paramSleep.setAwareSleep(paramSleep.getAwareSleep() + 15);
			break;
		case 3:
			paramSleep.setActivityTime(paramSleep.getActivityTime() + 15);
			break;
		default:
			break;
		}
	}
	
	static LinkedHashSet<String> saveDownloadedSleeps(ArrayList<Sleep> paramArrayList){
		LinkedHashSet<String> localLinkedHashSet = new LinkedHashSet<>();
		for (int i = 0; i < paramArrayList.size(); i++) {
			Sleep localSleep = (Sleep)paramArrayList.get(i);
			localLinkedHashSet.add(localSleep.getDate());
			HealthSleepingDao.getInstance().saveSleep("lkl_sleeping_original", localSleep);
		}
		return localLinkedHashSet;
	}
}
