/*
 * Broadcast receiver for NRService. On a connectivity change it starts NRService again when
 * NetUtil now reports type 0 and the service's recorded type is not 0. On each time tick it calls
 * service.onTimeTick.
 */
package com.zalrilix.sdk.nrs.nr.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.util.NetUtil;

class NetStateReceiver extends BroadcastReceiver {
    final NRService service;

    NetStateReceiver(NRService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.i("NRService", "action = " + action);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            int netType = NetUtil.getNetType(service.getApplicationContext());
            // service.netType is written by TcpStateListener.onConnected, so the comparison is
            // against the type seen at the last TCP connect.
            if (netType == 0 && service.netType != 0) {
                NRUtil.startNRService(context);
            }
        } else if (Intent.ACTION_TIME_TICK.equals(action)) {
            service.onTimeTick();
        }
    }
}
