/*
 * Callback for the push-detail request sent by PushMessageManager.fetchPushDetail. On success it
 * copies the server's action type and parameter into the same PushMsgInfo and hands it back to the
 * manager to act on. On failure it records the error message against the push id through PushDao.
 */
package com.fenvetix.triplink.common;

import android.content.Context;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.triplink.bean.PushMsgInfo;
import com.fenvetix.triplink.dao.PushDao;

import org.json.JSONObject;

class PushMessageManager$PushDetailEvents extends IHttpRequestEvents
{
    final PushMessageManager manager;
    final PushMsgInfo info;
    final Context context;

    PushMessageManager$PushDetailEvents(PushMessageManager manager, PushMsgInfo info, Context context)
    {
        super();
        this.manager = manager;
        this.info = info;
        this.context = context;
    }

    @Override
    public final void onSuccess(HttpRequest request)
    {
        super.onSuccess(request);
        JSONObject json = (JSONObject)request.getResponseHandler().getResultData();
        // An absent Type yields an empty string here, and handleMessageAction acts only on types 1
        // to 4.
        info.setType(StringUtil.toIntOrZero(json.optString("Type", "")));
        info.setUrl(json.optString("Para", ""));

        manager.handleMessageAction(this.context, info);
    }

    @Override
    public final void onFailure(HttpRequest request, BaseException exception)
    {
        super.onFailure(request, exception);
        // getTitle holds the push id (see onPushReceived), so the error is stored against that id.
        PushDao.getInstance().setErrorMsg(exception.getMessage(), info.getTitle());
    }
}
