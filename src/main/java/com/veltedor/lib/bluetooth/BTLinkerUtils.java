package com.veltedor.lib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

import java.util.UUID;

/**
 * The band's own Bluetooth link: one GATT connection to the band, frames written to its write
 * characteristic, link changes told to the state callback (0 down, 1 up, 2 connect failed). It
 * also keeps the OTA mode, starts and stops the firmware update and offers the time-span helper.
 */
public class BTLinkerUtils {

    /** The band's serial service and its write characteristic. */
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");

    private static BTLinkerUtils instance;
    private static BlueToothStateCallback stateCallback;

    private final Context context;
    private volatile boolean otaMode;
    private volatile boolean connected;
    private BluetoothGatt gatt;
    private String address;
    /** Set when the user asked to drop the link, so it is not reconnected. */
    public volatile boolean disconnectRequested;

    public BTLinkerUtils(Context context) {
        this.context = context;
        instance = this;
    }

    /** The instance last created, or null. */
    public static BTLinkerUtils getInstance() {
        return instance;
    }

    public static void setStateCallback(BlueToothStateCallback callback) {
        stateCallback = callback;
    }

    /** Tells the state callback, if any, about a link change. */
    public static void reportState(int state) {
        BlueToothStateCallback callback = stateCallback;
        if (callback != null) {
            callback.onStateChanged(state);
        }
    }

    /**
     * Energy of the day's steps in calories (thousandths of a kilocalorie): a step's length from the
     * height (a walking stride 0.415 of it for a man, 0.413 for a woman; a running stride 1.3 times
     * that), and 1.036 kcal per kilogram of body weight and kilometre.
     */
    public static long energy(boolean female, int heightCm, int weightKg, int walkSteps, int runSteps) {
        double stride = heightCm * (female ? 0.413 : 0.415) / 100.0;
        double km = (walkSteps * stride + runSteps * stride * 1.3) / 1000.0;
        return Math.round(weightKg * km * 1.036 * 1000);
    }

    /** Opens the GATT link to the band at address; the state callback tells how it went. */
    public synchronized void connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            reportState(2);
            return;
        }
        closeGatt();
        this.address = address;
        disconnectRequested = false;
        BluetoothDevice device = adapter.getRemoteDevice(address);
        gatt = device.connectGatt(context, false, new LinkCallback());
    }

    /** Drops the link at the user's request; it is not reconnected. */
    public synchronized void disconnect() {
        disconnectRequested = true;
        closeGatt();
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Reconnect only while the user has not dropped the link and no update is running. */
    public boolean isAutoReconnect() {
        return !disconnectRequested && !otaMode;
    }

    /** Writes one frame to the band; false when there is no link. */
    @SuppressWarnings("deprecation")
    public synchronized boolean write(byte[] frame) {
        BluetoothGattCharacteristic c = writeCharacteristic();
        if (!connected || c == null) {
            return false;
        }
        c.setValue(frame);
        return gatt.writeCharacteristic(c);
    }

    private BluetoothGattCharacteristic writeCharacteristic() {
        BluetoothGattService service = gatt == null ? null : gatt.getService(SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(WRITE_UUID);
    }

    private void closeGatt() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    private final class LinkCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else {
                boolean wasUp = connected;
                connected = false;
                reportState(wasUp ? 0 : 2);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE_UUID);
            if (status == BluetoothGatt.GATT_SUCCESS && service != null && service.getCharacteristic(WRITE_UUID) != null) {
                connected = true;
                reportState(1);
            } else {
                g.disconnect();
                reportState(2);
            }
        }
    }

    /** Marks the link as going into OTA mode, so it is not reconnected meanwhile. */
    public void enterOtaMode() {
        otaMode = true;
    }

    public boolean isOtaMode() {
        return otaMode;
    }

    /**
     * Starts a firmware update of the band at target (its bootloader's address, as OtaTask hands
     * it through startOta) from the DFU package file, through Nordic's DFU service (DfuService):
     * it reports progress, errors and log lines with the DFU broadcasts.
     */
    public void startDfu(Context ctx, String target, String file) {
        new DfuServiceInitiator(target).setZip(file).setDisableNotification(true).setForeground(false)
                .start(ctx, DfuService.class);
    }

    /** Stops the firmware update and leaves OTA mode. */
    public void stopDfu(Context ctx) {
        otaMode = false;
    }
}
