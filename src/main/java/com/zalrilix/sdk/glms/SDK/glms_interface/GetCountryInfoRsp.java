package com.zalrilix.sdk.glms.SDK.glms_interface;

import com.zalrilix.sdk.glms.SDK.model.CountryInfo;
import com.zalrilix.sdk.glms.response.GlmsResponse;

import java.util.List;

import lombok.Getter;

/**
 * Reply of api/config/get_country_info: the country list and its version.
 */
public class GetCountryInfoRsp extends GlmsResponse<GetCountryInfoRsp.Data> {

    public static class ResponseInfo {
        private final Head head;

        ResponseInfo(Head head) {
            this.head = head;
        }

        public boolean isSuccess() {
            return head.isSuccess();
        }

        public String getMsg() {
            return head.getMsg();
        }
    }

    @Getter
    public static class Data {
        private String countryInfoVersion;
        private List<CountryInfo> countryInfoList;
    }

    public GetCountryInfoRsp() {
        super(Data.class);
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo(head);
    }
}
