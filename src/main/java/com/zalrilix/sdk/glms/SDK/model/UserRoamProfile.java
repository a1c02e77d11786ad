package com.zalrilix.sdk.glms.SDK.model;

import lombok.Data;

/**
 * One trip of the user: the visited country's MCC and the first and last day (yyyy-MM-dd).
 */
@Data
public class UserRoamProfile {
    private String mcc;
    private String start;
    private String end;
}
