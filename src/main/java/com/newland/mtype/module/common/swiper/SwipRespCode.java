package com.newland.mtype.module.common.swiper;

public enum SwipRespCode {
    SUCCESS,
    FAILED
}
