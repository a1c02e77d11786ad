package com.fenvetix.platform.device;

import com.fenvetix.library.util.LogUtil;
import com.zalrilix.sdk.glms.SDK.CallBack;

/**
 * Once the login call succeeds, starts listening for the travel card and logs any error without
 * passing it on.
 */
class DeviceManger$TravelPairCallback
        implements CallBack {
    final DeviceManger manager;

    DeviceManger$TravelPairCallback(DeviceManger deviceManger) {
        this.manager = deviceManger;
    }

    @Override
    public void onSuccess(String s) {

        try {
            manager.listenTravelCard();
        } catch (Exception e) {
            new StringBuilder("获取sim卡信息异常>>>>>>>>>>").append(e.getMessage());
            LogUtil.logEmpty();
        }
    }

    @Override
    public void onFailure(String s) {
        LogUtil.logMessage("Link Trace >>> + xju");

    }
}
