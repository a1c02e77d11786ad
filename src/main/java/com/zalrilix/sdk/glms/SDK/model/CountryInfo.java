package com.zalrilix.sdk.glms.SDK.model;

import lombok.Data;

@Data
public class CountryInfo {
    private String mcc;
    private String country_code;
    private String country_name;
}
