package com.newland.mtype.module.common.iccard;

public enum ICCardSlotState {
    NO_CARD,
    CARD_INSERTED,
    CARD_POWERED
}
