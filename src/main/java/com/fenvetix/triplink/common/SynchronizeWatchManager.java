/*
 * Coordinates syncing of a watch's sport and sleep data in two phases. First, records read from
 * the watch are saved through the sport and sleep sub-managers, and the save callback fires once
 * both sides are done. After both saves, the server's first and last timestamps are fetched and
 * any range still to sync is stored in the DAO. startSync then runs both sub-managers' network
 * syncs and reports one combined outcome through SynchronizeDataListener. Paired boolean flags
 * link the two parallel operations: each callback sets its own flag and acts only once the other
 * side has finished.
 */
package com.fenvetix.triplink.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.HealthTimeStamp;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.dao.HealthTimeStampDao;
import com.fenvetix.platform.device.entity.SleepRecord;
import com.fenvetix.platform.device.entity.SportsRecord;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.request.health.SportRequestFactory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SynchronizeWatchManager {
    /**
     * Message what value that makes the handler call startSync; the handler ignores any other
     * value.
     */
    private final int syncMessageWhat = 15;

    /**
     * Preference key pattern filled with userId then terminalId, e.g. user "u1" and terminal "t9"
     * give "u1_t9_Sport_TimeStamp". It holds the last sport timestamp the server reported.
     */
    private final String sportTimeStampKeyFormat = "%s_%s_Sport_TimeStamp";
    private final String sleepTimeStampKeyFormat = "%s_%s_Sleep_TimeStamp";

    private final String currentKeyFormat = "%s_%s_Current";
    private final String insertTestDataKeyFormat = "%s_%s__InsertTestData";

    /**
     * Filled by startSync from the DAO, newest end time first, and null until startSync first
     * runs. The getter returns this same list object.
     */
    private ArrayList<HealthTimeStamp> sportTimeStamps;

    public ArrayList<HealthTimeStamp> getSportTimeStamps() {
        return sportTimeStamps;
    }

    private ArrayList<HealthTimeStamp> sleepTimeStamps;

    public ArrayList<HealthTimeStamp> getSleepTimeStamps() {
        return sleepTimeStamps;
    }

    /**
     * Set lazily by initManagers to the sub-manager singletons; every entry point calls
     * initManagers before using them.
     */
    private SynchronizeSportManager sportManager;
    private SynchronizeSleepManager sleepManager;

    /**
     * 数据保存及同步的完成状态
     */
    boolean sportSaved = false;
    boolean sleepSaved = false;

    /**
     * Outcome flags for the network sync phase, reset at the start of each startSync round.
     */
    boolean sportSucceeded = false;
    boolean sleepSucceeded = false;

    /**
     * A side counts as finished when its success or failed flag is set, and the outer listener
     * fires only when both sides are finished.
     */
    boolean sportFailed = false;
    boolean sleepFailed = false;

    public interface SynchronizeDataListener {
        void onSuccess();

        void onFailure();
    }

    private final String logTag = "WSCLOG_SynchronizeWatchManager";

    /**
     * Receives the final outcome of a fetch-and-sync round; it may be null, and every call site
     * checks for that.
     */
    SynchronizeDataListener dataListener;

    public final SynchronizeDataListener getDataListener() {
        return dataListener;
    }

    public final void setDataListener(SynchronizeDataListener dataListener) {
        this.dataListener = dataListener;
    }

    // =============================================================================================
    // START ===== 同步数据保存结果回调。
    // =============================================================================================

    public interface SaveDataCallBack {
        void onSuccess();

        void onFailure();
    }

    /**
     * Receives the outcome of the save phase only; it may be null.
     */
    SaveDataCallBack saveDataCallBack;

    public final void setSaveDataCallBack(SaveDataCallBack saveDataCallBack) {
        this.saveDataCallBack = saveDataCallBack;
    }

    // =============================================================================================
    // END ====== 同步数据保存结果回调。
    // =============================================================================================
    // =============================================================================================
    // START ===== 手表端获取的数据处理
    // =============================================================================================

    public final void syncSportRecords(final Context context, final String userId,
                                       final String terminalId, List<SportsRecord> records) {
        initManagers();

        // Both saved flags are reset here but not in syncSleepRecords, so this call starts a save
        // round. A sleep save that completed before this call is wiped and will not pair with this
        // sport save.
        sportSaved = false;
        sleepSaved = false;

        sportManager.setSaveCallBack(new SynchronizeSportManager.SaveDataCallBack() {
            @Override
            public void onSaveComplete() {
                // If sleep already saved, both saves are done: report success, then fetch server
                // timestamps to start the network sync. Otherwise failure is reported only when
                // LinkWatchManager says the sleep read from the watch failed; in other cases the
                // sleep callback completes the pair later.
                sportSaved = true;
                if (sleepSaved) {
                    if (saveDataCallBack != null) {
                        saveDataCallBack.onSuccess();
                    }
                    fetchSportTimeStamps(context, userId, terminalId);
                } else {
                    if (LinkWatchManager.getInstance().getSleepStatus() == LinkWatchManager.SleepGetStatus.GET_FAILED) {
                        if (saveDataCallBack != null) {
                            saveDataCallBack.onFailure();
                        }

                            LogUtil.logEmpty();

                    }
                }
            }
        });
        // 保存数据
        sportManager.saveSportRecords(context, userId, terminalId, records);
    }

    public final void syncSleepRecords(final Context context, final String userId,
                                       final String terminalId, List<SleepRecord> records) {
        initManagers();
        sleepManager.setSaveCallBack(new SynchronizeSleepManager.SaveDataCallBack() {
            @Override
            public void onSaved() {
                // Mirror of the sport save callback: the pair completes here when sport saved
                // first, and failure is reported early only if the sport read from the watch
                // failed.
                sleepSaved = true;
                if (sportSaved) {
                    if(saveDataCallBack != null) {
                        saveDataCallBack.onSuccess();
                    }
                    fetchSportTimeStamps(context, userId, terminalId);
                } else {
                    if (LinkWatchManager.getInstance().getSportStatus() == LinkWatchManager.SportGetStatus.GET_FAILED) {
                        if (saveDataCallBack != null) {
                            saveDataCallBack.onFailure();
                        }
                            LogUtil.logEmpty();

                    }
                }
            }
        });
        // 保存数据
        sleepManager.saveRecords(context, userId, terminalId, records);
    }


    // =============================================================================================
    //  END ===== 手表端获取的数据处理
    // =============================================================================================

    private SynchronizeWatchManager() {
        // Built once, because the class is only created through its singleton holder.
        initHandler();
    }

    private Handler handler;

    private void initHandler() {
        // Bound to the main looper, so startSync runs on the UI thread whatever thread sent the
        // message. The message must carry a Context in obj and a data bundle with "userId" and
        // "terminalId".
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case syncMessageWhat:
                        Context context = (Context) msg.obj;
                        String userId = msg.getData().getString("userId");
                        String terminalId = msg.getData().getString("terminalId");
                        startSync(context, userId, terminalId);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Guards against overlapping rounds. It is set before the request and cleared when the request
     * fails or when startSync's listeners report a final outcome.
     */
    boolean sportRequesting = false;

    final void fetchSportTimeStamps(final Context context, final String userId,
                                    final String terminalId) {

        // Blank ids or a blank session token fail at once without any request, and the guard flag
        // is left unchanged.
        if (StringUtil.isBlank(userId) || StringUtil.isBlank(terminalId)
                || StringUtil.isBlank(
                ApplicationEx.getInstance().getSession().getUser().getToken())) {
            if (dataListener != null) {
                dataListener.onFailure();
            }
        } else {
            // A call made while a round is active is dropped without notifying any listener.
            if (sportRequesting) {
                return;
            }

            sportRequesting = true;
            LogUtil.logEmpty();
            BusinessRequest request = SportRequestFactory.requestCreatedTimeStamp(context,
                    userId, terminalId);
            // The request runs without progress or error UI; failures reach only dataListener.
            request.setShowProgress(false);
            request.setShowErrorMessage(false);
            request.setEvents(new IHttpRequestEvents() {
                @Override
                public void onSuccess(HttpRequest request) {
                    super.onSuccess(request);
                    // The sport range is read from "Sports" and the sleep range from "Health",
                    // each with FirstTimeStamp and LastTimeStamp. A missing object becomes an
                    // empty one, so its optString calls yield empty strings.
                    JSONObject jsonObject = (JSONObject) request.getResponseHandler().getResultData();
                    JSONObject sportObj = jsonObject.optJSONObject("Sports");
                    JSONObject sleepObj = jsonObject.optJSONObject("Health");
                    if (sportObj == null) {
                        sportObj = new JSONObject();
                    }
                    if (sleepObj == null) {
                        sleepObj = new JSONObject();
                    }

                    LklPreferences preferences = LklPreferences.getInstance();
                    String sportTimestampKey = String.format(sportTimeStampKeyFormat, userId,
                            terminalId);
                    String sleepTimestampKey = String.format(sleepTimeStampKeyFormat, userId,
                            terminalId);

                    String sportTimeStamp = preferences.getString(sportTimestampKey);
                    String sleepTimeStamp = preferences.getString(sleepTimestampKey);

                    String netSportStartTimeStamp = sportObj.optString("FirstTimeStamp");
                    String netSportLastTimeStamp = sportObj.optString("LastTimeStamp");

                    String netSleepStartTimeStamp = sleepObj.optString("FirstTimeStamp");
                    String netSleepLastTimeStamp = sleepObj.optString("LastTimeStamp");

                    // Normalising a blank last stamp to "" means a blank value is what gets stored
                    // and compared next round.
                    if (StringUtil.isBlank(netSportLastTimeStamp)) {
                        netSportLastTimeStamp = "";
                    }

                    if (StringUtil.isBlank(netSleepLastTimeStamp)) {
                        netSleepLastTimeStamp = "";
                    }

                    // 本地保存的时间戳和服务器返回的时间戳比对
                    // 时间戳不同才需要同步
                    // 本地没有时间戳时取服务器的起始时间戳
                    if (!sportTimeStamp.equals(netSportLastTimeStamp)) {
                        // Reached only when the stored stamp differs from the server's last one.
                        // Example: stored "", server first "A", last "B" gives a saved range A to
                        // B. Stored "X", last "B" gives X to B. If stored already equals "B",
                        // nothing is saved.
                        if (StringUtil.isBlank(sportTimeStamp)) {
                            sportTimeStamp = netSportStartTimeStamp;
                        }
                        // No range is recorded when the server has no last stamp.
                        if (StringUtil.isValid(netSportLastTimeStamp)) {
                            HealthTimeStamp healthTimeStamp = createTimeStamp(userId,
                                    terminalId, sportTimeStamp
                                    , netSportLastTimeStamp);
                            // startSync later reads this same table back for this user and
                            // terminal.
                            HealthTimeStampDao.getInstance().saveStamp("lkl_sport_timestamp",
                                    healthTimeStamp);
                        }
                    }

                    // Same comparison for sleep, with the range written to the sleep table.
                    if (!sleepTimeStamp.equals(netSleepLastTimeStamp)) {
                        if (StringUtil.isBlank(sleepTimeStamp)) {
                            sleepTimeStamp = netSleepStartTimeStamp;
                        }

                        if (StringUtil.isValid(netSleepLastTimeStamp)) {
                            HealthTimeStamp healthTimeStamp = createTimeStamp(userId,
                                    terminalId, sleepTimeStamp, netSleepLastTimeStamp);
                            HealthTimeStampDao.getInstance().saveStamp("lkl_sleep_timestamp", healthTimeStamp);
                        }
                    }

                    // 保存时间戳

                    preferences.putString(String.format(sportTimeStampKeyFormat, userId,
                            terminalId), netSportLastTimeStamp);
                    // Both puts overwrite the stored stamps with the server's last values even
                    // when no range was saved, so the next round compares against what the server
                    // reported this time.
                    preferences.putString(String.format(sleepTimeStampKeyFormat, userId,
                            terminalId), netSleepLastTimeStamp);

                    // Runs inside the HTTP success callback; sportRequesting stays true until the
                    // sub-managers report.
                    startSync(context, userId, terminalId);
                }

                @Override
                public void onFailure(HttpRequest request, BaseException exception) {
                    super.onFailure(request, exception);
                    // Cleared here so that a later call can retry the round.
                    sportRequesting = false;
                    if (dataListener != null) {
                        dataListener.onFailure();
                    }
                }
            });
            request.execute();
        }
    }

    /**
     * Copies the four arguments into a new HealthTimeStamp; startTime and endTime bound the range
     * that still needs syncing.
     */
    private static HealthTimeStamp createTimeStamp(final String userId, final String terminalId,
                                                   final String startTime, final String endTime) {

        HealthTimeStamp healthTimeStamp = new HealthTimeStamp();
        healthTimeStamp.setTimeStamp(userId);
        healthTimeStamp.setHealthTime(terminalId);
        healthTimeStamp.setStartTime(startTime);
        healthTimeStamp.setEndTime(endTime);

        return healthTimeStamp;
    }

    final void startSync(final Context context, final String userId,
                         final String terminalId) {
        // Rows are filtered on the userId and terminalId columns and ordered by endTimeStamp,
        // newest first.
        String[] keys = {"userId", "terminalId",};
        String[] values = {userId, terminalId,};
        sportTimeStamps = HealthTimeStampDao.getInstance().queryStamps("lkl_sport_timestamp", keys, values, "endTimeStamp" + " DESC");
        sleepTimeStamps = HealthTimeStampDao.getInstance().queryStamps("lkl_sleep_timestamp", keys, values, "endTimeStamp" + " DESC");
        initManagers();

        // These flags are reset per round before the listeners are installed, so stale results
        // from a previous round cannot end this one.
        sportSucceeded = false;
        sleepSucceeded = false;

        sportFailed = false;
        sleepFailed = false;

        sportManager.setDataListener(new SynchronizeSportManager.SynchronizeSportDataLister() {
            @Override
            public void onDataEmpty() {
                // Sport reporting no data still counts as sport success. The outcome is success
                // when sleep also succeeded, or failure when sleep already failed. Example: sleep
                // errors first, then sport is empty, so onFailure fires.
                sportSucceeded = true;
                LogUtil.logEmpty();
                if (sleepSucceeded) {
                    LogUtil.logEmpty();
                    sportRequesting = false;
                    if (dataListener != null) {
                        dataListener.onSuccess();
                    }
                }
                if (sleepFailed) {
                    LogUtil.logEmpty();

                    sportRequesting = false;
                    if (dataListener != null) {
                        dataListener.onFailure();
                    }
                }
            }

            @Override
            public void onError() {
                LogUtil.logEmpty();

                // A sport error ends the round with failure once sleep has finished either way. If
                // sleep is still running, sleep's own callback reports the failure.
                sportFailed = true;
                if (sleepSucceeded || sleepFailed) {
                    sportRequesting = false;
                    if (dataListener != null) {
                        dataListener.onFailure();
                    }
                }
            }
        });
        sleepManager.setDataLister(new SynchronizeSleepManager.SynchronizeSleepDataLister() {
            @Override
            public void onFinished() {
                LogUtil.logEmpty();
                // Mirror of the sport success path: success if sport succeeded, failure if sport
                // already failed.
                sleepSucceeded = true;
                if (sportSucceeded) {
                    LogUtil.logEmpty();
                    sportRequesting = false;
                    if (dataListener != null) {
                        dataListener.onSuccess();
                    }
                }
                if (sportFailed) {
                    LogUtil.logEmpty();

                    sportRequesting = false;
                    if (dataListener != null) {
                        dataListener.onFailure();
                    }
                }
            }

            @Override
            public void onError() {
                // Mirror of the sport error path; reports failure only once sport has also
                // finished.
                sleepFailed = true;
                LogUtil.logEmpty();
                if (sportSucceeded || sportFailed) {
                    sportRequesting = false;
                    if (dataListener != null) {
                        dataListener.onFailure();
                    }
                }
            }
        });
        // Both syncs start back to back, and the flags decide the outcome whichever one finishes
        // last.
        sportManager.beginSync(context, userId, terminalId);
        LogUtil.logEmpty();
        sleepManager.startSync(context, userId, terminalId);
        LogUtil.logEmpty();
    }

    /**
     * Holder idiom: the instance is created on the first call, and JVM class initialisation makes
     * sure it is created once.
     */
    public static SynchronizeWatchManager getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        public static final SynchronizeWatchManager instance = new SynchronizeWatchManager();
    }

    /**
     * Only fills missing references, so repeated calls reuse the same sub-manager singletons.
     */
    private void initManagers() {
        if (sportManager == null) {
            sportManager = SynchronizeSportManager.getInstance();
        }

        if (sleepManager == null) {
            sleepManager = SynchronizeSleepManager.getInstance();
        }

    }

}
