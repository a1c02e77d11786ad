package com.zalrilix.sdk.glms.SDK.model;

import lombok.Data;

/**
 * A carrier's GLMS and SMC addresses; is_homing "1" for the home carrier, "0" for a roaming one.
 */
@Data
public class Profile {
    private String mcc;
    private String mnc;
    private String glms_loc;
    private String smc_loc;
    private String is_homing;
}
