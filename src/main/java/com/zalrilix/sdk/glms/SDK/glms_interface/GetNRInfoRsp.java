package com.zalrilix.sdk.glms.SDK.glms_interface;

import com.zalrilix.sdk.glms.response.GlmsResponse;

import lombok.Getter;

/**
 * Reply of api/config/get_nrsinfo_profile: the NR service state and its relay.
 */
public class GetNRInfoRsp extends GlmsResponse<GetNRInfoRsp.Data> {

    @Getter
    public static class Data {
        private int version;
        private int status;
        private int lxnum_status;
        private String start_date;
        private String end_date;
        private String femtoIp;
        private String timeZone;
        private int no_disturb_mode;
        private String no_disturb_start;
        private String no_disturb_end;
    }

    public GetNRInfoRsp() {
        super(Data.class);
    }

    public Head getBaseRsp() {
        return head;
    }
}
