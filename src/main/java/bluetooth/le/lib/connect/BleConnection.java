/*
 * Queues device tasks (pair 1, SIM read 2, auth 3, secret 4) on a BleTaskManager and then asks the
 * subclass to connect through doConnect. Subclasses set up delegate and connectionInfo, and most
 * methods dereference them. A main-looper handler receives the messages that subclasses process in
 * handleMessage and also runs the 10-second timeout. SIM reads made while a read is loading wait
 * in pendingSimCallbacks until onSimLoaded answers them all.
 */
package bluetooth.le.lib.connect;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import bluetooth.le.lib.bean.BoxDevice;
import bluetooth.le.lib.bean.TRDevice;
import bluetooth.le.lib.callback.BleAuthCallback;
import bluetooth.le.lib.callback.BlePairCallback;
import bluetooth.le.lib.callback.BleSecretCallback;
import bluetooth.le.lib.callback.BleSimCallback;
import bluetooth.le.lib.command.BleOperation;
import bluetooth.le.lib.delegate.BleTaskManager;
import bluetooth.le.lib.out.ITRBleMananger;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of a BLE connection: queues pair, sim, auth and secret tasks
 * and keeps the connection state.
 */
public abstract class BleConnection implements DeviceEventListener {

    static final String TAG = BleConnection.class.getCanonicalName();

    /**
     * connection state; 3 means connected
     */
    protected int state;
    protected BleTaskManager delegate;
    protected BoxDevice connectionInfo;
    protected TRDevice device;
    protected String macAddress;
    protected ITRBleMananger manager;
    protected Boolean loggedOut;
    protected List<BleSimCallback> pendingSimCallbacks = new ArrayList<BleSimCallback>();
    /**
     * Bound to the main Looper, so handleMessage and the timeout both run on the main thread, one
     * at a time.
     */
    protected Handler handler = new MessageHandler2(this, Looper.getMainLooper());
    /**
     * does it pause ?
     */
    private Boolean paused;
    /**
     * Guards startTimeout so that only one timeout is scheduled at a time; stopTimeout clears it.
     */
    private Boolean timerRunning;
    /**
     * Set once the key check ran on this connection.
     */
    protected Boolean keyChecked = false;

    /**
     * Calls onTimeout when it runs; it is posted by startTimeout and removed by cancelTimeout or
     * stopTimeout.
     */
    private final Runnable timeoutTask = new TimeoutRunnable(this);

    public BleConnection() {
        state = 0;
        loggedOut = false;
        paused = false;
        timerRunning = false;
    }

    /**
     * Each public task method enqueues first and then calls doConnect, so the task is already
     * queued when the link comes up and the subclass runs it.
     */
    public Boolean pair(BlePairCallback callback) {
        delegate.enqueue(1, callback, needsConnect());
        return doConnect();
    }


    /**
     * Three outcomes: if the SIM info is ready, the callback is answered at once with operation 0;
     * if no read is loading, one read task is queued and loading is marked; otherwise the callback
     * waits for onSimLoaded.
     */
    public Boolean readSim(BleSimCallback callback) {
        Boolean success;

        new StringBuilder("readsim isready=").append(connectionInfo.getSimInfo().isReady());
        if (connectionInfo.getSimInfo().isReady()) {
            callback.simComple(0, connectionInfo.getSimInfo());
            success = true;
        } else {

            new StringBuilder("add readsim task isLoading=").append(connectionInfo.getSimInfo().Loading);
            if (!connectionInfo.getSimInfo().Loading) {
                connectionInfo.getSimInfo().setIsLoading(true);
                delegate.enqueue(2, callback, needsConnect());
                success = doConnect();
            } else {
                // Only the first caller's callback goes into the queued task; later callers are
                // answered from this list when onSimLoaded runs.
                pendingSimCallbacks.add(callback);
                success = true;
            }
        }
        return success;
    }

    /**
     * enqueue check
     */
    public Boolean secret(byte[] encryptedStr, BleSecretCallback callback) {
        // The key is stored on the device's key holder before the task is queued, so the secret
        // task finds it when it runs.
        connectionInfo.getKeyHolder().setKey(encryptedStr);
        delegate.enqueue(4, callback, needsConnect());
        return doConnect();
    }

    public Boolean auth(byte[] key, byte[] hash, BleAuthCallback callback) {
        Boolean result;

        // If setChallenge rejects the key and hash, nothing is queued, no connection is attempted,
        // and the method returns false.
        if (connectionInfo.getAuthTarget().setChallenge(key, hash)) {
            delegate.enqueue(3, callback, needsConnect());
            result = doConnect();
        } else {
            result = false;
        }

        return result;
    }

    protected abstract void handleMessage(Message msg);

    public void setManager(ITRBleMananger manager) {
        this.manager = manager;
    }

    public void setKeyChecked(Boolean keyChecked) {
        this.keyChecked = keyChecked;
    }

    public void setPaused(Boolean paused) {
        this.paused = paused;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
        this.connectionInfo.getDeviceInfo().mac = macAddress;
    }

    /**
     * Removes the posted timeout but leaves timerRunning unchanged, so startTimeout does nothing
     * until stopTimeout resets the flag.
     */
    protected void cancelTimeout() {
        handler.removeCallbacks(timeoutTask);
    }

    protected void setState(int state) {
        this.state = state;
    }

    public void setBluetoothDevice(BluetoothDevice device) {
        connectionInfo.loadDeviceInfo(device);
    }

    /**
     * Sends the given command to the device.
     */
    public abstract void prepareCommand(byte[] data);

    public BleTaskManager getDelegate() {
        return delegate;
    }

    public abstract List<BleOperation> getOperations(int whichService);

    public abstract void onDisconnect(Boolean isForce);

    public String getMacAddress() {
        return macAddress;
    }

    public BoxDevice getConnectionInfo() {
        return connectionInfo;
    }

    public TRDevice getDevice() {
        return device;
    }

    public abstract Boolean isConnected();

    /**
     * Posts timeoutTask to run 10000 ms later, on the main-looper handler.
     */
    public void startTimeout() {
        if (!timerRunning) {
            timerRunning = true;
            handler.postDelayed(timeoutTask, 10000);
        }
    }

    public void stopTimeout() {
        timerRunning = false;
        handler.removeCallbacks(timeoutTask);
    }

    protected abstract Boolean doConnect();

    public abstract void onTimeout();

    protected abstract Boolean needsConnect();

    /**
     * Clears the loading flag first, so a readSim that arrives after this call can queue a fresh
     * read instead of waiting.
     */
    public void onSimLoaded() {
        connectionInfo.getSimInfo().setIsLoading(false);
        if (pendingSimCallbacks.size() > 0) {
            // Every waiting callback gets operation 0 with the same SimInfo, and the list is then
            // emptied so none is answered twice.
            for (BleSimCallback callback : pendingSimCallbacks) {
                callback.simComple(0, connectionInfo.getSimInfo());
            }
            pendingSimCallbacks.clear();
        }
    }


    /**
     * loggedOut is set before onDisconnect runs, so the subclass can tell that this disconnect
     * must not be followed by a reconnect.
     */
    public void logout() {
        loggedOut = true;
        onDisconnect(true);
    }
}
