/*
 * Receives the result of the encryption setup that HwInfoRspAction starts. On status 0 it stores
 * the call token joined with the user's Bluetooth MAC under the user name, then starts the NR
 * service with argument 1. Any other status is ignored.
 */
package com.zalrilix.sdk.nrs.nr.action.hardware;

import android.content.Context;

import bluetooth.le.lib.callback.BleSecretCallback;

import com.zalrilix.sdk.nrs.nr.action.CallStarter;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.controller.NRUtil;
import com.zalrilix.sdk.util.SpUtil;

class HwSecretCallback extends BleSecretCallback {

    final HwInfoRspAction action;
    final Context appContext;

    HwSecretCallback(HwInfoRspAction outer, Context context) {
        this.action = outer;
        appContext = context;
    }

    @Override
    public void secret(int secretStat) {
        if (secretStat == 0) {
            String mac = SpUtil.getBtMac(NRController.getInstance().getAppContext(),
                    NRController.getInstance().getUserName());
            // The stored value is CallStarter.callToken followed directly by the MAC text, with no
            // separator between them.
            SpUtil.setImsiAndMacInBox(CallStarter.callToken+mac, NRController.getInstance().getUserName(), appContext);

            NRUtil.startNRService(appContext, 1);

        }
    }

    @Override
    public void failed(int failedStat, String message) {
    }
}
