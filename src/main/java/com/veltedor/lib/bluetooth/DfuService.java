package com.veltedor.lib.bluetooth;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The app's DFU service, as Nordic's DFU library requires one: it transfers the firmware package to
 * the band's bootloader. BTLinkerUtils.startDfu starts it with notifications off, so no
 * notification opens an activity.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return null;
    }
}
