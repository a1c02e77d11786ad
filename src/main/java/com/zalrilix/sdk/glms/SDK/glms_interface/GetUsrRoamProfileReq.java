package com.zalrilix.sdk.glms.SDK.glms_interface;

import android.content.Context;

/**
 * Asks the user's country server for the user's trips.
 */
public class GetUsrRoamProfileReq {

    public static GetUsrRoamProfileRsp getUsrRoamProfile(Context context) {
        return Request.query(context, "api/config/get_userroam_profile", new GetUsrRoamProfileRsp());
    }
}
