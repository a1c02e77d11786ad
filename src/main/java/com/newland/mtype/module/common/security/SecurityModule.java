package com.newland.mtype.module.common.security;

import com.newland.me.module.security.GetDeviceInfo;
import com.newland.mtype.Module;

/** Device identity, balance-enquiry AIDs and the switch to OTA mode. */
public interface SecurityModule extends Module {

    GetDeviceInfo getDeviceInfo();

    /** Replaces the AIDs whose balance the device shows; null clears them. */
    void flushBalance(byte[] aids);

    void changeOTAMode(byte mode);
}
