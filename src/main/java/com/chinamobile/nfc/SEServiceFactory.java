package com.chinamobile.nfc;

import android.content.Context;

import com.chinamobile.bluetoothapi.ISEService;
import com.chinamobile.bluetoothapi.impl.BtTransport;
import com.chinamobile.bluetoothapi.impl.SeServiceType;
import com.chinamobile.bluetoothapi.omapi.OmapiSEService;

import org.simalliance.openmobileapi.SEService;

/**
 * Creates the SE service: BLUETOOTH reaches the watch's SE through the connected device,
 * ORIGINAL the phone's own secure elements through OMAPI. The callback is told when the service
 * is ready.
 */
public final class SEServiceFactory {

    private SEServiceFactory() {
    }

    public static ISEService createService(SeServiceType type, Context context, final ISEService.CallBack callBack) {
        if (type == SeServiceType.BLUETOOTH) {
            return new BtTransport(context, callBack);
        }
        return new OmapiSEService(new SEService(context, service -> {
            if (callBack != null) {
                callBack.onChanged();
            }
        }));
    }
}
