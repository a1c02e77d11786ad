package bluetooth.le.lib.delegate;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Wakes the waiting BondThread when the bond state of its device changes or pairing is requested,
 * so it reads the new bond state.
 */
class BondStateReceiver extends BroadcastReceiver {
    private final BondThread thread;

    BondStateReceiver(BondThread thread) {
        this.thread = thread;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device != null && device.getAddress().equals(thread.device.getAddress())) {
            synchronized (thread) {
                thread.notifyAll();
            }
        }
    }
}
