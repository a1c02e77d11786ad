package com.newland.mtype.module.common.emv;

/** Online PIN settings of a transaction. */
public class OnlinePinConfig {
}
