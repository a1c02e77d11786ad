/*
 * Receives the reply to one page request within a download range. On success it keeps the page's
 * first timestamp in the manager. It then hands the page total and the SportsList array to
 * handleSportPage, which saves them on the executor. On failure it records in the range's database
 * row how far the download got, and reports the error to dataListener.
 */
package com.fenvetix.triplink.common;

import android.content.Context;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.bean.HealthTimeStamp;
import com.fenvetix.platform.dao.HealthTimeStampDao;

import org.json.JSONArray;
import org.json.JSONObject;

class SynchronizeSportManager$SportPageEvents extends IHttpRequestEvents {
    final SynchronizeSportManager manager;
    final Context context;
    final String userId;
    final String terminalId;
    final String firstTimeStamp;
    final String lastTimeStamp;

    SynchronizeSportManager$SportPageEvents(SynchronizeSportManager manager, Context context, String userId, String terminalId, String firstTimeStamp, String lastTimeStamp) {
        this.manager = manager;
        this.context = context;
        this.userId = userId;
        this.terminalId = terminalId;
        this.firstTimeStamp = firstTimeStamp;
        this.lastTimeStamp = lastTimeStamp;
    }

    @Override
    public final void onSuccess(HttpRequest request) {

        super.onSuccess(request);
        JSONObject res = (JSONObject) request.getResponseHandler().getResultData();
        // Kept on the manager so that a later failure in this range can record it as the point
        // reached.
        manager.curPageTimeStamp = res.optString("CurPageFirstTimeStamp");
        int pageTotal = res.optInt("PageTotal");
        JSONArray arr = res.optJSONArray("SportsList");
        new StringBuilder("WSCLOG_SynchronizeSportManager^^^^ download SPORT data success sportPage = ")
                .append(manager.sportPage).append(" pageTotal =").append(pageTotal);
        LogUtil.logEmpty();

        manager.handleSportPage(context, pageTotal, arr, userId, terminalId);
    }

    @Override
    public final void onFailure(HttpRequest httprequest, BaseException exception) {

        super.onFailure(httprequest, exception);

        // The range record built from this request's two ends gets its endTimeStamp replaced by
        // curPageTimeStamp. That value comes from the most recent successful page in this manager
        // and starts as an empty string.
        HealthTimeStamp timeStamp = SynchronizeSportManager.buildTimeStamp(userId, terminalId,
                firstTimeStamp, lastTimeStamp);
        HealthTimeStampDao.getInstance().updateStamp("lkl_sport_timestamp",
                new String[]{"endTimeStamp"}, new String[]{manager.curPageTimeStamp}, timeStamp);
        LogUtil.logEmpty();

        if (manager.dataListener != null) {
            manager.dataListener.onError();
        }
    }}
