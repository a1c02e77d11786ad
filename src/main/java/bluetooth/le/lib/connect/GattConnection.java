/*
 * Drives one GATT link. connect reads the stored device type, picks a DeviceStrategy, and then
 * either starts a bonding thread or opens GATT directly. handleMessage processes numbered messages
 * on the main thread. Message 5 starts service discovery. findService and setupCharacteristics
 * then enable notifications, start the CommandWriter and run the next queued task. Message 2 feeds
 * incoming data to the current BleOperation, messages 3 and 4 pace or reset the writer, and
 * message 7 ends in onDisconnect. onDisconnect retries through message 1 up to three times, or
 * clears the queue.
 */
package bluetooth.le.lib.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import bluetooth.le.lib.bean.BoxDevice;
import bluetooth.le.lib.bean.DeviceRecord;
import bluetooth.le.lib.bean.TRDevice;
import bluetooth.le.lib.callback.BleSimCallback;
import bluetooth.le.lib.command.BleOperation;
import bluetooth.le.lib.command.CommandWriter;
import bluetooth.le.lib.connect.strategy.ReconnectProfile;
import bluetooth.le.lib.connect.strategy.SimpleProfile;
import bluetooth.le.lib.connect.strategy.UnbindPairProfile;
import bluetooth.le.lib.connect.strategy.UnbondProfile;
import bluetooth.le.lib.delegate.BondThread;
import bluetooth.le.lib.delegate.ServiceDelegate;
import bluetooth.le.lib.delegate.BleTaskManager;
import bluetooth.le.lib.scan.DeviceStrategy;
import bluetooth.le.lib.util.AdvertisementParser;
import bluetooth.le.lib.util.ByteUtil;
import bluetooth.le.lib.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

/**
 * Connection information of LE and Gatt, command writer mechanism, pending task etc.
 */
public class GattConnection extends BleConnection {

    static final String TAG2 = GattConnection.class.getCanonicalName();
    /**
     * Created once in the constructor and passed to every connectGatt call, so all GATT events of
     * this connection arrive through one object.
     */
    final BluetoothGattCallback gattCallback;
    /**
     * GATT client of the current connection
     */
    BluetoothGatt gatt;
    /**
     * Writer thread that sends queued command bytes over gatt; it shares the task manager through
     * setDelegate.
     */
    CommandWriter commandSender;
    /**
     * Chosen in connect by chooseStrategy; getOperations, onTimeout and onDisconnect check it for
     * null, but setupCharacteristics and prepareCommand use it directly.
     */
    private DeviceStrategy strategy;
    /**
     * Device that message 1 reconnects to and message 5 loads info from; doConnect sets it from
     * macAddress.
     */
    private BluetoothDevice pendingDevice;

    private BluetoothManager bluetoothManager;
    /**
     * retry count
     */
    private int retryCount;


    /**
     * Wires the parts in order: the task manager gets this connection as its profile, the writer
     * gets that task manager, and the device wrappers get this connection.
     * ServiceDelegate.AppContext must already be set, or the system-service lookup fails.
     */
    public GattConnection() {
        retryCount = 0;
        gattCallback = new BleGattCallback(this);
        delegate = new BleTaskManager();
        delegate.setProfile(this);
        commandSender = new CommandWriter();
        commandSender.setDelegate(delegate);
        connectionInfo = new BoxDevice(this);
        device = new TRDevice(connectionInfo);
        bluetoothManager = (BluetoothManager) ServiceDelegate.AppContext.getSystemService(Context.BLUETOOTH_SERVICE);
    }


    /**
     * Checks each discovered service against four service UUIDs in turn and sets up the first one
     * that matches. If none matches, the writer is not started and no queued task runs.
     */
    void findService(BluetoothGatt gatt, List<BluetoothGattService> gattServices) {

        BluetoothGattService gattService;

        for (BluetoothGattService service : gattServices) {

            if (service.getUuid().compareTo(
                    UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb")) == 0) {

                gattService = service;
                setupCharacteristics(gatt, gattService.getCharacteristics());

                break;
            }

            if (service.getUuid().compareTo(
                    UUID.fromString("0000faa0-0000-1000-8000-00805f9b34fb")) == 0) {

                gattService = service;
                setupCharacteristics(gatt, gattService.getCharacteristics());

                break;
            }

            if (service.getUuid().compareTo(
                    UUID.fromString("0000fdd0-0000-1000-8000-00805f9b34fb")) == 0) {

                gattService = service;
                setupCharacteristics(gatt, gattService.getCharacteristics());

                break;
            }

            if (service.getUuid().compareTo(
                    UUID.fromString("0000feea-0000-1000-8000-00805f9b34fb")) == 0) {

                gattService = service;
                setupCharacteristics(gatt, gattService.getCharacteristics());

                break;
            }
        }
    }

    /**
     * Reads the type stored for this MAC, or -1 when none is stored; connect treats any negative
     * value as an unknown device.
     */
    private int readDeviceType(String mac) {
        return PrefsUtil.getPref(DeviceRecord.TYPE_KEY, mac, -1).intValue();
    }

    /**
     * Runs once a matching service is found: it enables notifications, then points the writer at
     * this gatt and the strategy's name, resets the strategy, and only then starts the next queued
     * task.
     */
    private void setupCharacteristics(BluetoothGatt gatt, List<BluetoothGattCharacteristic> characteristics) {

        for (BluetoothGattCharacteristic aCharacteristic : characteristics) {

            if (aCharacteristic.getUuid().compareTo(
                    UUID.fromString("d44bc439-abfd-45a2-b575-925416129601")) == 0) {
                // Notifications are enabled locally and, through the descriptor, on the box.
                gatt.setCharacteristicNotification(aCharacteristic, true);
                // 0x2902 is the standard Client Characteristic Configuration descriptor; if the
                // characteristic lacks it, notifications are only enabled on the phone side.
                BluetoothGattDescriptor cccd = aCharacteristic.getDescriptor(
                        UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                if (cccd != null) {
                    cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(cccd);
                }
            }
        }

        commandSender.setServiceUuid(strategy.getName());
        commandSender.setGatt(gatt);
        // The writer thread is started only once per connection object; on later connections only
        // its gatt and service name change.
        if (!commandSender.getRunning()){
            commandSender.start();
        }
        strategy.reset();
        delegate.runNext();
    }

    /**
     * Types 1 to 4 each map to one strategy; any other value leaves strategy as it was, which is
     * null unless an earlier connect set it.
     */
    private void chooseStrategy(int serviceType) {

        switch (serviceType) {

            case 1:
                strategy = new ReconnectProfile(this);
                break;

            case 2:
                strategy = new UnbindPairProfile(this);
                break;

            case 3:
                strategy = new SimpleProfile(this);
                break;

            case 4:
                strategy = new UnbondProfile(this);
                break;

            default:
                break;
        }
    }

    /**
     * Same flow as the base method, but passes true directly instead of needsConnect(), which here
     * also returns true.
     */
    @Override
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
                delegate.enqueue(2, callback, true);
                success = doConnect();
            } else {
                pendingSimCallbacks.add(callback);
                success = true;
            }
        }
        return success;
    }

    @Override
    protected void handleMessage(Message msg) {
        // Runs on the main Looper through MessageHandler2, so message processing never overlaps.
        switch (msg.what) {
            case 1:
                if (pendingDevice != null) {
                    connect(pendingDevice);
                }
                break;
            /**
             * data received from the device
             */
            case 2:

                byte[] arr = (byte[]) msg.obj;
                // Only a non-null, zero-length array reports status 40; a null array is passed on
                // to the current task.
                if (arr != null && arr.length <= 0) {
                    SdkListenerManager.getInstance().trsdkNrsState(SdkListenerManager.getInstance().NRS_STATUS, 40,  "蓝牙设备返回数据为空");
                }

                BleOperation task2 = delegate.getCurrentTask();
                if (task2 != null) {
                    // The task first decides whether the bytes belong to it. If it is attached and
                    // handleResponse accepts them, a complete task is marked connected. Otherwise
                    // the whole queue is cleared.
                    if (task2.receiveData(arr)) {
                        task2.begin();
                        if (task2.isAttached() && task2.handleResponse(arr)) {
                            if (task2.getComplete()) {
                                task2.setConnected(true);
                            }
                        } else {
                            delegate.clearAll();
                        }
                    }
                }
                break;

            /**
             * write finished: continue sending
             */
            case 3:
                BleOperation task3 = delegate.getCurrentTask();
                if (task3 != null) {
                    task3.setNotified(true);
                    // setSuccess is set in prepareCommand: a command longer than 20 bytes wakes
                    // the writer at once, and a shorter one wakes it through SendRunnable 100 ms
                    // later.
                    if (task3.getSuccess()) {
                        commandSender.wakeUp();
                    } else {
                        handler.postDelayed(new SendRunnable(this), 100);
                    }
                }
                break;
            /**
             * write failed: reset the writer and report the failure
             */
            case 4:
                BleOperation task4 = delegate.getCurrentTask();
                // The writer is reset before the failure is reported, so the task's onFailure
                // handler already sees an empty writer.
                commandSender.reset();
                if (task4 != null && task4.isAttached()) {
                    task4.onFailure(1, "写入失败");
                }
                break;

            /**
             * connected: discover the services
             */
            case 5:
                // Needs pendingDevice to be set; it is set only by doConnect, so a link opened by
                // connect alone passes null here.
                connectionInfo.loadDeviceInfo(pendingDevice);
                connectionInfo.setDelegate(delegate);

                if (gatt != null) {
                    gatt.discoverServices();
                } else {
                    Log.e(TAG2, "gatt is null");
                }

                // A successful connection resets the retry count, so each new drop gets a full
                // three retries.
                retryCount = 0;
                TRLog.log("1","BtoA001,%d",retryCount);
                TRLog.log("APP-BT","请求连接蓝牙结果成功");

                SdkListenerManager.getInstance().trsdkNrsState(SdkListenerManager.getInstance().NRS_STATUS, 300,  "蓝牙设备连接成功");

                break;

            case 7:
                // Detaching gatt from the writer first keeps queued writes from reaching a closing
                // link; the state then drops to 0 before onDisconnect runs.
                this.commandSender.setGatt(null);
                setState(0);
                this.onDisconnect((Boolean) msg.obj);
                break;

            default:
                break;
        }
    }


    @Override
    public void prepareCommand(byte[] response) {
        new StringBuilder("prepare cmd = ").append(ByteUtil.toHexString(response));
        BleOperation task = delegate.getCurrentTask();
        if (response != null) {
            // Example: a 25-byte command sets success true and message 3 wakes the writer at once,
            // while a 20-byte command waits 100 ms. The current task must exist whenever response
            // is non-null.
            task.setSuccess(response.length > 20);
            commandSender.enqueueCommand(response, strategy.needsChecksum());
        }
    }


    /**
     * Returns false without connecting when the type is unknown, when no strategy is chosen, or
     * when the device is already connected or connecting. In the last case it also calls
     * onDisconnect(false).
     */
    public Boolean connect(BluetoothDevice device) {
        int serviceType = readDeviceType(device.getAddress());
        if (serviceType < 0) {
            return false;
        }
        chooseStrategy(serviceType);
        if (strategy == null) {
            return false;
        }
        switch (bluetoothManager.getConnectionState(device, 7)) {

            case BluetoothProfile.STATE_CONNECTED:

            case BluetoothProfile.STATE_CONNECTING:

                onDisconnect(false);
                return false;
        }

        TRLog.log("APP-BT","name:"+device.getName()+" type"+AdvertisementParser.getServiceName(serviceType));
        TRLog.log("1","BtoA004,%s",device.getAddress());
        TRLog.log("1","name:"+device.getName()+" type"+AdvertisementParser.getServiceName(serviceType));

        // When the strategy returns true, the link is left to BondThread and BondResultCallback,
        // and macAddress and gatt are not set here.
        if (strategy.canConnect()) {
            new BondThread(ServiceDelegate.AppContext, device, new BondResultCallback(this, device)).start();
        } else {
            macAddress = device.getAddress();
            // autoConnect is false, so Android makes one direct attempt instead of waiting in the
            // background for the device.
            gatt = device.connectGatt(ServiceDelegate.AppContext, false, gattCallback);
            TRLog.log("1","AtoB001");
            TRLog.log("APP-BT","开始连接蓝牙链路");
        }
        return true;
    }


    @Override
    public List<BleOperation> getOperations(int which) {
        // With no strategy chosen yet, an empty list is returned instead of null.
        return strategy != null ? strategy.getCommands(which) : new ArrayList<BleOperation>();
    }


    @Override
    public void onDisconnect(Boolean isForceClose) {

        // A connected link is only asked to disconnect and keeps its gatt object; a link that is
        // not connected is closed and released at once.
        if (this.gatt != null) {
            if (isConnected()) {
                gatt.disconnect();

                TRLog.log("1","AtoB002");
                TRLog.log("APP-BT","请求断开蓝牙");
            } else {
                this.gatt.close();
                this.gatt = null;
            }
        }

        if (commandSender != null) {
            commandSender.reset();
        }
        this.cancelTimeout();
        //断开连接 如果是失败的重连 则等待下次来再清理调度
        if (isForceClose || retryCount == 3) {
            // Example: after three failed retries retryCount is 3, so this disconnect drops all
            // queued tasks, as a forced close does.
            if (delegate != null) {
                delegate.clearAll();
            }
        }

        setState(0);
        if (delegate != null && strategy != null) {
            new StringBuilder("ondisconnect try reconnect! undo=").append(delegate.hasPendingTask()).append(" auto=").append(strategy.isAutoReconnect())
                    .append(" logout=").append(loggedOut);
            // Stops retrying when the strategy does not reconnect on its own and no task is
            // waiting, or after logout, and resets the counter for next time.
            if ((!delegate.hasPendingTask() && !strategy.isAutoReconnect()) || loggedOut) {
                delegate.clearAll();
                retryCount = 0;
            } else {
                // Example: counts 0, 1 and 2 each post message 1 and rise to 3; at 3, only status
                // 37 is reported and no retry is made.
                if (retryCount < 3) {
                    TRLog.log("1","开始执行重连 当前次数=" + retryCount);
                    retryCount++;

                    // The retry goes through the handler, so connect(pendingDevice) runs after
                    // this method returns.
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.sendToTarget();

                } else {
                    SdkListenerManager.getInstance().trsdkNrsState(SdkListenerManager.getInstance().NRS_STATUS, 37,  "蓝牙设备连接失败");
                }
            }
        }
    }


    @Override
    public Boolean isConnected() {
        // State 3 means connected; handleMessage sets 0 on a disconnect, and states 1 to 3 are set
        // outside this class.
        return state == 3;
    }

    @Override
    protected Boolean doConnect() {
        Boolean res;
        this.stopTimeout();
        // A gatt for the same address returns false and posts nothing, whatever the state.
        // Otherwise a connect to macAddress is posted as message 1 and true is returned.
        if (gatt != null && gatt.getDevice().getAddress().equals(macAddress)) {
            switch (state) {
                case 2:
                case 3:
                    res = false;
                    break;

                default:
                    res = false;
                    break;
            }
        } else {
            SdkListenerManager.getInstance().trsdkNrsState(SdkListenerManager.getInstance().NRS_STATUS, 39, "蓝牙设备尚未连接");

            // macAddress must be set by setMacAddress or an earlier connect before this runs.
            pendingDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
            Message msg = handler.obtainMessage(1);
            msg.sendToTarget();
            res = true;
        }
        return res;
    }


    @Override
    public void onTimeout() {
        // On timeout the cached SIM info is cleared and the writer emptied before the strategy
        // disconnects, so the next SIM read queues a new task.
        connectionInfo.getSimInfo().clear();
        commandSender.reset();
        if (strategy != null) {
            strategy.disconnect();
        }
    }

    @Override
    protected Boolean needsConnect() {
        // Returns true, so every task queued on this connection asks for a connection.
        return true;
    }

}
