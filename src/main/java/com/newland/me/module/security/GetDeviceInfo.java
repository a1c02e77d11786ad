package com.newland.me.module.security;

import com.newland.me.command.DeviceInfoResponse;

/**
 * The device information (F1 01 reply) under the name the security module returns it.
 */
public class GetDeviceInfo extends DeviceInfoResponse {

    /** The production SN (index 9). */
    public String getFenvetixSn() {
        return getCustomerSn();
    }
}
