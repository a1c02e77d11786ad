package com.fenvetix.platform.device;

import com.zalrilix.sdk.glms.SDK.CallBack;

/**
 * The callback ignores both login outcomes.
 */
class DeviceManger$3$1
        implements CallBack {
    final DeviceManger$3 parent;

    DeviceManger$3$1(DeviceManger$3 parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(String s) {
    }

    @Override
    public void onFailure(String s) {
    }
}
