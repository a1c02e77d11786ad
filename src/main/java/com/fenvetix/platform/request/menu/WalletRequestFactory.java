/*
 * Builds POST requests for the wallet endpoints: one fetches wallet information for a login name,
 * the other fetches one page of trade records. The caller sends the returned request.
 */
package com.fenvetix.platform.request.menu;

import android.content.Context;

import com.fenvetix.core.http.HttpRequest.RequestMethod;
import com.fenvetix.platform.http.BusinessRequest;

public class WalletRequestFactory {
    public static BusinessRequest createWalletInfoRequest(Context context, String str) {
        BusinessRequest request = BusinessRequest.create(context, "common/queryWalletInfo.do", RequestMethod.POST);
        request.getParams().put("LoginName", str);
        return request;
    }

    /** A page (from 1) of the wallet's trades, newest first, grouped by month. */
    public static BusinessRequest createTransRecordRequest(Context context, String loginName, int pageNo) {
        BusinessRequest request = BusinessRequest.create(context, "common/queryTransRecord.do", RequestMethod.POST);
        request.getParams().put("LoginName", loginName);
        request.getParams().put("PageNo", pageNo);
        // The page size is fixed at 10, so with pages counted from 1, page 3 asks for records 21
        // to 30.
        request.getParams().put("PageSize", 10);// 每页10条
        return request;
    }
}
