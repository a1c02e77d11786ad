/*
 * Synchronizes hourly sport data between the device, the local database and the server for one
 * user and terminal. Device records enter through saveSportRecords. A sync starts at beginSync and
 * alternates between tasks on the executor and steps on the main-thread handler. Unuploaded rows
 * are posted in batches until none remain, and the server's timestamps are turned into download
 * ranges. Each range is fetched page by page until the range list is empty, when
 * dataListener.onDataEmpty ends the run. The fields timeStamps, sportPage and curPageTimeStamp
 * carry the download position between steps, and any failure calls dataListener.onError.
 */
package com.fenvetix.triplink.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvetix.library.util.DateUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.HealthTimeStamp;
import com.fenvetix.platform.bean.Sport;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.dao.HealthSportDao;
import com.fenvetix.platform.dao.HealthTimeStampDao;
import com.fenvetix.platform.device.entity.SportsRecord;
import com.fenvetix.platform.device.entity.SportsRecord$SportsRecordHourItem;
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

public class SynchronizeSportManager {

	/**
	 * Notified through saveCallBack once a device save and its daily roll-up are done.
	 */
	public interface SaveDataCallBack {
		
		public void onSaveComplete();
	}

	/**
	 * onDataEmpty signals that no download range is left; onError signals a failed request or a
	 * blank token, user id or terminal id.
	 */
	public interface SynchronizeSportDataLister {
		
		public void onDataEmpty();
		
		public void onError();
	}

	/**
	 * Filled lazily by the query methods; saveDailySports reassigns it on every call.
	 */
	private HealthSportDao sportDao;
	/**
	 * Pending download ranges. The head is the range being fetched and is removed once all of its
	 * pages are saved.
	 */
	ArrayList<HealthTimeStamp> timeStamps;
	SaveDataCallBack saveCallBack;
	SynchronizeSportDataLister dataListener;
	LinkedHashSet<String> syncDates;

    /**
     * Message codes must match the case labels in SynchronizeSportManager$SyncHandler, which switches
     * on the literal numbers rather than these fields.
     */
    private final int MSG_SAVE_DONE = 10;
    private final int MSG_DOWNLOAD_SPORT = 11;
    private final int MSG_DOWNLOAD_DONE = 12;
    private final int MSG_CHECK_UPLOAD = 13;
    /**
     * Preference key for the last server timestamp of one user and terminal; the FinishUploadTask and
     * ServerTimeStampEvents classes build the same key with a literal copy of this format.
     */
    private final String timeStampKeyFormat = "%s_%s_Sport_TimeStamp";
    private Handler handler;
    /**
     * First timestamp of the most recent page received; nothing clears it between ranges.
     */
    String curPageTimeStamp = "";
    private final String logTag = "WSCLOG_SynchronizeSportManager";
	
	/**
	 * The holder class is initialized on the first call, so the instance is created lazily, and
	 * class initialization makes that happen once.
	 */
	public static SynchronizeSportManager getInstance(){
		
		return SynchronizeSportManager$InstanceHolder.instance;
	}
	
	SynchronizeSportManager(){

		// Binding to the main looper makes every handler step run on the UI thread, while the
		// Runnable tasks run on the executor.
		handler = new SynchronizeSportManager$SyncHandler(this, Looper.getMainLooper());
	}

	public final void setDataListener(SynchronizeSportDataLister dataListener){
		
		this.dataListener = dataListener;
	}
	
	public final void setSaveCallBack(SaveDataCallBack callBack){
		
		this.saveCallBack = callBack;
	}
	
	/**
	 * A cached pool, so tasks submitted close together can run at the same time on separate
	 * threads.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();
	public final void saveSportRecords(final Context context, final String userId, final String terminalId,
									   final List<SportsRecord> sportsRecordList){
		
		executor.execute(new SynchronizeSportManager$SaveSportsTask(this, userId, terminalId, sportsRecordList, context));
	}

	/**
	 * The bundle keys written here are the ones SyncHandler reads back for every code.
	 */
	void sendHandlerMessage(Context context, int msg, String userId, String terminalId){
		
		Message message = handler.obtainMessage(msg);
		message.obj = context;
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putString("terminalId", terminalId);
		message.setData(bundle);
		
        handler.sendMessage(message);
	}
	
	/**
	 * Turns device records into one Sport per hour item. A blank userId falls back to the
	 * logged-in user's id, and null or empty input yields an empty list.
	 */
	static ArrayList<Sport> buildSports(String userId, String terminalId,
												List<SportsRecord> sportsRecordList){
		
		ArrayList<Sport> sports = new ArrayList<Sport>();
		userId = StringUtil.isBlank(userId) ? ApplicationEx.getInstance().getUserInfo().getUserId() :
									userId;
		if(sportsRecordList != null && sportsRecordList.size() > 0){
			for(int i = 0; i < sportsRecordList.size(); i++){
				SportsRecord record = sportsRecordList.get(i);
				String curData;
				curData = DateUtil.formatDate(record.getDate(),"yyyy-MM-dd");
				List<SportsRecord$SportsRecordHourItem> itemList = record.getHourItems();
				
				if(itemList != null && itemList.size() > 0){
					for(int j = 0; j < itemList.size(); j ++){
						SportsRecord$SportsRecordHourItem hourItem = itemList.get(j);
						Sport sport = new Sport();
						sport.setDate(curData);
						sport.setUserId(userId);
						sport.setTerminalId(terminalId);
						// The item's index within the record is used as its hour of the day.
						sport.setTime(j);
						sport.setWalkCount(hourItem.getSteps());
						sport.setRunCount(hourItem.getDistance());
						sport.setWalkDistance(hourItem.getCalories());
						sport.setRunDistance(hourItem.getAuxiliaryA());
						sport.setWalkTime(hourItem.getSportMinutes());
						sport.setRunTime(hourItem.getAuxiliaryB());
						sport.setAnalysis(false);//是否已分析
						sport.setUpload(false);//是否已上传
						// The estimate reads the run and walk counts, so it must stay after the
						// setters above.
						sport.setCalorie(HealthDataManager.getInstance().estimateCalories(sport.getRunCount(), sport.getWalkCount()));
						sports.add(sport);
					}
				}
			}
		}
		
		return sports;
	}
	
	/**
	 * Returns null, not an empty set, when there are no sports; saveDailySports treats null as
	 * nothing to roll up.
	 */
	static LinkedHashSet<String> saveSportsAndCollectDates(ArrayList<Sport> sports){
		
		LinkedHashSet<String> dataDates = null;
		if(sports != null && sports.size() > 0){
			dataDates = new LinkedHashSet<String>();
			for(int i = 0; i < sports.size(); i++){
				Sport sport = sports.get(i);
				String date = sport.getDate();
				dataDates.add(date);
				HealthSportDao.getInstance().saveSport("lkl_sport_original", sport);
			}
		}
		
		return dataDates;
	}
	
	/**
	 * Rows not yet rolled up into day records, newest date first; SaveSportsTask uses their dates
	 * to choose which days to recompute.
	 */
	final ArrayList<Sport> loadUnanalysedSports(String userId, String terminalId){
		
		if(sportDao == null){
			sportDao = HealthSportDao.getInstance();
		}
		String[] keys = new String[]{"userId","terminalId","isAnalysis"};
		String[] values = new String[]{userId, terminalId,"0"};
		return sportDao.querySportList("lkl_sport_original", keys, values,null, null, null, null, null, "date DESC", false);
	}
	
	/**
	 * Same null-for-empty rule as saveSportsAndCollectDates, but without saving; duplicate dates
	 * collapse and first-seen order is kept.
	 */
	static LinkedHashSet<String> collectDates(ArrayList<Sport> sports){
		
		LinkedHashSet<String> dataDates = null;
		if(sports != null && sports.size() > 0){
			dataDates = new LinkedHashSet<String>();
			for(int i = 0; i < sports.size(); i++){
				Sport sport = sports.get(i);
				String date = sport.getDate();
				dataDates.add(date);
			}
		}
		
		return dataDates;
	}
	
	/**
	 * For each date, rebuilds the day record from all original rows of that user, terminal and
	 * date, and saves it into lkl_sport_day. It then flags those rows as analysed, so they are not
	 * loaded again as unanalysed.
	 */
	public final void saveDailySports(String userId, String terminalId, LinkedHashSet<String> dataDates){
		sportDao = HealthSportDao.getInstance();
		if(dataDates != null && dataDates.size() > 0){
			for(String date : dataDates){
				String[] keys = new String[]{"userId", "terminalId", "date"};
				String[] values = new String[]{userId, terminalId,date};
				Sport sport = sportDao.querySportSum("lkl_sport_original", keys, values, null, null, null, "date");
				// A date with no matching rows still gets a day record that carries only the three
				// keys.
				if(sport == null){
					sport = new Sport();
					sport.setUserId(userId);
					sport.setTerminalId(terminalId);
					sport.setDate(values[2]);
				}
				
				// Any key column left blank in the summed result is filled from the arguments
				// before saving.
				sport.setUserId(StringUtil.isBlank(sport.getUserId()) ? userId : sport.getUserId());
				sport.setTerminalId(StringUtil.isBlank(sport.getTerminalId()) ? terminalId : sport.getTerminalId());
				sport.setDate(StringUtil.isBlank(sport.getDate()) ? date : sport.getDate());
				new StringBuilder("date ").append(sport.getDate()).append("UseId ").append(userId).append(" getuserId ")
						.append(sport.getUserId());
				LogUtil.logEmpty();
				sportDao.saveSport("lkl_sport_day", sport);
				// These are the rows that fed the sum, matched by the same three keys.
				ArrayList<Sport> sports =  sportDao.querySportList("lkl_sport_original", keys, values,
								null, null, null, null, null, "date", false);
				updateSportColumns("lkl_sport_original", new String[]{"isAnalysis"}, new String[]{"1"},
						sports);
			}
		}
	}
	
	/**
	 * Seeds the range list from SynchronizeWatchManager; loadTimeStamps replaces it once the
	 * server check succeeds.
	 */
	public final void beginSync(Context context, String userId, String terminalId){
		timeStamps = SynchronizeWatchManager.getInstance().getSportTimeStamps();
		uploadSports(context, userId, terminalId);
	}
	
	/**
	 * Each batch is read fresh from the table, so rows flagged by FinishUploadTask drop out of the
	 * next batch.
	 */
	private ArrayList<Sport> loadUnuploadedSports(String userId, String terminalId){
		if(sportDao == null){
			sportDao = HealthSportDao.getInstance();
		}
		String[] keys = new String[]{"userId","terminalId","isUpload"};
		String[] values = new String[]{userId, terminalId,"0"};
		ArrayList<Sport> sports = sportDao.querySportList("lkl_sport_original", keys, values,
						null, null, null, "0", "48", "date", false);
		return filterUploadable(sports);
	}
	
	// Skips records of the current day whose hour has not finished yet
	private static ArrayList<Sport> filterUploadable(ArrayList<Sport> list){
		ArrayList<Sport> result = new ArrayList<Sport>();
		if(list != null){
			String dateStringNow = DateUtil.formatDate(new Date(),"yyyy-MM-dd");
			int hourNow = HealthDataManager.getInstance().getCurrentHour();
			for(int i = 0; i < list.size(); i ++){
				Sport item = list.get(i);
				// Example: if getCurrentHour returns 14, today's rows for hours 14 to 23 are held
				// back and hour 13 is uploaded; rows of other dates pass.
				if(item.getDate().equals(dateStringNow) && item.getTime() >= hourNow){
					continue;
				}
				
				result.add(item);
			}
		}
		
		return result;
	}
	
	/**
	 * An empty batch means uploading is done and the flow moves to the server timestamp check;
	 * otherwise the batch is posted and the loop continues through FinishUploadTask.
	 */
	void uploadSports(final Context context, final String userId, final String terminalId){
		ArrayList<Sport> sports = loadUnuploadedSports(userId, terminalId);
		if(sports == null || sports.size() == 0){
            LogUtil.logEmpty();
			checkServerTimeStamp(context, userId, terminalId);
			return;
		}
		new StringBuilder("WSCLOG_SynchronizeSportManager^^^^ upload SPORT  data size = ").append(sports.size());
		LogUtil.logEmpty();
		postSports(context, userId, terminalId, sports);
	}

	private void postSports(final Context context, final String userId, final String terminalId,
							final ArrayList<Sport> sports){

        // Without a login token no request is made and the sync ends with onError.
        String token = ApplicationEx.getInstance().getUserInfo().getToken();
        if (StringUtil.isBlank(token)) {
            if (dataListener != null) {
                dataListener.onError();
            }
            return;
        }
        final BusinessRequest request = SportRequestFactory.uploadSports(context, sports);
        // No progress or error UI is shown; failures surface only through dataListener.
        request.setShowProgress(false);
        request.setShowErrorMessage(false);
        request.setEvents(new SynchronizeSportManager$UploadSportsEvents(this, context, userId, terminalId, sports));
        request.execute();
	}
	
	/**
	 * Moves the preference and database writes for an accepted batch onto the executor.
	 */
	void finishUpload(final Context context, final String userId, final String terminalId,
			final String timeStamp, final ArrayList<Sport> sports){
		
		executor.execute(new SynchronizeSportManager$FinishUploadTask(this, userId, terminalId, timeStamp, sports, context));
	}
	
	/**
	 * keys and values are parallel arrays of column names and values, applied to each sport
	 * through HealthSportDao.updateSport. A blank table name, a null or empty list, or a null or
	 * empty array makes the call do nothing.
	 */
	static void updateSportColumns(String tableName, String[] keys, String[] values,
			ArrayList<Sport> sports){
		
		if(StringUtil.isBlank(tableName) || sports == null || sports.size() <= 0 
				|| keys == null || keys.length == 0 || values == null 
				|| values.length == 0){
			return;
		}
		for(int i = 0; i < sports.size(); i++){
			Sport sport = sports.get(i);
			HealthSportDao.getInstance().updateSport(tableName, keys, values, sport);
		}
	}
	
	private void checkServerTimeStamp(final Context context, final String userId, final String terminalId){
        LogUtil.logEmpty();

        // All three must be non-blank before the request is sent; otherwise the sync ends with
        // onError.
        if (StringUtil.isBlank(userId) || StringUtil.isBlank(terminalId)
                    || StringUtil.isBlank(ApplicationEx.getInstance().getUserInfo().getToken())) {
            if (dataListener != null) {
                dataListener.onError();
            }
            return;
        }
        BusinessRequest request = SportRequestFactory.requestCreatedTimeStamp(context, userId, terminalId);
        request.setShowProgress(false);
        request.setShowErrorMessage(false);
        request.setEvents(new SynchronizeSportManager$ServerTimeStampEvents(this, userId, terminalId, context));
        request.execute();
	}

	/**
	 * Replaces timeStamps with this user and terminal's stored ranges, ordered by endTimeStamp
	 * descending, so the head is the range with the latest end.
	 */
	final void loadTimeStamps(String userId, String terminalId){

        String[] keys = new String[]{"userId", "terminalId"};
        String[] values = new String[]{userId, terminalId};
        String orderBy = "endTimeStamp DESC";
        timeStamps = HealthTimeStampDao.getInstance()
                .queryStamps("lkl_sport_timestamp", keys, values, orderBy);
	}

	/**
	 * Page numbers start at 1. The SaveSportPageTask class resets this to 0 and then increments it
	 * after a range finishes.
	 */
	int sportPage = 1;
	/**
	 * Fetches the head range at the current sportPage; a null or empty list ends the download with
	 * onDataEmpty.
	 */
	final void startDownload(Context context, String userId, String terminalId){
		if(timeStamps != null && timeStamps.size() > 0){
			new StringBuilder("WSCLOG_SynchronizeSportManager^^^^ download SPORT ,sportTimeStamps size =")
					.append(timeStamps.size());
			LogUtil.logEmpty();
			String firstTimeStamp = timeStamps.get(0).getStartTime();
			String secondTimeStamp = timeStamps.get(0).getEndTime();

			requestSportPage(context, userId, terminalId, firstTimeStamp, secondTimeStamp);
		}else{
			LogUtil.logEmpty();
			if(dataListener != null){
				dataListener.onDataEmpty();
			}
		}
	}

	private void requestSportPage(final Context context, final String userId, final String terminalId,
								  final String firstTimeStamp, final String secondTimeStamp){

		String token = ApplicationEx.getInstance().getUserInfo().getToken();
		if (StringUtil.isBlank(token)) {
			if (dataListener != null)
				dataListener.onError();
			return;
		}
		BusinessRequest request = SportRequestFactory.querySportsHealth(context, userId, terminalId,
                "1", firstTimeStamp, secondTimeStamp, sportPage);
        request.setShowProgress(false);
        request.setShowErrorMessage(false);
        request.setEvents(new SynchronizeSportManager$SportPageEvents(this, context, userId, terminalId, firstTimeStamp,
                secondTimeStamp));
        request.execute();
	}
	
	/**
	 * Passes pageTotal into the task's page parameter; the task compares it with sportPage to
	 * decide whether the range is finished.
	 */
	void handleSportPage(final Context context, final int pageTotal, final JSONArray arr, final String userId,
			final String terminalId){
		
		executor.execute(new SynchronizeSportManager$SaveSportPageTask(this, userId, arr, terminalId, pageTotal, context));
	}
	
	/**
	 * Downloaded rows are marked as already uploaded, so the upload loop never sends them back; a
	 * blank UserId takes the caller's id.
	 */
	static ArrayList<Sport> parseSports(String userId, JSONArray arr){
		ArrayList<Sport> sports = new ArrayList<Sport>();
		for(int i = 0; i < arr.length(); i++){
			JSONObject jo = arr.optJSONObject(i);
			Sport sport = parseSport(jo);
			
			if(StringUtil.isBlank(sport.getUserId())){
				sport.setUserId(userId);
			}
			sport.setUpload(true);
			sports.add(sport);
		}
		
		return sports;
	}
	
	/**
	 * Missing JSON fields take the org.json defaults: an empty string, 0 or NaN. A null object
	 * yields null.
	 */
	private static Sport parseSport(JSONObject jo){
		Sport sport = null;
		if(jo != null){
			sport = new Sport();
			
			sport.setUserId(jo.optString("UserId"));
			sport.setTerminalId(jo.optString("TerminalId"));
			sport.setDate(jo.optString("Date"));
			sport.setTime(jo.optInt("Time"));
			sport.setWalkCount(jo.optInt("WalkCount"));
			sport.setRunCount(jo.optInt("RunCount"));
			sport.setWalkDistance(jo.optDouble("WalkDistance"));
			sport.setRunDistance(jo.optDouble("RunDistance"));
			sport.setWalkTime(jo.optInt("WalkTime"));
			sport.setRunTime(jo.optInt("RunTime"));
		}
		
		return sport;
	}
	
	/**
	 * Unlike saveSportsAndCollectDates, this returns a set in every case, empty when the list is
	 * empty.
	 */
	static LinkedHashSet<String> saveAllSports(ArrayList<Sport> sports){
		
		LinkedHashSet<String> dataDates = new LinkedHashSet<String>();
		for(int i = 0; i < sports.size();i++){
			Sport sport = sports.get(i);
		
			dataDates.add(sport.getDate());
			HealthSportDao.getInstance().saveSport("lkl_sport_original", sport);
		}

		return dataDates;
	}
	
	/**
	 * Puts userId into the timeStamp property and terminalId into healthTime, with the two range
	 * ends as start and end time. The same layout is used wherever range records are saved or
	 * updated.
	 */
	static HealthTimeStamp buildTimeStamp(String userId, String terminalId,
												  String firstTimeStamp, String secondTimeStamp){
		
		HealthTimeStamp timeStamp = new HealthTimeStamp();
		timeStamp.setTimeStamp(userId);
		timeStamp.setHealthTime(terminalId);
		timeStamp.setStartTime(firstTimeStamp);
		timeStamp.setEndTime(secondTimeStamp);
		return timeStamp;
	}
}
