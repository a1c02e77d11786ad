/*
 * Drives bonding with one Bluetooth device on its own thread and reports the outcome once through
 * a BondResultCallback. The constructor registers a receiver for bond-state and pairing-request
 * broadcasts, so it needs a usable Context before start is called. run reads the device's bond
 * state in a loop, starting a reflective pairing when no bond exists and blocking in
 * waitForBondChange while pairing proceeds. Every path that ends the loop reports true on BONDED
 * or false on failure, and release then unregisters the receiver.
 */
package bluetooth.le.lib.delegate;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import bluetooth.le.lib.util.ReflectBondUtil;

public class BondThread extends Thread {

    static final String TAG = BondThread.class.getCanonicalName();

    BluetoothDevice device;

    private BondResultCallback resultCallback;
    private Context context;

    private Boolean keepRunning = true;
    private Boolean receiverRegistered = false;

    private Boolean pairingStarted = false;
    private Boolean bonded = false;
    private BroadcastReceiver bondReceiver = new BondStateReceiver(this);

    public BondThread(Context context, BluetoothDevice device, BondResultCallback callback) {
        this.context = context;
        this.device = device;
        this.resultCallback = callback;
        // The receiver is registered at construction, not in run, so broadcasts can arrive before
        // the thread starts; the two action strings are the platform's ACTION_BOND_STATE_CHANGED
        // and ACTION_PAIRING_REQUEST values.
        IntentFilter bondfilter = new IntentFilter();
        bondfilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        bondfilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        context.registerReceiver(bondReceiver, bondfilter);
        receiverRegistered = true;
    }

    private void release() {
        // Clearing keepRunning ends the loop after the current pass; release is private and only
        // called from run, so currentThread here is this thread.
        keepRunning = false;

        Thread.currentThread().interrupt();
        if (receiverRegistered) {
            context.unregisterReceiver(bondReceiver);
        }
    }

    private void waitForBondChange() {
        synchronized (this) {
            try {
                // wait has no timeout: it returns only on notify or notifyAll on this BondThread
                // object, an interrupt, or a spurious wakeup, and in each case run re-reads the
                // bond state.
                this.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(19)
    private Boolean pairDevice() {
        // pairDevice is only called when run saw BOND_NONE, so the else branch is reached only if
        // the state became BONDED between the two reads.
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            try {
                ReflectBondUtil.setPin(device.getClass(), device, "0000"); // 0000为新的PIN码,手机所设置的PIN码
                ReflectBondUtil.cancelPairingUserInput(device.getClass(), device);// 取消输入对话框
                ReflectBondUtil.createBond(device.getClass(), device);
                // true only means none of the reflective calls threw; bonding itself is confirmed
                // later when run re-reads the state.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else {
            try {
                ReflectBondUtil.createBond(device.getClass(), device);
                ReflectBondUtil.setPin(device.getClass(), device, "0000"); // 0000为新的PIN码,手机所设置的PIN码
                ReflectBondUtil.cancelPairingUserInput(device.getClass(), device);// 取消输入对话框
                ReflectBondUtil.createBond(device.getClass(), device);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    @Override
    public void run() {
        // Thread.run does nothing here because no Runnable target was passed to the Thread
        // constructor.
        super.run();

        // NONE before any BONDING was seen starts pairing; NONE after BONDING is treated as
        // failure, as is a false return from pairDevice.
        while (!bonded && keepRunning) {
            switch (device.getBondState()) {
                case BluetoothDevice.BOND_NONE:
                    if (!pairingStarted) {
                        if (pairDevice()) {
                            waitForBondChange();
                        } else {
                            if (resultCallback != null) {
                                resultCallback.onResult(false);
                            }

                            release();
                        }
                    } else {
                        if (resultCallback != null) {
                            resultCallback.onResult(false);
                        }

                        release();
                    }
                    break;
                case BluetoothDevice.BOND_BONDING:
                    pairingStarted = true;
                    waitForBondChange();
                    break;
                case BluetoothDevice.BOND_BONDED:
                    // Setting bonded ends the loop on its own; the callback fires before release
                    // unregisters the receiver.
                    bonded = true;
                    if (resultCallback != null) {
                        resultCallback.onResult(true);
                    }

                    release();
                    break;
            }
        }
    }

}
