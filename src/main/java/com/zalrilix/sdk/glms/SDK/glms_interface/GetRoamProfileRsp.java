package com.zalrilix.sdk.glms.SDK.glms_interface;

import com.zalrilix.sdk.glms.SDK.model.Profile;
import com.zalrilix.sdk.glms.SDK.model.RoamProfile;
import com.zalrilix.sdk.glms.response.GlmsResponse;

import java.util.List;

import lombok.Getter;

/**
 * Reply of api/config/get_roam_profile: the roaming countries and their IP dial numbers.
 */
public class GetRoamProfileRsp extends GlmsResponse<GetRoamProfileRsp.RoamData> {

    @Getter
    public static class RoamData {
        private int configVersion;
        private List<Profile> countryList;
        private List<RoamProfile> ipDialMethodList;
    }

    public GetRoamProfileRsp() {
        super(RoamData.class);
    }

    public Head getBaseRsp() {
        return head;
    }
}
