package com.zalrilix.sdk.glms.SDK.model;

import lombok.Data;

/**
 * A sign-in (type 1) or radar (type 10) answer from a group member.
 */
@Data
public class ReceptionInfo {
    private String groupId;
    private String fromName;
    private int type;
    private String context;
    private String latitude;
    private String longitude;
    private String nickName;
}
