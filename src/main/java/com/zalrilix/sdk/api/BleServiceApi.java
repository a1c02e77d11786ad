/*
 * Wraps ServiceDelegate in static calls that scan for, pair with and read SIM data from a
 * Bluetooth LE box. init must run first: it stores the Context that the pairing and SIM callbacks
 * later pass to SpUtil. Scanning shares one synchronized MAC list that drops repeated and nameless
 * results. startScan calls stopScan first, so each scan starts with an empty list. Pairing and SIM
 * reads check the MAC format before calling the delegate. On result 0 they save device and SIM
 * fields under the user name from NRController, then forward the result.
 */
package com.zalrilix.sdk.api;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import bluetooth.le.lib.bean.DeviceInfo;
import bluetooth.le.lib.bean.SimInfo;
import bluetooth.le.lib.bean.TRDevice;
import bluetooth.le.lib.callback.BlePairCallback;
import bluetooth.le.lib.callback.BleSimCallback;
import bluetooth.le.lib.delegate.ServiceDelegate;
import bluetooth.le.lib.out.ITRBleMananger;
import bluetooth.le.lib.out.TRBleScanCallback;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.controller.NRUtil;
import com.zalrilix.sdk.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import tr.mivetra.zalrilix.TRLog;

public class BleServiceApi {
    public static final String TEST_MAC_ADDRESS = "05:12:23:A1:00:15";
    static final String TAG = BleServiceApi.class.getSimpleName();
    static Context mContext;


    /**
     * The stored context is read later inside pair and SIM callbacks, so calling those before init
     * leaves mContext null when results are saved.
     */
    public static void init(Context context, ITRBleMananger iTRBleManager) {
        mContext = context;
        TRLog.init(context, true);
        ServiceDelegate.initalize(context, iTRBleManager);
    }

    /**
     * In the shown calls, res 0 means success, result carries the payload or null, and object
     * carries an error message, null or an empty string.
     */
    public static abstract class BleCallback<T> {
        public abstract void complete();

        public abstract void Result(int res, T result, Object object);

    }

    // MACs already reported during the current scan
    static final List<String> macs = new ArrayList<String>();

    public static void startScan(Context mContext, final TRBleScanCallback callback) {
        stopScan();
        ServiceDelegate.startScan(new TRBleScanCallback() {
            @Override
            public void foundDevice(String deivceMac, String deviceName, int rssi) {
                // The same lock guards clearing in stopScan, and the caller's callback runs while
                // the lock is held.
                synchronized (macs) {
                    if (macs.contains(deivceMac)) {
                        return;
                    }
                    // A result with an empty name is not recorded, so the same MAC can still pass
                    // later once it reports a name.
                    if (TextUtils.isEmpty(deivceMac) || TextUtils.isEmpty(deviceName)) {
                        return;
                    }
                    // Recording before forwarding means each MAC reaches the callback at most once
                    // until stopScan clears the list.
                    macs.add(deivceMac);
                    if (null != callback) {
                        callback.foundDevice(deivceMac, deviceName, rssi);
                    }
                }
            }
        });
    }

    public static void stopScan() {
        synchronized (macs) {
            macs.clear();
        }
        ServiceDelegate.stopScan();
    }

    public static void pairByUUID(String btDeviceMac, final BleCallback<DeviceInfo> callback) {
        // Android's check wants six colon-separated uppercase hex pairs, such as TEST_MAC_ADDRESS;
        // "05:12:23:a1:00:15" fails. This path calls callback without a null check, so callback
        // must not be null here.
        if (TextUtils.isEmpty(btDeviceMac) || !BluetoothAdapter.checkBluetoothAddress(btDeviceMac)) {
            callback.Result(1, null, "bluetooth device is null");
            return;
        }

        ServiceDelegate.pair(btDeviceMac, new BlePairCallback() {
            @Override
            public void pair(int res, DeviceInfo devInfo, SimInfo simInfo, Object object) {
                // Box MAC and serial are keyed by user name, while the COS version is saved
                // through the app context with an empty key.
                if (res == 0) {
                    LogUtil.i("btmac", "btMac=" + devInfo.mac + " userName = " + NRController.getInstance().getUserName());
                    SpUtil.setBtMac(devInfo.mac, mContext, NRController.getInstance().getUserName());
                    SpUtil.setBoxSn(devInfo.mtsn, mContext, NRController.getInstance().getUserName());
                    SpUtil.setCosVer(devInfo.cos, NRController.getInstance().getAppContext(), "");
                    SpUtil.setdeviceName(mContext, devInfo.name);

                    // SIM fields are kept only when the box returned them during pairing.
                    if (simInfo != null) {
                        SpUtil.setSimImsi(simInfo.imsi, NRController.getInstance().getUserName(), mContext);
                        SpUtil.setSimSmc(simInfo.smsp, NRController.getInstance().getUserName(), mContext);
                        SpUtil.setSimPhone(simInfo.msisdn, NRController.getInstance().getUserName(), mContext);
                    }

                    if (null != callback) {
                        callback.Result(res, devInfo, null);
                    }
                } else {
                    // On failure the delegate's extra object is passed on unchanged, together with
                    // whatever devInfo came back.
                    if (null != callback) {
                        callback.Result(res, devInfo, object);
                    }
                }

            }

            @Override
            public void failed(int result, String message) {
                if (null != callback) {
                    callback.Result(result, null, message);
                }
            }
        });
    }

    public static void writeBlankCard(final String serialNumber) {
    }

    public static void readBlankCardSN(BleCallback callback) {
    }

    /**
     * 同步方法
     */
    public static int getPowerLevel(String deviceMac, BleCallback<Integer> callback) {
        // Returns at once without going through the callback. An invalid or unpaired MAC also
        // gives 0, which looks the same as an empty battery.
        TRDevice device = getPairedDevice(deviceMac);
        if (null != device) {
            return device.getDeviceInfo().battery;
        } else {
            return 0;
        }
    }

    /**
     * 从当前盒子读取对应的sim卡
     */
    public static void readSimInfo(String deviceMac, final BleCallback<SimInfo> callback) {
        if (TextUtils.isEmpty(deviceMac) || !BluetoothAdapter.checkBluetoothAddress(deviceMac)) {
            callback.Result(1, null, "bluetooth device mac is empty");
            Log.e(TAG, "bluetooth device mac is empty");
            return;
        }

        ServiceDelegate.readSim(deviceMac, new BleSimCallback() {
            @Override
            public void failed(int result, String message) {
                if (null != callback) {
                    callback.Result(result, null, message);
                } else {
                    Log.e(TAG, "ReadSimInfo faild but callback = null");
                }
            }

            @Override
            public void simComple(int res, SimInfo simInfo) {
                // SIM fields are saved only for res 0 with a non-null simInfo, but the callback
                // receives res and simInfo in every case.
                if (res == 0) {
                    if (simInfo != null) {
                        SpUtil.setSimImsi(simInfo.imsi, NRController.getInstance().getUserName(), mContext);
                        SpUtil.setSimSmc(simInfo.smsp, NRController.getInstance().getUserName(), mContext);
                        SpUtil.setSimPhone(simInfo.msisdn, NRController.getInstance().getUserName(), mContext);
                    }
                }

                if (null != callback) {
                    callback.Result(res, simInfo, "");
                } else {
                    Log.e(TAG, "ReadSimInfo success callback = null");
                }
            }
        });
    }

    /**
     * 某个板子是否和手机配对过
     */
    public static TRDevice getPairedDevice(String deviceMac) {
        TRDevice device = null;
        // An invalid MAC is logged and yields null, the same as a device that has never been
        // paired.
        if (TextUtils.isEmpty(deviceMac) || !BluetoothAdapter.checkBluetoothAddress(deviceMac)) {
            Log.e(TAG, "bluetooth device mac is empty or not a valid mac:" + deviceMac);
        } else {
            device = ServiceDelegate.getPairedDevice(deviceMac);
        }
        return device;
    }

    public static void resetBleService(Context context) {
        // Only the given context is passed on, and the stored mContext is left unchanged.
        NRUtil.startNRService(context);
    }

}
