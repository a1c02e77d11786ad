package com.zalrilix.sdk.glms.SDK.glms_interface;

import android.content.Context;

/**
 * Asks the user's country server for the NR profile.
 */
public class GetNRInfoReq {

    public static GetNRInfoRsp getNRInfoProfile(Context context) {
        return Request.query(context, "api/config/get_nrsinfo_profile", new GetNRInfoRsp());
    }
}
