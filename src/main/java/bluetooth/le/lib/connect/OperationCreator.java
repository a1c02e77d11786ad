/*
 * Chooses which BleConnection to build for a device from its name. The name is looked up in stored
 * prefs under the device address and "box_name", then taken from the system device name, which is
 * saved, then from the manager's connected-device info. Names containing LKL or Fenvetix get an
 * LklOperation with the manager set, and any other non-empty name gets a GattConnection. An empty
 * name gives null and reports NRS status 94.
 */
package bluetooth.le.lib.connect;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;

import bluetooth.le.lib.exception.StorageException;
import bluetooth.le.lib.out.ITRBleDevice;
import bluetooth.le.lib.out.ITRBleMananger;
import bluetooth.le.lib.out.TRBleDeviceInfo;
import bluetooth.le.lib.util.PrefsUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

public final class OperationCreator {

    private static final String TAG = OperationCreator.class.getCanonicalName();

    public static BleConnection createOperation(BluetoothDevice device, ITRBleMananger mgr) {
        String deviceName = PrefsUtil.getPref(device.getAddress(), "box_name", "");
        TRLog.log("1", "OperationCreator getOperation device name from sp:" + deviceName);

        // For example, with nothing stored and a system name of "LKL-01", that name is saved and
        // an LklOperation is built.
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = device.getName();

            if (!TextUtils.isEmpty(deviceName)) {
                // 保存蓝牙配件名称
                try {
                    PrefsUtil.putPref(device.getAddress(), "box_name", device.getName());
                } catch (StorageException e) {
                    e.printStackTrace();
                }
            } else {
                if (mgr != null) {
                    ITRBleDevice connectedDevice = mgr.getConnectedDevice(device.getAddress());

                    if (connectedDevice != null) {
                        TRBleDeviceInfo deviceInfo = connectedDevice.getDeviceInfo();
                        if (deviceInfo != null) {
                            // A name found through the manager is not saved, and it may itself be
                            // empty, which leads to the null result.
                            deviceName = deviceInfo.Name;
                            TRLog.log("1", "OperationCreator getOperation device name from LKL :" + deviceName);
                        } else {
                            Log.e(TAG, "TRBleDeviceInfo is null");
                        }
                    } else {
                        Log.e(TAG, "getConnectedDevice is null");
                    }
                }
            }
        }

        TRLog.log("1", "OperationCreator getOperation finally  device name:" + deviceName);

        BleConnection operation;
        if (!TextUtils.isEmpty(deviceName)) {
            // contains is case-sensitive, so a name like "lkl-01" gets a GattConnection.
            if (deviceName.contains("LKL") || deviceName.contains("Fenvetix")) {
                operation = new LklOperation();
                ((LklOperation) operation).setManager(mgr);
            } else {
                operation = new GattConnection();
            }
        } else {
            operation = null;
            Log.e(TAG, "device name is null");
        }

        if (operation != null) {
            // Both the device and its address are set on whichever type was built.
            operation.setBluetoothDevice(device);
            operation.setMacAddress(device.getAddress());
        } else {
            Log.e(TAG, "operation create failed");
            SdkListenerManager.getInstance().trsdkNrsState(SdkListenerManager.getInstance().NRS_STATUS, 94, "蓝牙设备未能识别");
        }
        // May be null, so callers must check.
        return operation;
    }
}
