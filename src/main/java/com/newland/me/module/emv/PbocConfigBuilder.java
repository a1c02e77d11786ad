package com.newland.me.module.emv;

import com.newland.mtype.module.common.emv.OnlinePinConfig;

/** Builds the online PIN settings of a transaction. */
public class PbocConfigBuilder {

    public OnlinePinConfig build() {
        return new OnlinePinConfig();
    }
}
