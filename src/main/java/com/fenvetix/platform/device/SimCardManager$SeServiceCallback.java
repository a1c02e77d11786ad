/*
 * Service callback that SimCardManager passes into each DeviceController it builds, keeping a
 * reference to the manager that created it.
 */
package com.fenvetix.platform.device;

import com.chinamobile.bluetoothapi.ISEService;

class SimCardManager$SeServiceCallback implements ISEService.CallBack {
    final SimCardManager manager;
    
    SimCardManager$SeServiceCallback(SimCardManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void onChanged() {
        String str = SimCardManager.tag;
    }
}
