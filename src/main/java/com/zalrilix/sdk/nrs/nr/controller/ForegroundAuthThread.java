/*
 * Thread that records in the controller whether the app runs in the foreground for the current
 * user name, then calls auth_UMC_BossSP(null, true, false) when it does and autoAuthEnabled is
 * set; NRController.startDelayedAuth starts it.
 */
package com.zalrilix.sdk.nrs.nr.controller;

import com.zalrilix.sdk.glms.SDK.ZalriLixAPINew;
import com.zalrilix.sdk.util.TRUtil;

class ForegroundAuthThread extends Thread {
    final NRController owner;

    ForegroundAuthThread(NRController controller) {
        this.owner = controller;
    }

    @Override
    public void run() {
        owner.inForeground = TRUtil.isRunningForeground(owner.appContext, NRController.getInstance().getUserName());
        if (owner.inForeground && NRController.getInstance().autoAuthEnabled) {
            ZalriLixAPINew.auth_UMC_BossSP(null, true, false);
        }
    }
}
