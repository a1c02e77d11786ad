package com.newland.mtype;

public enum ModuleType {
    COMMON_DEVICEMANAGER,
    COMMON_ICCARD,
    COMMON_SECURITY,
    COMMON_TLVMSGMANAGE,
    COMMON_CARDREADER,
    COMMON_NCCARD
}
