package com.zalrilix.sdk.glms.SDK.model;

import lombok.Data;

/**
 * An IP dial number of a carrier; is_homing as in Profile.
 */
@Data
public class RoamProfile {
    private String mcc;
    private String mnc;
    private String ip_dial_number;
    private String is_homing;
}
