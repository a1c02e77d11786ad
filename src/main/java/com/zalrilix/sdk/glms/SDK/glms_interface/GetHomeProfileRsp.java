package com.zalrilix.sdk.glms.SDK.glms_interface;

import com.zalrilix.sdk.glms.SDK.model.Profile;
import com.zalrilix.sdk.glms.SDK.model.RoamProfile;
import com.zalrilix.sdk.glms.response.GlmsResponse;

import java.util.List;

import lombok.Getter;

/**
 * Reply of api/config/get_home_profile: the home carriers and their IP dial numbers.
 */
public class GetHomeProfileRsp extends GlmsResponse<GetHomeProfileRsp.HomeData> {

    @Getter
    public static class HomeData {
        private int configVersion;
        private List<Profile> carrierList;
        private List<RoamProfile> ipDialMethodList;
    }

    public GetHomeProfileRsp() {
        super(HomeData.class);
    }

    public Head getBaseRsp() {
        return head;
    }
}
