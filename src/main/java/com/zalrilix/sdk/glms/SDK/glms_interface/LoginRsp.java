package com.zalrilix.sdk.glms.SDK.glms_interface;

import com.zalrilix.sdk.glms.SDK.model.ServerIpLogin;
import com.zalrilix.sdk.glms.response.GlmsResponse;

import java.util.List;

import lombok.Getter;

/**
 * Reply of api/account/login (older API).
 */
public class LoginRsp extends GlmsResponse<LoginRsp.Data> {

    @Getter
    public static class Data {
        private int serverIpFlag;
        private List<ServerIpLogin> serverIpList;
    }

    public LoginRsp() {
        super(Data.class);
    }

    public Head getBaseRsp() {
        return head;
    }
}
