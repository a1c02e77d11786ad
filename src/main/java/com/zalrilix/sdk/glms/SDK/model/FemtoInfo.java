package com.zalrilix.sdk.glms.SDK.model;

import lombok.Data;

/**
 * An NR relay the account may use.
 */
@Data
public class FemtoInfo {
    private String ip;
    private String port;
}
