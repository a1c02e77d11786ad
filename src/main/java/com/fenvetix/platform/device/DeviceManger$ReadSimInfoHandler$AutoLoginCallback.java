package com.fenvetix.platform.device;

import com.zalrilix.sdk.glms.SDK.CallBack;

/**
 * The callback ignores both login outcomes.
 */
class DeviceManger$ReadSimInfoHandler$AutoLoginCallback
        implements CallBack {
    final DeviceManger$ReadSimInfoHandler parent;

    DeviceManger$ReadSimInfoHandler$AutoLoginCallback(DeviceManger$ReadSimInfoHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(String s) {
    }

    @Override
    public void onFailure(String s) {
    }
}
