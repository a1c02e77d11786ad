package com.zalrilix.sdk.glms.response;

import com.zalrilix.sdk.glms.SDK.model.FemtoInfo;

import java.util.List;

/**
 * Reply of api/account/verify with a code: the account, its long password and the relays.
 */
public class VerifyResponse extends GlmsResponse<VerifyResponse.Data> {

    public static class Data {
        private String username;
        private String password;
        private String user_exist_flag;
        private List<FemtoInfo> femto_info;

        public String getUserName() {
            return username;
        }

        public String getLongPassword() {
            return password;
        }

        public boolean isRegistered() {
            return "1".equals(user_exist_flag);
        }

        public List<FemtoInfo> getFemtoInfoList() {
            return femto_info;
        }
    }

    public VerifyResponse() {
        super(Data.class);
    }

    public Head getHead() {
        return head;
    }
}
