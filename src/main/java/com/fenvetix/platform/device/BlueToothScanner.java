/*
 * Scans for Bluetooth low-energy devices through one shared instance, collecting each advertising
 * device by address until a timeout or a manual cancel ends the scan. A start call records the
 * context, filter flag and timeout, starts the adapter scan and posts the instance itself as a
 * delayed task on the main thread. run() is the single completion path, used both by that timeout
 * and by cancelSearch. On completion it stops the scan and, depending on the context and listener,
 * either reports the filtered list with a search-done state or resets the state. Only one scan
 * runs at a time.
 */
package com.fenvetix.platform.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.ui.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙搜索工具类
 */
@TargetApi(18)
public class BlueToothScanner implements BluetoothAdapter.LeScanCallback, Runnable {
    /**
     * The handler is tied to the main looper, so the timeout call to run() always executes on the
     * main thread.
     */
    private final Handler handler;// 延迟检测任务
    private boolean scanning; // 是否正在搜索中
    private OnSearchCompleteListener searchListener; // 搜索完成监听for external
    private BluetoothAdapter bluetoothAdapter;
    private Context context;
    /**
     * Keyed by device address, so repeated advertisements from one device keep a single entry;
     * cleared at the start of each scan.
     */
    private Map<String, BluetoothDevice> foundDevices; // 扫描到的所有设备
    private boolean filterFenvetix = true;// 是否过滤设备
    /**
     * Timeout in milliseconds; the default of 15000 is overwritten by every startSearchWith call.
     */
    private long scanTimeout = 15000; // 搜索超时时间

    private BlueToothScanner() {
        this.handler = new Handler(Looper.getMainLooper());
        foundDevices = new HashMap<String, BluetoothDevice>();
    }

    /**
     * 获取搜索器实例
     */
    public static BlueToothScanner getInstance() {
        // Backed by a holder class, so the instance is built on the first call and the same one is
        // returned afterwards.
        return InstanceHolder.instance;
    }

    /**
     * 搜索设备，默认超时15S，过滤设备
     *
     * @see #startSearchWith(Context, boolean, long, OnSearchCompleteListener)
     */
    public final boolean startSearch(Context context, OnSearchCompleteListener listener) {
        this.context = context;
        // Delegates with filtering on and a 15000 ms timeout.
        startSearchWith(context, true, 15000, listener);
        return true;
    }

    /**
     * 搜索设备
     *
     * @param filter  是否过滤设备
     * @param timeOut 搜索超时时间
     * @return true-开始搜索
     * @throws IllegalStateException 蓝牙未打开
     */
    public final boolean startSearchWith(Context context, boolean filter, long timeOut, OnSearchCompleteListener listener) {
        boolean flag = true;
        this.context = context;
        this.filterFenvetix = filter;
        // The filter and timeout are stored before the already-scanning check in startLeScan, so a
        // call made during a running scan still changes which devices that scan's result keeps,
        // though not when the scan ends.
        this.scanTimeout = timeOut;

        // Below API 18 no scan starts: a dialog is shown and false is returned, and this path
        // casts the context to FragmentActivity, so any other context type throws
        // ClassCastException here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 4.3以下版本的低功耗蓝牙设备支持问题
            AlertDialog dialog = new AlertDialog();
            dialog.setTopMessage("");
            dialog.setMiddleMessage("低功耗蓝牙设备需要Android4.3及以上版本,请升级手机系统版本");
            dialog.setButtons(new String[]{""});
            dialog.setDelegate(new AlertDialog.AlertDialogDelegate() {
                @Override
                public final void onButtonClick(AlertDialog alertDialog, View view, int clickIndex) {
                    alertDialog.dismiss();
                }
            });
            dialog.showDialog(((FragmentActivity) this.context).getSupportFragmentManager());
            flag = false;
        } else {
            startLeScan(listener);
        }
        return flag;
    }

    private void startLeScan(OnSearchCompleteListener listener) {
        BluetoothManager bluetoothManager;
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // A disabled adapter throws IllegalStateException before any state changes, so scanning
        // stays false.
        if (!bluetoothAdapter.isEnabled()) {
            throw new IllegalStateException("open blueTooth first plz!");
        }

        // A call while a scan is running is ignored: the old listener is kept and the timeout is
        // not restarted.
        if (!scanning) {
            searchListener = listener;
            foundDevices.clear();

            bluetoothAdapter.startLeScan(BlueToothScanner.this);
            scanning = true;
            // The delayed run() ends the scan after scanTimeout ms unless cancelSearch gets there
            // first, in which case run() removes this pending post.
            handler.postDelayed(this, scanTimeout);

            DeviceManger.getInstance().setConnectState(DeviceManger.DeviceConnectState.STATE_SEARCH);
            context.sendBroadcast(new Intent("com.fenvetix.cardwath.apduexecutor.action.auto_search"));
        }
    }

    public final boolean isScanning() {
        return scanning;
    }

    /**
     * 手动取消蓝牙设备扫描
     */
    public final void cancelSearch() {
        if (scanning) {
            // Runs the completion synchronously on the caller's thread; when no scan is running
            // nothing happens.
            run();
        }
    }

    @Override
    public void run() {
        // Removing the pending post keeps a manual cancel from being followed by a second
        // completion when the timeout fires.
        handler.removeCallbacks(this); // 清除延时检测任务
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(BlueToothScanner.this);
        }
        scanning = false;


        // Results are delivered unless the context is an Activity that is finishing; in that case
        // the state is reset to none and no listener is called.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            if (searchListener != null) {
                DeviceManger.getInstance().setConnectState(DeviceManger.DeviceConnectState.STATE_SEARCH_DONE);
                ApplicationEx.getInstance().sendBroadcast(new Intent("com.fenvetix.cardwatch.device.action.ACTION_STATE_SEARCH_DONE"));
                searchListener.onSearchComplete(collectDevices());// 统计设备结果
            }
            // Clearing the listener and context after delivery drops the references to the caller,
            // so late scan callbacks reach no listener.
            searchListener = null;
            context = null;
        } else {
            DeviceManger.getInstance().setConnectState(DeviceManger.DeviceConnectState.STATE_NONE);
        }
    }

    /**
     * 返回设备结果集，根据filterLakala进行精确筛选
     */
    private List<BluetoothDevice> collectDevices() {
        Collection<BluetoothDevice> devices = this.foundDevices.values();
        List<BluetoothDevice> result = new ArrayList<BluetoothDevice>();
        String name;
        for (BluetoothDevice device : devices) {
            name = device.getName();
            // Devices with a null or empty name are left out whether or not filtering is on.
            if (!TextUtils.isEmpty(name)) {
                if (filterFenvetix) {
                    // The name is trimmed and lowercased before the prefix test, so surrounding
                    // spaces and mixed letter case in the advertised name still match.
                    if (name.trim().toLowerCase().startsWith("fenvetix")
                            || name.trim().toUpperCase().startsWith("FENVETIX")) {// 过滤设备
                        result.add(device);
                    }
                } else {
                    result.add(device);
                }
            }
        }
        // Order follows the map's iteration, not the order of discovery.
        return result;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Only devices seen while scanning go into the map.
        if (scanning) {
            this.foundDevices.put(device.getAddress(), device);
        }

        // The listener hears every advertisement, including repeats from a device already in the
        // map.
        if (searchListener != null) {
            searchListener.onDeviceFound(device); // 发现一个设备
        }
    }

    static class InstanceHolder {
        public static final BlueToothScanner instance = new BlueToothScanner();
    }

    public interface OnSearchCompleteListener {
        /**
         * 发现一个设备
         */
        public void onDeviceFound(BluetoothDevice device);

        /**
         * 搜索完成
         */
        public void onSearchComplete(List<BluetoothDevice> result);
    }
}
