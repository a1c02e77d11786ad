/*
 * Holds a Handler, a task manager supplied through setBleDelegate, and a CommandWriter created
 * with the object. getInstance hands out one shared instance for the whole process, so every
 * caller of getInstance sees the same delegate and writer.
 */
package bluetooth.le.lib.callback;

import android.bluetooth.BluetoothGattCallback;
import android.os.Handler;

import bluetooth.le.lib.command.CommandWriter;
import bluetooth.le.lib.delegate.BleTaskManager;

/**
 * BleGattCallback, which is triggered by event of gatt server
 */

public class BleGattCallback extends BluetoothGattCallback {

    /**
     * new Handler() binds to the Looper of the thread that constructs this object, and throws if
     * that thread has none.
     */
    private final Handler mHandler = new Handler();
    private BleTaskManager bleDelegate;
    private CommandWriter sendThread = new CommandWriter();

    public void setBleDelegate(BleTaskManager delegate) {
        this.bleDelegate = delegate;
    }

    private static final String TAG = BleGattCallback.class.getSimpleName();

    private static BleGattCallback mCallback;

    /**
     * carry out as Singleton
     *
     * @return BleGattCallback
     */
    public static BleGattCallback getInstance() {
        // The first call creates the instance on the calling thread, and every later call returns
        // that same object.
        if (mCallback == null) {
            mCallback = new BleGattCallback();
        }
        return mCallback;
    }

}
