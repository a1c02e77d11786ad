/*
 * Runnable that requests a location once the network is available; until then it reposts itself on
 * the service handler every 5000 ms.
 */
package com.zalrilix.sdk.nrs.nr.controller;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.util.NetUtil;

class NetworkCheckTask implements Runnable {
    final NRService service;

    NetworkCheckTask(NRService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (NetUtil.isNetworkAvailable(service.getApplicationContext())) {
            service.locationTracker.requestLocation();
        } else {
            LogUtil.w("NRService", "There is no network available");
            service.handler.postDelayed(this, 5000);
        }
    }
}
