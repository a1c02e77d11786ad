package com.zalrilix.sdk.glms.SDK.glms_interface;

import com.zalrilix.sdk.glms.response.GlmsResponse;

/**
 * Reply of api/account/logout.
 */
public class LogoutRsp extends GlmsResponse<Object> {

    public LogoutRsp() {
        super(null);
    }

    public Head getBaseRsp() {
        return head;
    }
}
