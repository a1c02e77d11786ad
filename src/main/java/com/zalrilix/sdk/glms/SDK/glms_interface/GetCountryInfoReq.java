package com.zalrilix.sdk.glms.SDK.glms_interface;

import android.content.Context;

/**
 * Asks the user's country server for the country list.
 */
public class GetCountryInfoReq {

    public static GetCountryInfoRsp getCountryInfo(Context context) {
        return Request.query(context, "api/config/get_country_info", new GetCountryInfoRsp());
    }
}
