package com.fenvetix.platform.device;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Base of the receivers of the Bluetooth adapter's on/off changes; subclasses act on them.
 */
public class BluetoothStateChangeReceiver extends BroadcastReceiver {

    /** The filter to register such a receiver with: the adapter's state changes. */
    public static IntentFilter createIntentFilter() {
        return new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
