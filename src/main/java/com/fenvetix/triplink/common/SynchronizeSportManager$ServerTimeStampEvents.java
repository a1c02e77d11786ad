/*
 * Handles the server's reply about which sport timestamps it holds, and turns any gap since the
 * last local sync into a stored download range. It compares the preference value kept for this
 * user and terminal with the reply's LastTimeStamp. When they differ, it saves a range in
 * lkl_sport_timestamp. It then stores the new last value, reloads the range list into the manager
 * and posts message 12, so the handler starts downloading. On failure the sync stops, and only
 * dataListener.onError is called when a listener is set.
 */
package com.fenvetix.triplink.common;

import android.content.Context;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.HealthTimeStamp;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.dao.HealthTimeStampDao;

import org.json.JSONObject;

class SynchronizeSportManager$ServerTimeStampEvents extends IHttpRequestEvents {
    final SynchronizeSportManager manager;
    final String userId;
    final String terminalId;
    final Context context;

    SynchronizeSportManager$ServerTimeStampEvents(SynchronizeSportManager manager, String userId, String terminalId, Context context) {
        this.manager = manager;
        this.userId = userId;
        this.terminalId = terminalId;
        this.context = context;
    }

    @Override
    public final void onSuccess(HttpRequest request) {
        super.onSuccess(request);
        JSONObject responseData = (JSONObject) request.getResponseHandler().getResultData();
        // A missing "Sports" object is treated as an empty one.
        JSONObject jo = responseData.optJSONObject("Sports");
        if (jo == null) {
            jo = new JSONObject();
        }

        LklPreferences preferences = LklPreferences.getInstance();
        String localTimeStamp = preferences.getString(String.format("%s_%s_Sport_TimeStamp", userId, terminalId));
        String firstTimeStamp = jo.optString("FirstTimeStamp");
        String lastTimeStamp = jo.optString("LastTimeStamp");

        lastTimeStamp = StringUtil.isBlank(lastTimeStamp) ? "" : lastTimeStamp;
        // Example: a stored value A with a last value B saves the range A to B, and on the next
        // check both are B, so nothing is saved. With no stored value the range starts at the
        // reply's FirstTimeStamp.
        if (!localTimeStamp.equals(lastTimeStamp)) {
            localTimeStamp = StringUtil.isBlank(localTimeStamp) ? firstTimeStamp : localTimeStamp;
            if (StringUtil.isValid(lastTimeStamp)) {
                HealthTimeStamp healthTimeStamp = SynchronizeSportManager.buildTimeStamp(userId, terminalId,
                        localTimeStamp, lastTimeStamp);
                HealthTimeStampDao.getInstance().saveStamp("lkl_sport_timestamp",
                        healthTimeStamp);
            }
        }
        // Written even when no range was saved, so a blank last value is kept as an empty string.
        preferences.putString(String.format("%s_%s_Sport_TimeStamp", userId, terminalId), lastTimeStamp);

        manager.loadTimeStamps(userId, terminalId);
        manager.sendHandlerMessage(context, 12, userId, terminalId);
    }

    @Override
    public final void onFailure(HttpRequest request, BaseException exception) {

        super.onFailure(request, exception);
        if (manager.dataListener != null) {
            manager.dataListener.onError();
        }
    }
}
