package com.fenvetix.platform.tsm;

import android.content.Context;

import com.fenvetix.core.http.HttpRequest.RequestMethod;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.net.HttpRequestParams;
import com.fenvetix.platform.http.BusinessRequest;

import org.json.JSONObject;

/**
 * Requests to the TSM for the APDU scripts it runs on the watch's SE. Each answer is
 * {progressPercent, sessionID, apduList:{apdu:[hex...]}}; the next request carries the session id
 * and the result of the last run ({APDUSum, LastApdu, LastData, LastApduSW}). The caller executes the
 * request.
 */
public final class TSMApi {

    private TSMApi() {
    }

    /** Next APDU list of the session for the SE; result is the last run's report (null at the start). */
    public static BusinessRequest requestApduList(Context context, String seid, String terminalId, String channelType,
                                                  String sessionId, JSONObject result, IHttpRequestEvents events) {
        BusinessRequest request = BusinessRequest.create(context, "tsm/requestApduList.do", RequestMethod.POST);
        HttpRequestParams params = request.getParams();
        params.put("SEID", seid);
        params.put("TerminalId", terminalId);
        params.put("ChannelType", channelType);
        params.put("SessionID", sessionId);
        params.putJsonObject(result);
        request.setShowProgress(false);
        request.setEvents(events);
        return request;
    }

    /** APDU list for the tag data (TLV, hex) the watch reports. */
    public static BusinessRequest requestApduListByTlv(Context context, String terminalId, String seid, String sn,
                                                       String tlv, IHttpRequestEvents events) {
        BusinessRequest request = BusinessRequest.create(context, "tsm/requestApduListByTlv.do", RequestMethod.POST);
        HttpRequestParams params = request.getParams();
        params.put("TerminalId", terminalId);
        params.put("SEID", seid);
        params.put("SN", sn);
        params.put("TLV", tlv);
        request.setShowProgress(false);
        request.setEvents(events);
        return request;
    }

    /** A TSM business request by its API id for the SE (e.g. the binding query), for the user. */
    public static BusinessRequest request(Context context, String apiId, String seid, String sn, String userId,
                                          IHttpRequestEvents events) {
        BusinessRequest request = BusinessRequest.create(context, "tsm/request.do", RequestMethod.POST);
        HttpRequestParams params = request.getParams();
        params.put("ApiId", apiId);
        params.put("SEID", seid);
        params.put("SN", sn);
        params.put("UserId", userId);
        request.setEvents(events);
        return request;
    }

    /** One page of the user's cards: {resultList:[card...], totalCount}. */
    public static BusinessRequest queryCardList(Context context, int pageSize, int page, IHttpRequestEvents events) {
        BusinessRequest request = BusinessRequest.create(context, "tsm/queryCardList.do", RequestMethod.POST);
        HttpRequestParams params = request.getParams();
        params.put("PageSize", String.valueOf(pageSize));
        params.put("PageNo", String.valueOf(page));
        request.setEvents(events);
        return request;
    }

    /** One page of the applications on the SE: {appInfoList:{appInfo:[app...]}, totalPage}. */
    public static BusinessRequest queryAppList(Context context, String seid, int pageSize, int page, int appType,
                                               int appStatus, int platform, IHttpRequestEvents events) {
        BusinessRequest request = BusinessRequest.create(context, "tsm/queryAppList.do", RequestMethod.POST);
        HttpRequestParams params = request.getParams();
        params.put("SEID", seid);
        params.put("PageSize", String.valueOf(pageSize));
        params.put("PageNo", String.valueOf(page));
        params.put("AppType", String.valueOf(appType));
        params.put("AppStatus", String.valueOf(appStatus));
        params.put("Platform", String.valueOf(platform));
        request.setEvents(events);
        return request;
    }
}
