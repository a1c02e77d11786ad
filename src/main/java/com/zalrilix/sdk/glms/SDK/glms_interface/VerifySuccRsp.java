package com.zalrilix.sdk.glms.SDK.glms_interface;

import com.zalrilix.sdk.glms.response.GlmsResponse;

/**
 * Reply of api/account/verify_success: the account and its long password.
 */
public class VerifySuccRsp extends GlmsResponse<VerifySuccRsp.Data> {

    public static class Data {
        String username;
        String password;
    }

    public VerifySuccRsp() {
        super(Data.class);
    }
}
