package com.fenvetix.platform.device;

public class BluetoothStateChangeReceiver extends android.content.BroadcastReceiver {
    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
    }
}
