package com.zalrilix.sdk.glms.SDK.glms_interface;

import com.zalrilix.sdk.glms.SDK.model.UserRoamProfile;
import com.zalrilix.sdk.glms.response.GlmsResponse;

import java.util.ArrayList;

import lombok.Getter;

/**
 * Reply of api/config/get_userroam_profile: the user's trips and their version.
 */
public class GetUsrRoamProfileRsp extends GlmsResponse<GetUsrRoamProfileRsp.Data> {

    @Getter
    public static class Data {
        private int user_roam_version;
        private ArrayList<UserRoamProfile> triplist;
    }

    public GetUsrRoamProfileRsp() {
        super(Data.class);
    }

    public Head getBaseRsp() {
        return head;
    }
}
