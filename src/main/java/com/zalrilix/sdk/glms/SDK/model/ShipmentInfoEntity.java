package com.zalrilix.sdk.glms.SDK.model;

import lombok.Data;

/**
 * A delivery address of the user.
 */
@Data
public class ShipmentInfoEntity {
    private String name;
    private String phone;
    private String address;
}
