/*
 * Receives the reply to one upload batch. On success it passes the server's CreatedTimeStamp and
 * the same batch to finishUpload, which marks the rows uploaded on the executor and triggers the
 * next batch. On failure the upload loop stops and dataListener.onError is called if a listener is
 * set.
 */
package com.fenvetix.triplink.common;

import android.content.Context;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.exception.BaseException;

import java.util.ArrayList;

import org.json.JSONObject;

class SynchronizeSportManager$UploadSportsEvents extends IHttpRequestEvents {
    final SynchronizeSportManager manager;
    final Context context;
    final String userId;
    final String terminalId;
    /**
     * The same list that was posted, so exactly these rows get flagged as uploaded.
     */
    final ArrayList sports;

    SynchronizeSportManager$UploadSportsEvents(SynchronizeSportManager manager, Context context, String userId, String terminalId, ArrayList sports) {
        this.manager = manager;
        this.context = context;
        this.userId = userId;
        this.terminalId = terminalId;
        this.sports = sports;
    }

    @Override
    public final void onSuccess(final HttpRequest request) {
        super.onSuccess(request);
        JSONObject res = (JSONObject) request.getResponseHandler().getResultData();
        String CreatedTimeStamp = res.optString("CreatedTimeStamp");
        manager.finishUpload(context, userId, terminalId, CreatedTimeStamp, sports);
    }

    @Override
    public final void onFailure(HttpRequest httprequest, BaseException exception) {
        super.onFailure(httprequest, exception);

        if (manager.dataListener != null) {
            manager.dataListener.onError();
        }
    }
}
