/*
 * Finds a Bluetooth watch, connects to it and pulls its sports, sleep and consume records into the
 * app, all through one shared singleton. A search, started from search, searchWatch or a failed
 * reconnect, runs through BlueToothScanner, which calls back into onDeviceFound and
 * onSearchComplete. Those callbacks fill the devices list, and resolveSearchResult then compares
 * that list with the saved default device to set searchStatus and decide whether to connect.
 * Connection results go to LinkStatusManager, the listener and a main-thread handler.
 * syncSportData starts a chain in which sleep and bill records are fetched only after the sports
 * records succeed.
 */
package com.fenvetix.triplink.common;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LinkStatusManager;
import com.fenvetix.platform.common.LinkStatusManager.LINK_STATUS;
import com.fenvetix.platform.dao.DeviceDao;
import com.fenvetix.platform.device.BlueToothScanner;
import com.fenvetix.platform.device.BlueToothScanner.OnSearchCompleteListener;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.DeviceManger.DeviceConnectState;
import com.fenvetix.platform.device.ExecutingHandler;
import com.fenvetix.platform.device.entity.SleepRecord;
import com.fenvetix.platform.device.entity.SportsRecord;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.newland.mtype.module.common.cardpackageinfo.LocalConsumeRecords;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LinkWatchManager implements OnSearchCompleteListener
{
    /**
     * Outcome of the last search, held in searchStatus and passed to the listener; it is null
     * while a scan is running or after a connect error.
     */
    public enum SEARCH_LIST_STATUS
    {
        NO_USABLE_SET, HAS_USABLE_SET, HAS_OTHER_SET, HAS_HISTORY_SET
    }

    public static enum SportGetStatus 
    {
        NO_START, START, GET_SUCCESS, GET_FAILED
    }

    public static enum SleepGetStatus 
    {
        NO_START, START, GET_SUCCESS, GET_FAILED
    }

    /**
     * Callbacks may arrive on scanner or DeviceManger threads, as well as from the executor used
     * for connecting.
     */
    public interface LinkWatchListener
    {
        void onSearchStatusChanged(SEARCH_LIST_STATUS status);

        void onDeviceFound(BluetoothDevice device);

        void onFailed();
    }

    /**
     * Message codes for the main-thread handler; only timeoutMessage has a case there, so the
     * other two are received and ignored.
     */
    private final int connectedMessage = 60;
    private final int disconnectedMessage = 61;
    private final int timeoutMessage = 63;

    private LinkWatchManager()
    {
    }

    private BlueToothScanner scanner;
    private ArrayList<Device> devices = new ArrayList<Device>();
    private LinkWatchListener listener;
    /**
     * True only between connectWatch and the first result of connectSaved; it decides whether a
     * failed saved-device connect falls back to a search.
     */
    boolean reconnecting = false;
    /**
     * The most recent context passed in, used later by search results and by the handler's toast;
     * it is overwritten by each start or connect.
     */
    Context context;
    private SportGetStatus sportStatus;
    private SleepGetStatus sleepStatus;

    /**
     * Connect calls run here so DeviceManger.connect does not block the caller's thread.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();


    /**
     * Lazy holder: the JVM creates the single instance the first time getInstance touches this
     * class, with no explicit locking.
     */
    private static class InstanceHolder
    {
        static final LinkWatchManager instance = new LinkWatchManager();
    }

    public static LinkWatchManager getInstance()
    {
        return 	InstanceHolder.instance;
    }

    SEARCH_LIST_STATUS searchStatus;

    public final SEARCH_LIST_STATUS getSearchStatus() {
        return searchStatus;
    }

    public final boolean isReconnecting() {
        return reconnecting;
    }

    public final void setListener(LinkWatchListener listener) {
        this.listener = listener;
    }

    public final SportGetStatus getSportStatus() {
        return sportStatus;
    }

    public final SleepGetStatus getSleepStatus() {
        return sleepStatus;
    }

    /**
     * API level 18 is the first with Bluetooth LE support; below it a toast is shown and false is
     * returned, otherwise DeviceManger decides.
     */
    public static boolean isSupported(Context context)
    {
        if (Build.VERSION.SDK_INT < 18)
        {
            ToastUtil.showToast(context, "要使用手环，手机系统需要Android4.3版本及以上版本");
            return false;
        }
        else
        {
            return DeviceManger.getInstance().isDeviceReady();
        }
    }
    /**
     * Shared entry for search and connectWatch: connect=true tries the saved default device first,
     * connect=false scans. The fields context and reconnecting are set before anything else so
     * later callbacks see them.
     */
    private void startWatch(Context context, boolean connect, boolean cycle, long seconds)
    {
        this.context = context;
        reconnecting = connect;
        // On an old system no scan starts; the listener is told NO_USABLE_SET, while searchStatus
        // itself is left unchanged.
        if (Build.VERSION.SDK_INT < 18)
        {
            ToastUtil.showToast(context, "要使用手环，手机系统需要Android4.3版本及以上版本");
            LinkStatusManager.getInstance().setStatus(LINK_STATUS.SYSTEM_NO_SUPPORT);
            if (listener != null)
            {
                listener.onSearchStatusChanged(SEARCH_LIST_STATUS.NO_USABLE_SET);
            }
        }
        else
        {
            if(connect)
            {
                connectSaved(context, cycle, seconds);
            }
            else
            {
                try
                {
                    scanner = BlueToothScanner.getInstance();
                }
                catch (Exception e)
                {

                }

                // If a scan is already running the request is dropped, and the running scan keeps
                // its list and status.
                if (!scanner.isScanning())
                {
                    // Cleared so getSearchStatus reports null until onSearchComplete sets a fresh
                    // outcome.
                    searchStatus = null;
                    try
                    {
                        devices.clear();
                        scanner.startSearchWith(context, cycle, seconds, this);
                    }
                    catch (Exception exception)
                    {
                        // A failure to start the scan is reported only as a toast asking the user
                        // to turn on Bluetooth; the listener is not told.
                        ToastUtil.showToast(context, "请打开蓝牙设备");
                    }
                }
            }

        }
    }

    public final void search(Context context, boolean cycle, long seconds)
    {
        startWatch(context, false, cycle, seconds);
    }

    /**
     * Both this method and startWatch set context, so the field holds this context either way.
     */
    public final void connectWatch(Context context)
    {
        this.context = context;
        startWatch(context, true, true, 15000);
    }

    public final void searchWatch(Context context)
    {
        this.context = context;
        search(context, true, 15000);
    }

    /**
     * With no saved default device this falls straight to a search. Otherwise it connects on the
     * executor, and a failure starts a search only while reconnecting is still true.
     */
    private void connectSaved(final Context context, final boolean cycle, final long seconds)
    {
        Device defaultDevice = DeviceDao.getInstance().getDefaultDevice();
        if (defaultDevice == null)
        {
            search(context, cycle, seconds);
        }
        else
        {
            final Device device = defaultDevice;
            final DeviceManger deviceManager = DeviceManger.getInstance();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    deviceManager.connect(context, device, new ExecutingHandler() {
                        @Override
                        public final void onSuccess(Device device, Object userData)
                        {
                            super.onSuccess(device, userData);
                            if (device != null)
                            {
                                device.save();
                            }
                            LinkStatusManager.getInstance().setStatus(LINK_STATUS.CONNECTED);
                            if(listener != null)
                            {
                                listener.onSearchStatusChanged(searchStatus);
                            }
                            // Posts to the handler, which has no case for this code, so nothing
                            // visible happens on success beyond the listener call.
                            handler.sendEmptyMessage(connectedMessage);
                            // Reset after success so a later error from the same connection does
                            // not start a search.
                            reconnecting = false;
                        }

                        @Override
                        public final void onError(Exception ex)
                        {
                            super.onError(ex);
                            if(reconnecting)
                            {
                                search(context, cycle, seconds);
                                // Cleared right after starting the fallback search, so a second
                                // error or failure callback from this connect does not start
                                // another one.
                                reconnecting = false;
                            }
                        }

                        @Override
                        public final void onFailure(Exception ex)
                        {
                            super.onFailure(ex);
                            if(reconnecting)
                            {
                                search(context, cycle, seconds);
                                reconnecting = false;
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public final void onSearchComplete(List<BluetoothDevice> bluetoothDevices)
    {
        // Starts from an empty list, so devices seen earlier through onDeviceFound are replaced by
        // the scanner's final list.
        devices.clear();
        if (bluetoothDevices != null)
        {
            // This rebuilds the list from the scanned devices, keeping only names starting with
            // "fenvetix", as onDeviceFound does.
            for (Device found : toDeviceList(bluetoothDevices))
            {
                addWatch(found);
            }
            // The null check always passes; only the size decides between resolving a saved device
            // and reporting NO_USABLE_SET.
            if (devices != null && devices.size() > 0)
            {
                resolveSearchResult(context);
            }
            else
            {
                searchStatus = SEARCH_LIST_STATUS.NO_USABLE_SET;
                LinkStatusManager.getInstance().setStatus(LINK_STATUS.UNKNOWN);
                if(listener != null)
                {
                    listener.onSearchStatusChanged(searchStatus);
                }
                DeviceManger.getInstance().setConnectState(DeviceConnectState.STATE_SEARCH_DONE);
            }
        }
        else
        {
            searchStatus = SEARCH_LIST_STATUS.NO_USABLE_SET;
            LinkStatusManager.getInstance().setStatus(LINK_STATUS.UNKNOWN);
            if(listener != null)
            {
                listener.onSearchStatusChanged(searchStatus);
            }
            DeviceManger.getInstance().setConnectState(DeviceConnectState.STATE_SEARCH_DONE);
        }
    }

    /**
     * Keeps the device if addWatch does. The listener hears about every found device, even ones
     * that were filtered out.
     */
    @Override
    public final void onDeviceFound(BluetoothDevice bluetoothDevice)
    {
        // toDevice reads the current user's id, so user info must be loaded before scanning.
        addWatch(toDevice(bluetoothDevice));
        if(listener !=null)
        {
            listener.onDeviceFound(bluetoothDevice);
        }

    }

    /**
     * Keeps devices whose names start with "fenvetix" in any letter case and skips repeats by Device
     * equality.
     */
    private void addWatch(Device device)
    {
        // Example: "FenVetix-A1" is lowercased to "fenvetix-a1" and kept, while a null or invalid
        // name is rejected before toLowerCase is reached.
        if (!devices.contains(device) && StringUtil.isValid(device.getName())
                && device.getName().toLowerCase().startsWith("fenvetix"))
        {
            devices.add(device);
        }
    }

    /**
     * Returns the live list, not a copy; a new search clears and refills it in place.
     */
    public final ArrayList<Device> getDevices() {
        return devices;
    }

    /**
     * Picks the outcome: no saved device or a blank sn gives HAS_USABLE_SET; a saved device
     * present in the scan gives HAS_HISTORY_SET and a connect; a saved device absent from the scan
     * gives HAS_OTHER_SET. All three mark the DeviceManger search as done.
     */
    private void resolveSearchResult(Context context)
    {
        Device defaultDevice = DeviceDao.getInstance().getDefaultDevice();
        if (defaultDevice == null || StringUtil.isBlank(defaultDevice.getSn()))
        {
            searchStatus = SEARCH_LIST_STATUS.HAS_USABLE_SET;
            LinkStatusManager.getInstance().setStatus(LINK_STATUS.UNKNOWN);
            if(listener != null)
            {
                listener.onSearchStatusChanged(searchStatus);
            }
            DeviceManger.getInstance().setConnectState(DeviceConnectState.STATE_SEARCH_DONE);
        }
        else
        {
            final Device device = defaultDevice;

            // Matching relies on Device equality between the stored device and one built by
            // toDevice from the scan.
            if (devices.contains(device))
            {
                searchStatus = SEARCH_LIST_STATUS.HAS_HISTORY_SET;
                DeviceManger.getInstance().setConnectState(DeviceConnectState.STATE_SEARCH_DONE);
                // The listener is not called here; connectDevice reports HAS_HISTORY_SET itself,
                // and stays silent if a connection is already in progress or up.
                connectDevice(context, device);
            }
            else
            {
                searchStatus = SEARCH_LIST_STATUS.HAS_OTHER_SET;
                LinkStatusManager.getInstance().setStatus(LINK_STATUS.UNKNOWN);
                if(listener != null)
                {
                    listener.onSearchStatusChanged(searchStatus);
                }
                DeviceManger.getInstance().setConnectState(DeviceConnectState.STATE_SEARCH_DONE);
            }
        }
    }

    public final void openDeviceSelect(Activity context)
    {
        Intent intent = new Intent();
        ArrayList<Device> deviceList = new ArrayList<Device>();
        // A separate list is put in the intent, so later clearing or refilling of devices does not
        // change what the select screen receives.
        deviceList.addAll(devices);
        intent.putExtra("Watch_Devices",deviceList);
        // Launched with request code 62, so the result returns to the given activity's
        // onActivityResult under that code.
        BusinessLauncher.getInstance().launch(context, ".activity.WatchDeviceSelect", intent, 62);
    }

    private void connectDevice(final Context context, final Device defaultDevice)
    {
        // Guards against a second connect while either LinkStatusManager or DeviceManger already
        // reports connecting or connected.
        if(LinkStatusManager.getInstance().getStatus() == LINK_STATUS.CONNECTING
                || LinkStatusManager.getInstance().getStatus() == LINK_STATUS.CONNECTED
                || DeviceManger.getInstance().getConnectState() == DeviceConnectState.STATE_CONNECTING
                || DeviceManger.getInstance().getConnectState() == DeviceConnectState.STATE_CONNECTED)
        {
            return;
        }
        this.context = context;
        final DeviceManger deviceManager =  DeviceManger.getInstance();
        // Set before the executor runs, so a connect requested right after this is rejected by the
        // guard above.
        LinkStatusManager.getInstance().setStatus(LINK_STATUS.CONNECTING);
        if(listener != null)
        {
            listener.onSearchStatusChanged(searchStatus);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deviceManager.connect(context, defaultDevice, new ExecutingHandler() {
                    @Override
                    public final void onSuccess(Device device, Object userData)
                    {
                        super.onSuccess(device, userData);
                        LogUtil.logEmpty();
                        if (device != null)
                        {
                            device.save();
                        }
                        LinkStatusManager.getInstance().setStatus(LINK_STATUS.CONNECTED);
                        if(listener != null)
                        {
                            listener.onSearchStatusChanged(searchStatus);
                        }
                        handler.sendEmptyMessage(connectedMessage);
                    }

                    @Override
                    public final void onError(Exception ex)
                    {
                        super.onError(ex);
                        LogUtil.logEmpty();
                        // The failed connect drops the search outcome, so getSearchStatus returns
                        // null afterwards.
                        searchStatus = null;
                        // Maps the state that was active: CONNECTED becomes DISCONNECT and
                        // CONNECTING becomes NO_CONNECT. After the first change the second check
                        // no longer matches, so only one mapping applies.
                        if(LinkStatusManager.getInstance().getStatus() == LINK_STATUS.CONNECTED)
                        {
                            LinkStatusManager.getInstance().setStatus(LINK_STATUS.DISCONNECT);
                        }
                        if(LinkStatusManager.getInstance().getStatus() == LINK_STATUS.CONNECTING)
                        {
                            LinkStatusManager.getInstance().setStatus(LINK_STATUS.NO_CONNECT);
                        }

                        if(listener != null)
                        {
                            listener.onFailed();
                        }
                        handler.sendEmptyMessage(disconnectedMessage);
                    }

                    @Override
                    public final void onFailure(Exception ex)
                    {
                        // Unlike onError, this path leaves the LinkStatusManager status as it was
                        // and posts timeoutMessage, which shows the timeout toast on the main
                        // thread.
                        super.onFailure(ex);
                        if(listener != null)
                        {
                            listener.onFailed();
                        }
                        handler.sendEmptyMessage(timeoutMessage);
                    }
                });
            }
        });
    }

    private static ArrayList<Device> toDeviceList(List<BluetoothDevice> bluetoothDevices)
    {
        ArrayList<Device> deviceList = new ArrayList<Device>();
        if(bluetoothDevices!=null && bluetoothDevices.size()!=0)
        {
            for(int i=0;i<bluetoothDevices.size();i++)
            {
                Device device = toDevice(bluetoothDevices.get(i));
                deviceList.add(device);
            }
        }
        return deviceList;
    }

    /**
     * Both sn and name come from the Bluetooth name, and the address from the device's hardware
     * address; the current user must be loaded, since getUserInfo is used without a null check.
     */
    public static Device toDevice(BluetoothDevice bluetoothDevice)
    {
        Device device = new Device();
        device.setSn(bluetoothDevice.getName());
        device.setName(bluetoothDevice.getName());
        device.setAddress(bluetoothDevice.getAddress());
        device.setUserId(ApplicationEx.getInstance().getUserInfo().getUserId());
        return device;
    }

    /**
     * Does nothing if no scan was ever started here or the scanner is idle.
     */
    public final void stopSearch()
    {
        if(scanner != null)
        {
            if(scanner.isScanning())
            {
                scanner.cancelSearch();
            }
        }
    }

    /**
     * The data listener and save callback are registered on SynchronizeWatchManager before the
     * request, because the sleep step later looks the listener up from there rather than getting
     * it as a parameter.
     */
    public final void syncSportData(final Context context, final String startTime, final String endTime, final SynchronizeWatchManager.SynchronizeDataListener dataListener, final SynchronizeWatchManager.SaveDataCallBack saveDataCallBack)
    {
        sportStatus = SportGetStatus.START;
        final SynchronizeWatchManager synchronizer = SynchronizeWatchManager.getInstance();
        synchronizer.setDataListener(dataListener);
        synchronizer.setSaveDataCallBack(saveDataCallBack);

        DeviceManger.getInstance().getSportsRecords(new ExecutingHandler() {
            // the records arrive as the untyped result object
            @Override
            public final void onSuccess(Device device, Object userData) {
                // The cast assumes userData holds a list of SportsRecord; a null result passes
                // through as null and only skips the size log.
                onSportsRecords(device, (List<SportsRecord>) userData);
            }

            private void onSportsRecords(Device device, List<SportsRecord> data) {
                super.onSuccess(device, data);
                LogUtil.logLine("getSportRecord", "success");
                if (data != null) {
                    LogUtil.logLine("getSportRecord", "size " + data.size());
                }

                // After the sports records, the sleep fetch and then the bill fetch are started in
                // that order; if the sports request fails neither is started and sleepStatus keeps
                // its earlier value.
                sportStatus = SportGetStatus.GET_SUCCESS;
                synchronizer.syncSportRecords(context, startTime, endTime, data);
                syncSleepData(context, startTime, endTime);
                try
                {
                    // Wrapped so an exception while starting the bill fetch does not escape this
                    // success callback after the sports data has been handed off.
                    syncBillRecords(context);
                }
                catch (Exception e)
                {
                    e.getMessage();
                    LogUtil.logEmpty();
                }
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                // The listener registered on SynchronizeWatchManager is not touched here; the
                // parameter given to syncSportData is notified instead.
                sportStatus = SportGetStatus.GET_FAILED;
                if (dataListener != null)
                {
                    dataListener.onFailure();
                }
            }
        });
    }

    private void syncSleepData(final Context context, final String startTime, final String endTime)
    {
        // Called only from the sports success path, so sleepStatus moves to START only after
        // sports records arrive.
        sleepStatus = SleepGetStatus.START;

        DeviceManger.getInstance().getSleepRecords(new ExecutingHandler() {
            @Override
            public final void onSuccess(Device device, Object userData) {
                onSleepRecords(device, (List<SleepRecord>) userData);
            }

            private void onSleepRecords(Device device,List<SleepRecord> data) {
                super.onSuccess(device, data);
                LogUtil.logLine("getSleepRecord", "success");
                if (data != null) {
                    LogUtil.logLine("getSleepRecord", "size " + data.size());
                }
                sleepStatus = SleepGetStatus.GET_SUCCESS;
                SynchronizeWatchManager.getInstance().syncSleepRecords(context, startTime, endTime, data);
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                sleepStatus = SleepGetStatus.GET_FAILED;
                // Uses whatever listener syncSportData registered last, so failures reach the
                // caller of the current sync.
                if (SynchronizeWatchManager.getInstance().getDataListener() != null)
                {
                    SynchronizeWatchManager.getInstance().getDataListener().onFailure();
                }
            }
        });
    }

    /**
     * Package-private so it can be called without a sports sync; it does nothing unless the watch
     * returns at least one record.
     */
    final void syncBillRecords(final Context context)
    {
        DeviceManger.getInstance().getConsumeRecords(new ExecutingHandler() {
            @Override
            public final void onSuccess(Device device, Object userData)
            {
                onConsumeRecords(device, (List<LocalConsumeRecords>) userData);
            }

            private void onConsumeRecords(Device device,List<LocalConsumeRecords> data)
            {
                super.onSuccess(device, data);
                if (data != null && data.size() > 0)
                {
                    // Records are tagged with the current user plus the seid and sn of the device
                    // that returned them before submission.
                    User user = ApplicationEx.getInstance().getUserInfo();
                    String userId = user.getUserId();
                    String seid = device.getSeid();
                    String sn = device.getSn();
                    SynchronizeBillRecordManager.getInstance().submitSync(context, userId, seid, sn, data);
                }
            }
        });
    }

    // shows a toast when connecting to the watch times out
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case timeoutMessage:
                    // context may be null if no search or connect has stored one yet; then no
                    // toast is shown.
                    if(context != null)
                    {
                        ToastUtil.showToast(context, "连接手环超时");
                    }
            }
        }
    };
}
