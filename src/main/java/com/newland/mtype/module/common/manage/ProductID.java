package com.newland.mtype.module.common.manage;

public enum ProductID {
    UNKNOWN
}
