package com.newland.mtype.module.common.iccard;

public enum ICCardSlot {
    IC1, IC2, IC3, IC4, IC5, IC6, SE
}
