/*
 * Receives the result of the automatic login started by AutoLoginTask and records it in shared
 * controller state and preferences. Failure turns off auto-auth, stops the service and clears the
 * TCP flag. Success sets both to true and asks the controller to start its service if needed.
 */
package com.zalrilix.sdk;

import com.zalrilix.sdk.glms.SDK.CallBack;
import com.zalrilix.sdk.log.LOGManager;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.controller.NRUtil;
import com.zalrilix.sdk.util.SpUtil;

class AutoLoginCallback implements CallBack {
    final AutoLoginTask task;

    AutoLoginCallback(AutoLoginTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(String response) {
        LOGManager.e("网络不给力");
        NRController.getInstance().autoAuthEnabled = false;
        NRUtil.stopNRService();
        SpUtil.setTCPOkFlag(NRController.getInstance().getAppContext(), false);
    }

    @Override
    public void onSuccess(String response) {
        LOGManager.d("登录成功");
        NRController.getInstance().autoAuthEnabled = true;
        SpUtil.setTCPOkFlag(NRController.getInstance().getAppContext(), true);
        NRController.getInstance().startServiceIfNeeded(NRController.getInstance().getAppContext());
    }
}
