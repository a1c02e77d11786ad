/*
 * Implements a connection that goes through the ITRBleMananger device API instead of raw GATT. A
 * connect goes connectDevice, then manager.connect, then ConnectCallback, then activateIfNeeded,
 * which powers the device on via PowerOnCallback or runs the next queued task at once. Each
 * command goes out through prepareCommand, which sets cmdPending, and the reply reaches
 * CommandCallback. onTimeout clears the flag so a late reply is ignored. Every path reads the
 * manager field, so setManager must run before any of them.
 */
package bluetooth.le.lib.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Message;
import android.util.Log;

import bluetooth.le.lib.bean.BoxDevice;
import bluetooth.le.lib.bean.TRDevice;
import bluetooth.le.lib.command.BleOperation;
import bluetooth.le.lib.command2.KeyNegotiationCommand;
import bluetooth.le.lib.command2.ReadCosVersionCommand;
import bluetooth.le.lib.command2.ReadMtsnCommand;
import bluetooth.le.lib.command2.ReadSimInfoCommand;
import bluetooth.le.lib.command2.SimAuthCommand;
import bluetooth.le.lib.delegate.BleTaskManager;
import bluetooth.le.lib.out.ITRBleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the LKL or Fenvetix device through the manager's device API, not through raw GATT. Commands
 * are sent with onCMD, and the step queue is kept in BleTaskManager.
 */
public class LklOperation extends BleConnection {

    static final String TAG3 = LklOperation.class.getCanonicalName();
    /**
     * Shared with CommandCallback; true from sending a command until its first reply or a timeout.
     */
    Boolean cmdPending = false;

    public LklOperation() {
        // Order matters: the delegate is built first because connectionInfo is given it, and
        // device wraps connectionInfo.
        delegate = new BleTaskManager();
        delegate.setProfile(this);
        connectionInfo = new BoxDevice(this);
        connectionInfo.setDelegate(delegate);
        device = new TRDevice(connectionInfo);
    }

    public Boolean connectDevice(BluetoothDevice device) {
        // The link is made by macAddress, not by the device argument, so setMacAddress must have
        // run first.
        setState(2);
        manager.connect(macAddress, new ConnectCallback(this));
        // Always returns true; the real outcome arrives later through ConnectCallback.
        return true;
    }

    @Override
    public List<BleOperation> getOperations(int state) {
        List<BleOperation> operations;
        // Stage 1 reads two items in order, stages 2 to 4 queue one command each, and any other
        // stage gives an empty list.
        switch (state) {
            case 1:
                operations = new ArrayList<>();
                operations.add(ReadCosVersionCommand.isReady().setDevice(this));
                operations.add(ReadMtsnCommand.isReady().setDevice(this));
                break;
            case 2:
                operations = new ArrayList<>();
                operations.add(ReadSimInfoCommand.isReady().setDevice(this).setReceiving(false));
                break;
            case 3:
                operations = new ArrayList<>();
                operations.add(SimAuthCommand.isReady().setDevice(this));
                break;
            case 4:
                operations = new ArrayList<>();
                operations.add(KeyNegotiationCommand.isReady().setDevice(this));
                break;
            default:
                operations = new ArrayList<>();
                break;
        }
        return operations;
    }

    @Override
    public void onDisconnect(Boolean next) {
        manager.disconnect(macAddress);
        // true also empties the task queue; false keeps queued tasks for later.
        if (next) {
            delegate.clearAll();
        }
    }

    @Override
    public Boolean isConnected() {
        // Gives false when the manager has no device or the device has no info, logging which case
        // it was.
        ITRBleDevice connectedDevice = manager.getConnectedDevice(macAddress);
        if (connectedDevice != null) {
            if (connectedDevice.getDeviceInfo() != null) {
                return connectedDevice.getDeviceInfo().isConnected;
            } else {
                Log.e(TAG3, "getConnectedDevice DeviceInfo is null");
            }
        } else {
            Log.e(TAG3, "getConnectedDevice is null");
        }

        return false;
    }

    @Override
    protected Boolean needsConnect() {
        return false;
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    protected Boolean doConnect() {
        // The pending timeout is stopped before either branch runs.
        stopTimeout();
        {
            // An existing link skips connecting, goes straight to activation and returns false;
            // otherwise connectDevice's true is returned.
            if (isConnected()) {
                activateIfNeeded();
                return false;
            } else {

                // getRemoteDevice throws IllegalArgumentException if macAddress is not a valid
                // address.
                return connectDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress));
            }
        }
    }

    @Override
    public void onTimeout() {
        // Clearing the flag first makes CommandCallback drop any reply that arrives late.
        // Power-off then runs on its own thread so onTimeout does not wait for it.
        cmdPending = false;
        connectionInfo.getSimInfo().clear();
        new Thread(new DeactivateTask(this)).start();
    }

    @Override
    public void prepareCommand(byte[] command) {
        ITRBleDevice connectedDevice = manager.getConnectedDevice(macAddress);
        // With no connected device nothing is sent and cmdPending keeps its old value.
        if (connectedDevice != null) {
            cmdPending = true;
            connectedDevice.onCMD(command, 5, new CommandCallback(this));
        }
    }

    final void activateIfNeeded() {
        ITRBleDevice connectedDevice = manager.getConnectedDevice(macAddress);
        if (connectedDevice != null) {
            // An inactive device is powered on first and PowerOnCallback runs the next task; an
            // active one runs it at once.
            if (!connectedDevice.getDeviceInfo().isActive) {
                connectedDevice.active(5, new PowerOnCallback(this));
            } else {
                delegate.runNext();
            }
        }
    }
}
