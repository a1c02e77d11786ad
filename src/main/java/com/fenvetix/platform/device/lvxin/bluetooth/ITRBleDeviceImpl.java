/*
 * Presents the one device held by DeviceManger through the ITRBleDevice interface. Power-on
 * (active), power-off (deactive) and raw commands (onCMD) are refused with code 1 when the device
 * is not ready. Otherwise they go to the swiper controller, whose replies arrive through the
 * callback classes. A single TRBleDeviceInfo object is kept and updated in place by getDeviceInfo,
 * while the battery handler and the power-on callback write into it and into the activated flag
 * later, on their own schedule. Battery queries are limited to one every two seconds.
 */
package com.fenvetix.platform.device.lvxin.bluetooth;

import android.util.Log;

import bluetooth.le.lib.out.ITRBleDevice;
import bluetooth.le.lib.out.TRBleCallback;
import bluetooth.le.lib.out.TRBleDeviceInfo;

import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.swiper.SwiperManager;
import com.newland.mtype.util.ISOUtils;

import java.util.Calendar;

public class ITRBleDeviceImpl extends ITRBleDevice {
    /**
     * The handler classes write Battery into this object, and getDeviceInfo returns this same
     * instance on every call.
     */
    TRBleDeviceInfo deviceInfo;
    /**
     * Set true only by a successful power-on reply. Cleared by deactive, by any controller
     * exception and by a battery-query error.
     */
    boolean activated = false;

    private long lastRefreshTime = 0;
    private DeviceManger deviceManager = DeviceManger.getInstance();
    private Device device = deviceManager.getDevice();

    private TRBleCallback<byte[]> lastCallback;

    public ITRBleDeviceImpl() {
        super();
        refreshDeviceState();
        deviceInfo = new TRBleDeviceInfo();
        deviceInfo.isActive = activated;
        deviceInfo.isConnected = deviceManager.isDeviceReady();
        if(device != null) {
            deviceInfo.Name = device.getName();
            deviceInfo.NickName = device.getName();
            deviceInfo.ProductType = device.getTypeCode();
        }
    }

    private void refreshDeviceState() {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();

        // Limits queries to one per 2000 ms. With the last query at 10000, a call at 11500 gives
        // 1500, which is under 2000, so it is skipped; a call at 12000 gives 2000 and queries.
        // Because lastRefreshTime starts at 0, the first call always queries.
        if (!(currentTimeMillis - lastRefreshTime < 2000)) {
            lastRefreshTime = currentTimeMillis;

            if (deviceManager == null) {
                deviceManager = DeviceManger.getInstance();
            }
            deviceManager.queryBatteryLevel(new ITRBleDeviceImpl$BatteryLevelHandler(this));
        }

    }

    @Override
    public void active(int data, final TRBleCallback<byte[]> callback) {
        LogUtil.out();
        if (!DeviceManger.getInstance().isDeviceReady()) {
            LogUtil.out();
            callback.onResult(1, null);
        } else {
            try {
                // The result comes back later through PowerOnCallback, and activated is set to
                // true only there.
                SwiperManager.getInstance(deviceManager).getController().powerOnWithCallback(data, new ITRBleDeviceImpl$PowerOnCallback(this, callback));
            } catch (Exception e) {
                activated = false;
                e.printStackTrace();
                LogUtil.out();
                callback.onResult(1, null);
            }
        }
    }

    @Override
    public void deactive(final TRBleCallback<String> callback) {
        LogUtil.out();
        if (!DeviceManger.getInstance().isDeviceReady()) {
            LogUtil.out();
            callback.onResult(1, "");
        } else {
            try {
                SwiperManager.getInstance(deviceManager).getController().powerOffMt100();
                // Success is reported as soon as powerOffMt100 returns without throwing.
                callback.onResult(0, "");
                activated = false;
            } catch (Exception e) {
                activated = false;
                e.printStackTrace();
                LogUtil.out();
                callback.onResult(1, "");
            }
        }
    }

    @Override
    public void onCMD(byte[] bytes, int type, final TRBleCallback<byte[]> callback) {
        this.lastCallback = callback;
        Log.e("bluetooth.le.lib1------", "" + ((bytes == null) ? "null" : (ISOUtils.hexString(bytes))));
        if (!DeviceManger.getInstance().isDeviceReady()) {
            LogUtil.out();
            callback.onResult(1, null);
        } else {
            try {
                // The reply is delivered later through LvXinCommandCallback, which forwards only
                // the header bytes.
                SwiperManager.getInstance(deviceManager).getController().sendLvXinCommand(bytes, type, new ITRBleDeviceImpl$LvXinCommandCallback(this, callback));
            } catch (Exception e) {
                activated = false;
                e.printStackTrace();
                LogUtil.out();
                Log.e("", "");
                callback.onResult(1, null);
            }
        }
    }

    @Override
    public TRBleDeviceInfo getDeviceInfo() {
        LogUtil.out();
        // Fetches the manager and device again on each call, so the name and type follow whichever
        // device DeviceManger currently holds.
        deviceManager = DeviceManger.getInstance();
        device = deviceManager.getDevice();
        deviceInfo.isActive = activated;
        // Battery may still hold the previous reading here, because the new query's reply arrives
        // later through BatteryLevelHandler.
        refreshDeviceState();
        deviceInfo.isConnected = deviceManager.isDeviceReady();
        if(device != null) {
            deviceInfo.Name = device.getName();
            deviceInfo.NickName = device.getName();
            deviceInfo.ProductType = device.getTypeCode();
        }
        return deviceInfo;
    }
}
