package com.fenvetix.platform.request.menu;

import android.content.Context;

import com.fenvetix.core.http.HttpRequest.RequestMethod;
import com.fenvetix.platform.http.BusinessRequest;

/**
 * Builds the wallet query request; the given login name is sent as the only parameter, under the
 * key "LoginName".
 */
public class WalletRequestFactory {
    public static BusinessRequest createWalletInfoRequest(Context context, String str) {
        BusinessRequest request = BusinessRequest.create(context, "common/queryWalletInfo.do", RequestMethod.POST);
        request.getParams().put("LoginName", str);
        return request;
    }
}
