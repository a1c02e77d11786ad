package com.newland.mtype.module.common.manage;

public enum PersonalizationState {
    NOT_PERSONALIZED,
    PERSONALIZED
}
