package com.zalrilix.sdk.glms.SDK.glms_interface;

import com.zalrilix.sdk.glms.response.GlmsResponse;

import lombok.Getter;

/**
 * Reply of api/user/get_common_status (older API): which profiles changed (1 = fetch it again).
 */
public class GetCommStatusRsp extends GlmsResponse<GetCommStatusRsp.Data> {

    @Getter
    public static class Data {
        private int HPChangeFlag;
        private int RPChangeFlag;
        private int NRInfoChangeFlag;
        private int CountryChangeFlag;
        private int userroaminfo_update_flag;
    }

    public GetCommStatusRsp() {
        super(Data.class);
    }
}
