package com.newland.mtype.module.common.pin;

/** Key that ended a PIN entry. */
public enum PinInputRespKey {
    ENTER,
    CANCEL
}
