package com.zalrilix.sdk.glms.SDK.model;

import lombok.Data;

@Data
public class NoDisturbPeriodEntity {
    private String start_time;
    private String end_time;
}
