package com.newland.mtype.module.common.iccard;

public enum ICCardType {
    CPUCARD
}
