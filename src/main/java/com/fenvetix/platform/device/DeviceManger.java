/*
 * Manages one Bluetooth wearable at a time: it connects to it, caches data read from it, sends it
 * commands, and runs transit-card and order operations through an NFC client. Almost every public
 * method wraps its work in a task for DeviceExecutorQueue, and results come back through
 * postResult, postError or postFailure, which post to the application handler. The connected
 * device, the connect state, the cached sports and health data, the record lists and the sync
 * flags are shared by all tasks. resetSyncState clears the cached data and sync flags on each
 * disconnect and at the start of every connect callback. A connect marks the state CONNECTING and
 * starts the controller. Its callback either queues ConnectTask and then FetchSeTask, or resets
 * the state and reports the error.
 */
package com.fenvetix.platform.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import bluetooth.le.lib.bean.SimInfo;
import bluetooth.le.lib.util.ByteUtil;

import cn.com.melrevik.nfcos.client.libs.general.NfcosClientManager;
import cn.com.melrevik.nfcos.client.libs.general.NfcosClientManagerFactory;
import cn.com.melrevik.tsm.business.bean.LoginInfo;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;
import cn.com.melrevik.tsm.business.exception.BusinessException;

import com.fenvetix.core.swiper.ESwiperType;
import com.fenvetix.core.swiper.ICCardInfo;
import com.fenvetix.cswiper6.bluetooth.CSwiperController;
import com.fenvetix.library.encryption.Digest;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.PhoneNumberUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.FirmwareUpdateManager;
import com.fenvetix.platform.common.LinkStatusManager;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.dao.DeviceDao;
import com.fenvetix.platform.device.entity.AlarmClockRecord;
import com.fenvetix.platform.device.entity.HealthyData;
import com.fenvetix.platform.device.entity.SleepRecord;
import com.fenvetix.platform.device.entity.SportsData;
import com.fenvetix.platform.device.entity.SportsRecord;
import com.fenvetix.platform.device.lvxin.TraveRelyManger;
import com.fenvetix.platform.statistic.StatisticManager;
import com.fenvetix.platform.swiper.SwiperManager;
import com.fenvetix.platform.swiper.SwiperManagerListener;
import com.newland.mtype.conn.BluetoothConnectListener;
import com.newland.mtype.module.common.cardpackageinfo.LocalConsumeRecords;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.manage.DeviceManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备管理：连接、数据同步与指令下发。
 */
@SuppressWarnings("deprecation")
public class DeviceManger implements SwiperManagerListener {
    /**
     * The single shared instance, created on the first getInstance call and then reused by every
     * caller.
     */
    private static DeviceManger instance;

    private DeviceManger() {
    }

    /**
     * Every caller gets the same object, so connectState, connectedDevice and the caches are
     * shared across screens.
     */
    public static DeviceManger getInstance() {
        if (instance == null) {
            instance = new DeviceManger();
        }
        return instance;
    }

    /**
     * The last SIM information given to updateSimInfo.
     */
    private SimInfo simInfo;

    /**
     * Stores the SIM info and, if a device is connected, copies the IMSI (converted from bytes),
     * the MSISDN and the SMSP onto it. With no device connected, only the field is kept. When a
     * device is present, simInfo must not be null because its fields are read.
     */
    public void updateSimInfo(SimInfo simInfo) {
        this.simInfo = simInfo;
        if (connectedDevice != null) {
            connectedDevice.setImsi(ByteUtil.bytesToString(simInfo.imsi));
            connectedDevice.setMsisdn(simInfo.msisdn);
            connectedDevice.setSmsp(simInfo.smsp);
        }
    }

    /**
     * The card-swipe, IC-card, EMV, error and cancel callbacks do nothing here. The link callbacks
     * only log and never change connectState.
     */
    @Override
    public void onSwipeSuccess(ICCardInfo info) {
    }

    @Override
    public void onICCardResult(boolean success, ICCardInfo info) {
    }

    @Override
    public void onConnected() {
        LogUtil.logMessage("Link Trace >>> + xju");
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onDisconnected() {
        LogUtil.logMessage("Link Trace >>> + xju");
    }

    @Override
    public void onConnectionLost() {
        LogUtil.logMessage("Link Trace >>> + xju");
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onEmvFinished(EmvTransController controller, EmvTransInfo info) {
    }

    /**
     * Sends a broadcast that carries only the action string, through the application context.
     * connect uses it to announce auto_connecting and auto_disconnected.
     */
    public static void sendAction(String action) {
        ApplicationEx.getInstance().sendBroadcast(new Intent(action));
    }

    /**
     * tag : "DeviceManager"
     */
    static final String logTag = DeviceManager.class.getSimpleName();

    /**
     * The application's handler. The post* helpers use it to deliver results on that handler's
     * thread rather than on the executor's thread.
     */
    private final Handler mainHandler = ApplicationEx.getInstance().getHandler();
    /**
     * The swiper manager with this object registered as its listener. Its CSwiperController
     * carries every tag read, tag write and APDU exchange in this class.
     */
    final SwiperManager swiperManager = SwiperManager.getInstance(this);

    /**
     * This field is public and can be changed from outside. connect reads CONNECTING to reject an
     * overlapping attempt, and startFirmwareUpdate requires CONNECTED.
     */
    public DeviceConnectState connectState = DeviceConnectState.STATE_NONE;
    /**
     * Null until a device is set elsewhere. It is cleared on disconnect and at the start of every
     * connect callback. Tasks pass it to notifySuccess, and queryDeviceName dereferences it.
     */
    Device connectedDevice = null;

    public Device getDevice() {
        return connectedDevice;
    }

    public DeviceConnectState getConnectState() {
        return connectState;
    }

    public void setConnectState(DeviceConnectState connectState) {
        this.connectState = connectState;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Ready means the Bluetooth adapter is on and a device object is held. It does not query the
     * link itself.
     */
    public boolean isDeviceReady() {
        return BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON
                && connectedDevice != null;
    }

    /**
     * Reports whether the shared executor queue is running a task. It is static, so it does not
     * need the instance.
     */
    public static boolean isExecutorBusy() {
        return DeviceExecutorQueue.getInstance().isBusy();
    }

    /**
     * Clears the cached data and the pending firmware update, drops the device, sets the state to
     * NONE and resets the travel manager. It leaves the controller's link as it is.
     */
    public void disconnect() {
        resetSyncState();
        clearFirmwareUpdate();
        connectedDevice = null;
        setConnectState(DeviceConnectState.STATE_NONE);
        TraveRelyManger.getInstance().reset();
        LogUtil.logMessage("Link Trace >>> + xju");
    }

    /**
     * The same as disconnect, but it also resets the CSwiperController before dropping the device,
     * so the Bluetooth link is torn down as well.
     */
    public void disconnectAndResetLink() {
        resetSyncState();
        clearFirmwareUpdate();
        swiperManager.getController().reset();
        connectedDevice = null;
        setConnectState(DeviceConnectState.STATE_NONE);
        LogUtil.logMessage("Link Trace >>> + xju");
        TraveRelyManger.getInstance().reset();
    }

    String userId;

    /**
     * Drops every cached value and both sync flags, so the next reads go to the device. For
     * example, after a reset getSportsData finds sportsData null and reads DF06 and DF0A again. It
     * also stores 0 under "syn_data_end_Time".
     */
    void resetSyncState() {
        userId = null;
        healthyData = null;
        sportsData = null;
        sleepRecords = null;
        sportsRecords = null;
        alarmClockRecords = null;
        alarmClockSynced = false;
        sleepSynced = false;
        LklPreferences.getInstance().putLong("syn_data_end_Time", 0l);
    }

    /**
     * When true, querySleepSynced and queryAlarmSynced answer true at once without queueing a
     * task. resetSyncState sets both back to false.
     */
    boolean sleepSynced;
    boolean alarmClockSynced;
    boolean remindEnabled;
    boolean pendingFlag;

    /**
     * Static because it touches only the FirmwareUpdateManager singleton. disconnect,
     * disconnectAndResetLink and every connect callback call it.
     */
    static void clearFirmwareUpdate() {
        FirmwareUpdateManager.getInstance().clear();
    }

    /**
     * 连接手环
     *
     * @param bluetoothDevice
     * @param handler
     */
    public void connectBluetoothDevice(Context context, BluetoothDevice bluetoothDevice, ExecutingHandler handler) {
        // Reuses the stored default device when its address matches the scanned one. Otherwise it
        // builds a new Device with the Bluetooth name as both serial and name, and the current
        // user's id. For example, with a stored address A and a scanned address B, a fresh Device
        // is created for B.
        Device device = DeviceDao.getInstance().getDefaultDevice();
        if (device == null || !bluetoothDevice.getAddress().equals(device.getAddress())) {
            device = new Device();
            device.setSn(bluetoothDevice.getName());
            device.setName(bluetoothDevice.getName());
            device.setUserId(ApplicationEx.getInstance().getUserInfo().getUserId());
            device.setAddress(bluetoothDevice.getAddress());
        }
        connect(context, device, handler);
    }

    /**
     * 连接手环
     *
     * @param device
     * @param handler
     */
    public void connect(final Context context, final Device device, final ExecutingHandler handler) {
        /* 已连接 */
        if (isDeviceReady() && !TextUtils.isEmpty(device.getKsn())) {
            // Fast path: a ready link and a non-empty KSN count as already connected, so success
            // is posted with a null result and no Bluetooth call is made.
            connectState = DeviceConnectState.STATE_CONNECTED;
            LogUtil.logMessage("Link Trace >>> + xju");
            postResult(handler, null);
            return;
        }
        // A second connect during an attempt is refused with postError and a null exception. The
        // first attempt keeps running.
        if (connectState == DeviceConnectState.STATE_CONNECTING) {
            LogUtil.logMessage("Link Trace >>> + xju");
            postError(handler, null);
            return;
        }

        // The state changes, link status and broadcast come before the controller call, so
        // listeners see CONNECTING even if the callback arrives at once.
        swiperManager.setSwiperType(ESwiperType.Watch);
        connectState = DeviceConnectState.STATE_CONNECTING;
        LinkStatusManager.getInstance().setStatus(LinkStatusManager.LINK_STATUS.CONNECTING);
        DeviceManger.sendAction("com.fenvetix.cardwath.apduexecutor.action.auto_connecting");

        final CSwiperController controller = swiperManager.getController();
        // The controller takes the target as "btaddr:" followed by the MAC address, in a
        // one-element array.
        controller.connectBluetoothAddress(new String[]{String.format("btaddr:%s", device.getAddress())});
        LogUtil.logMessage("Link Trace >>> + xju");
        new StringBuilder("DeviceManager Connect Device Device Info :").append("Name = ").append(device.getName()).append(" address = ").append(device.getAddress());
        LogUtil.logMessage("Link Trace >>> + xju");
        controller.connect(new BluetoothConnectListener() {
            @Override
            public void isConnected(final boolean result, int reCode) {
                Log.e(logTag, "Device isConnect ? result：" + result + "    code:" + reCode);
                // 重置设备连接状态.
                connectedDevice = null;
                // The device, the caches and the firmware update are cleared for every result
                // code, including codes that no branch handles below. Success rebuilds the state
                // through the queued tasks.
                resetSyncState();
                clearFirmwareUpdate();

                // Codes 1 and 4 are both treated as a live link. The SEID is cleared so it is
                // fetched again, and the connect and SE-fetch tasks are queued.
                if (reCode == 1 || reCode == 4) {
                    LogUtil.logMessage("Link Trace >>>  xju");
                    device.setSeid("");
                    enqueueConnect(context, device, handler);
                } else if (reCode == 0) {    // 连接错误
                    // Code 0 is a plain failure and goes to the handler through postError. Code 5
                    // below is a timeout and goes through postFailure, so a caller can tell the
                    // two apart.
                    LogUtil.logMessage("Link Trace >>>  xju");
                    connectState = DeviceConnectState.STATE_NONE;
                    DeviceManger.sendAction("com.fenvetix.cardwath.apduexecutor.action.auto_disconnected");
                    postError(handler, new IllegalStateException("连接设备失败"));

                    StatisticManager.getInstance().traceEvent("Connect_Watch_Failed");
                } else if (reCode == 5) {  // 连接超时
                    LogUtil.logMessage("Link Trace >>>  xju");
                    connectState = DeviceConnectState.STATE_NONE;
                    DeviceManger.sendAction("com.fenvetix.cardwath.apduexecutor.action.auto_disconnected");
                    postFailure(handler, new IllegalStateException("连接设备超时"));

                    StatisticManager.getInstance().traceEvent("Connect_Watch_Timeout");
                } else if (reCode == 2 || reCode == 3) {
                    if (connectState == DeviceConnectState.STATE_CONNECTING || connectState == DeviceConnectState.STATE_CONNECTED) {
                        connectState = DeviceConnectState.STATE_NONE;
                        DeviceManger.sendAction("com.fenvetix.cardwath.apduexecutor.action.auto_disconnected");
                        // a screen that connected and has closed since hears no more of the link
                        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                            postError(handler, new IllegalStateException("连接设备失败"));
                        }
                    }
                }
            }
        });

    }

    /**
     * 交通卡同步
     */
    public void startTravelSync() {
        // The BLE API needs Android API 18 (JELLY_BEAN_MR2), so older systems only log. Pairing
        // uses the connected device's address, so a device must be held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            LogUtil.logEmpty();
        } else {
            TraveRelyManger.getInstance().pairByUUID(connectedDevice.getAddress(), new DeviceManger$TravelPairCallback(this));
        }
    }

    /**
     * 读取 SIM 信息
     */
    public void listenTravelCard() {
        // The SIM read goes through the travel manager with a handler that holds a reference to
        // this instance.
        TraveRelyManger.getInstance().readSimInfo(new DeviceManger$ReadSimInfoHandler(this));
    }


    /**
     * 连接手环
     *
     * @param handler
     */
    private synchronized void enqueueConnect(final Context context, final Device device, final ExecutingHandler handler) {

        // Synchronized so that the two tasks of one connect are submitted together. ConnectTask
        // reports to the caller's handler. FetchSeTask gets a null handler, so it reports to no
        // caller.
        DeviceExecutorQueue.getInstance().execute(new ConnectTask(this, handler, device, context));
        DeviceExecutorQueue.getInstance().execute(new FetchSeTask(this, null));
    }


    /**
     * 查询设备名称<br>
     * 此方法用于检查设备是否存在；
     */
    public void queryDeviceName(final ExecutingHandler<String> handler) {
        // Serves as an existence check. With no connected device, getName throws, and the
        // exception is reported through notifyFailure.
        DeviceExecutorQueue.getInstance().execute(new ExecutorTask(handler) {
            @Override
            public void run() {
                try {
                    notifySuccess(connectedDevice, connectedDevice.getName());
                } catch (Exception e) {
                    notifyFailure(e);
                }
            }
        });

    }


    /**
     * 手环控制命令
     *
     * @param control 控制类型，1 表示开启
     * @return
     */
    public int swiperControlCommand(int control, int first, int second, int third, int fourth) {
        // Returns 0 when the controller throws, so a computed value of 0 and a failure look the
        // same to the caller.
        int value = 0;
        try {
            CSwiperController controller = swiperManager.getController();
            // Only 1 selects true. Any other value, such as 0, 2 or a negative number, selects
            // false.
            if (control == 1) {
                value = controller.computeScaledValue(true, first, second, third, fourth);
            } else {
                value = controller.computeScaledValue(false, first, second, third, fourth);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return value;
    }


    /**
     * 查询连接标记
     */
    public void queryConnectFlag(final ExecutingHandler<Boolean> handler) {
        // Runs DeviceManger$RestoreFactoryTask with the caller's handler, which receives that
        // task's Boolean result.
        DeviceExecutorQueue.getInstance().execute(new DeviceManger$RestoreFactoryTask(this, handler));
    }

    /**
     * 设备电量
     */
    public void queryBatteryLevel(final ExecutingHandler<Integer> handler) {
        DeviceExecutorQueue.getInstance().execute(new DeviceManger$ReadBatteryLevelTask(this, handler));
    }

    /**
     * 查询设备升级状态
     */
    public void queryOtaState(final ExecutingHandler<Boolean> handler) {
        // Reads tag DF09 and discards it. On success the result is always false, so the caller
        // learns only whether the read threw.
        DeviceExecutorQueue.getInstance().execute(new ExecutorTask(handler) {
            @Override
            public void run() {
                try {
                    CSwiperController controller = swiperManager.getController();
                    controller.readTagDf09();
                    notifySuccess(connectedDevice, false);
                } catch (Exception e) {
                    notifyFailure(e);
                }
            }
        });
    }

    /**
     * Caches used by getSportsData and getHealthyData. They are filled on the first read and
     * cleared by resetSyncState.
     */
    HealthyData healthyData;
    SportsData sportsData;

    /**
     * Only the parts that the input marks as set are written: DF06 for the goal and DF0A for the
     * sedentary reminder. The cache is updated after each write. If the DF0A write throws after a
     * DF06 write succeeded, the cache keeps the new goal and the caller gets a failure.
     */
    public void saveSportsData(final SportsData data, final ExecutingHandler<Boolean> handler) {
        DeviceExecutorQueue.getInstance().execute(new ExecutorTask(handler) {
            @Override
            public void run() {
                try {
                    CSwiperController controller = swiperManager.getController();
                    // Creates an empty cache when none exists, so after a save the cache can hold
                    // only the written fields until a full read.
                    if (sportsData == null) {
                        sportsData = new SportsData();
                    }

                    // 运动目标
                    if (data.isSportGoalSet()) {
                        controller.writeTagDf06(data.toSportGoalBytes());
                        sportsData.setSportGoal(data.getSportGoal());
                    }
                    // 久坐提醒
                    if (data.isSedentaryReminderSet()) {
                        controller.writeTagDf0A(data.toCommandBytes());
                        sportsData.setSedentaryReminder(data.getSedentaryReminder());
                        sportsData.setOpenSedentaryReminder(data.isOpenSedentaryReminder());
                    }
                    notifySuccess(connectedDevice, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure(e);
                }
            }
        });
    }

    public void getSportsData(final ExecutingHandler<SportsData> handler) {
        // A cache hit is posted at once without going through the queue. A miss reads the device
        // and fills the cache.
        if (sportsData != null) {
            postResult(handler, sportsData);
        } else {
            DeviceExecutorQueue.getInstance().execute(new ExecutorTask(handler) {
                @Override
                public void run() {
                    try {
                        CSwiperController controller = swiperManager.getController();

                        byte[] sportGoal = controller.readTagDf06();
                        byte[] sedentaryReminder = controller.readTagDf0A();

                        sportsData = new SportsData();
                        sportsData.setSportGoal(ByteConvertUtils.bytesToInt(sportGoal));
                        // DF0A must hold at least 4 bytes: byte 2 non-zero means the reminder is
                        // on, and byte 3 is the reminder value. For example, bytes 00 00 01 1E
                        // give on = true and a value of 30. A shorter reply throws, and the
                        // exception is reported through notifyFailure.
                        sportsData.setOpenSedentaryReminder((sedentaryReminder[2] & 0xff) > 0x00);
                        sportsData.setSedentaryReminder(sedentaryReminder[3]);

                        notifySuccess(connectedDevice, sportsData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyFailure(e);
                    }
                }
            });
        }
    }

    /**
     * Cleared by resetSyncState. In the code shown here, the record tasks are the only ones that
     * receive it, through this instance.
     */
    List<SportsRecord> sportsRecords;

    /**
     * 运动记录
     */
    public void getSportsRecords(final ExecutingHandler<List<SportsRecord>> handler) {
        DeviceExecutorQueue.getInstance().execute(new DeviceManger$ReadSportsRecordsTask(this, handler));
    }

    List<SleepRecord> sleepRecords;

    public void getSleepRecords(final ExecutingHandler<List<SleepRecord>> handler) {
        DeviceExecutorQueue.getInstance().execute(new DeviceManger$ReadSleepRecordsTask(this, handler));
    }

    public void setSportsTarget(final boolean onStep, final int stepCount, final ExecutingHandler<Boolean> handler) {
        DeviceExecutorQueue.getInstance().execute(new DeviceManger$WriteRemindFlagTask(this, handler, onStep, stepCount));
    }

    /**
     * 来电号码数据：第 1 字节为类型，第 2 字节为号码长度，其后为号码（最多 12 字节）
     */
    static byte[] buildCallerIdPayload(byte type, String mobile) {
        // The payload is 14 bytes: a type byte, a length byte, then up to 12 number bytes with
        // zero padding. Every "+86" is removed before the number is encoded.
        int length = 12;
        String number = mobile.replace("+86", "");
        byte[] payload = new byte[14];
        payload[0] = type;
        byte[] numberBytes = new byte[0];
        try {
            // A number that passes the phone check is sent as ASCII, and its byte count becomes
            // the length. For example, an 11-digit number gives payload[1] = 11 and fills bytes 2
            // to 12.
            if (PhoneNumberUtil.isValidPhoneNumber(number)) {
                numberBytes = number.getBytes("ASCII");
                length = numberBytes.length;
                payload[1] = (byte) numberBytes.length;
            } else {
                // Other text is encoded as GBK. Up to 12 bytes are kept whole. Longer text keeps
                // the length at 12, so only its first 12 bytes are copied.
                numberBytes = number.getBytes("GBK");
                if (numberBytes.length <= 12) {
                    length = numberBytes.length;
                }
                payload[1] = (byte) length;
            }
        } catch (UnsupportedEncodingException e) {
            // If the encoding is missing, nothing is copied and the length byte stays 0.
            length = 0;
            e.printStackTrace();
        }
        System.arraycopy(numberBytes, 0, payload, 2, length);
        return payload;
    }


    /**
     * 来电提醒：先设置提醒模式，再下发来电号码
     */
    public void setCallRemind(final String mobile, final byte state, final ExecutingHandler<Boolean> handler) {
        new StringBuilder("DeviceManger setCallRemind mobile开始执行:").append(mobile).append(":state").append(state);
        LogUtil.logMessage("------------");
        // The call remind first sets remind mode 3. The caller's handler is wrapped, together with
        // the number and state, in CallRemindCheckHandler, which receives the mode result.
        setRemindMode(3, new DeviceManger$CallRemindCheckHandler(this, handler, mobile, state));
    }

    public void setRemindMode(final int values, final ExecutingHandler<Boolean> handler) {
        DeviceExecutorQueue.getInstance().execute(new DeviceManger$ReadRemindFlagTask(this, handler, values));
    }

    public void setAlarmEnabled(final boolean enabled, final ExecutingHandler<Boolean> handler) {
        DeviceExecutorQueue.getInstance().execute(new DeviceManger$WritePalmRemindFlagTask(this, handler, enabled));
    }

    public void queryAlarmSwitch(final ExecutingHandler<Boolean> handler) {
        DeviceExecutorQueue.getInstance().execute(new DeviceManger$ReadPalmRemindFlagTask(this, handler));
    }

    public void setSleepMonitor(final boolean enabled, final ExecutingHandler<Boolean> handler) {
        DeviceExecutorQueue.getInstance().execute(new DeviceManger$WriteBalanceRemindTask(this, handler, enabled));
    }

    public void setHeartRateMonitor(final boolean enabled, final ExecutingHandler<Boolean> handler) {
        DeviceExecutorQueue.getInstance().execute(new DeviceManger$WriteNotificationFlagTask(this, handler, enabled));
    }

    /**
     * The true answer is cached in alarmClockSynced until resetSyncState. Only a false flag sends
     * the query to the device.
     */
    public void queryAlarmSynced(final ExecutingHandler<Boolean> handler) {
        if (alarmClockSynced) {
            postResult(handler, true);
        } else {
            DeviceExecutorQueue.getInstance().execute(new DeviceManger$ReadBalanceRemindTask(this, handler));
        }
    }

    List<AlarmClockRecord> alarmClockRecords;

    /**
     * 读取闹钟
     */
    public void getAlarmClockRecords(final ExecutingHandler<List<AlarmClockRecord>> handler) {
        DeviceExecutorQueue.getInstance().execute(new DeviceManger$ReadAlarmClocksTask(this, handler));
    }

    public void saveAlarmClocks(final List<AlarmClockRecord> list, final ExecutingHandler<Boolean> handler) {
        DeviceExecutorQueue.getInstance().execute(new DeviceManger$WriteAlarmClocksTask(this, handler, list));
    }


    /**
     * 心率和体温
     */
    public void getHealthyData(final ExecutingHandler<HealthyData> handler) {
        // Follows the same cache-first rule as getSportsData: the cached HealthyData is posted
        // directly, and the device is read only when the cache is empty.
        if (healthyData != null) {
            postResult(handler, healthyData);
        } else {
            DeviceExecutorQueue.getInstance().execute(new DeviceManger$ReadHealthyDataTask(this, handler));
        }
    }


    public void saveHealthyData(final HealthyData data, final ExecutingHandler<Boolean> handler) {
        DeviceExecutorQueue.getInstance().execute(new DeviceManger$WriteHealthyDataTask(this, handler, data));
    }

    /**
     * 睡眠同步结果
     */
    public void querySleepSynced(final ExecutingHandler<Boolean> handler) {
        // sleepSynced short-circuits the query in the same way as alarmClockSynced.
        if (sleepSynced) {
            postResult(handler, true);
        } else {
            DeviceExecutorQueue.getInstance().execute(new DeviceManger$ReadNotificationFlagTask(this, handler));
        }
    }

    /**
     * 消费记录
     *
     * @param handler
     */
    public void getConsumeRecords(final ExecutingHandler<List<LocalConsumeRecords>> handler) {
        DeviceExecutorQueue.getInstance().execute(new DeviceManger$ReadConsumeRecordsTask(this, handler));
    }

    /**
     * 按 key 列表查询
     *
     * @param list keys
     */
    public void queryNames(final ArrayList<String> list, final ExecutingHandler<List<String>> handler) {
        DeviceExecutorQueue.getInstance().execute(new DeviceManger$FilterSelectableAidsTask(this, handler, list));
    }

    /**
     * 查询
     *
     * @return JSONObject
     */
    public void queryByKey(final String key, final ExecutingHandler<JSONObject> handler) {
        DeviceExecutorQueue.getInstance().execute(new DeviceManger$ReadAccountInfoTask(this, handler, key));
    }


    /**
     * 启动设备升级
     */
    public void startFirmwareUpdate(final ExecutingHandler<Boolean> handler) {
        DeviceExecutorQueue.getInstance().execute(new ExecutorTask(handler) {
            @Override
            public void run() {
                try {
                    // The checks run when the task runs, not when it is submitted, so a disconnect
                    // processed earlier in the queue is seen here. A missing device and a state
                    // other than CONNECTED, such as OTA or CONNECTING, give different messages.
                    if (connectedDevice == null) {
                        notifyFailure(new IllegalStateException("设备未连接"));
                        return;
                    }
                    if (connectState != DeviceConnectState.STATE_CONNECTED) {
                        notifyFailure(new IllegalStateException("设备连接失败"));
                        return;
                    }

                    // The Boolean from FirmwareUpdateManager.startUpdate is passed to the caller
                    // as the result.
                    notifySuccess(connectedDevice, FirmwareUpdateManager.getInstance().startUpdate(connectedDevice));
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure(e);
                }
            }
        });
    }


    /**
     * 查询固件升级状态，判断是否可升级
     */
    public void queryFirmwareState(final ExecutingHandler<Boolean> handler) {
        DeviceExecutorQueue.getInstance().execute(new DeviceManger$SwitchToOtaModeTask(this, handler));
    }

    /**
     * 进入升级状态
     *
     * @return 升级状态
     */
    public void queryDeviceStatus(final String firmware, final String deviceSerial, final ExecutingHandler<Integer> handler) {
        // Unlike the tasks that read connectedDevice when they run, this one captures the device
        // when it is submitted.
        DeviceExecutorQueue.getInstance().execute(new OtaTask(this, handler, firmware, deviceSerial, connectedDevice));
    }


    /**
     * 升级状态下恢复为已连接；非升级状态直接返回成功
     */
    public void queryOtaReady(final ExecutingHandler<Boolean> handler) {
        // The state is set back to CONNECTED on the caller's thread before ResetTask runs. Outside
        // OTA, true is posted without queueing anything.
        if (connectState == DeviceConnectState.STATE_OTA) {
            connectState = DeviceConnectState.STATE_CONNECTED;
            DeviceExecutorQueue.getInstance().execute(new ResetTask(this, handler));
        } else {
            postResult(handler, true);
        }
    }

    /**
     * 下发一组指令
     */
    public void sendCommandPair(final String request, final String response, final ExecutingHandler<Boolean> handler) {
        DeviceExecutorQueue.getInstance().execute(new ExecutorTask(handler) {
            @Override
            public void run() {
                try {
                    CSwiperController controller = swiperManager.getController();
                    // Both hex strings are converted to bytes, with the response argument passed
                    // first and the request argument second.
                    byte[] buffer = controller.writeAndRead(StringUtil.hexToBytes(response), StringUtil.hexToBytes(request));

                    // Success means a reply longer than 2 bytes. A null reply, or one of 2 bytes
                    // or fewer, gives false.
                    boolean f = buffer != null && buffer.length > 2;
                    LogUtil.logMessage(String.format("%s::%b.", request, f));
                    notifySuccess(connectedDevice, f);
                } catch (Exception e) {
                    notifyFailure(e);
                }
            }
        });
    }


    public void sendCommand(final String request, final ExecutingHandler<Boolean> handler) {
        DeviceExecutorQueue.getInstance().execute(new BalanceAidTask(this, handler, request));
    }

    /**
     * 将字符串逐字符转为十六进制
     */
    public static String toHex(String arg) {
        // Each character becomes its hex value without zero padding. For example, "A\n" gives "41"
        // followed by "a", so "41a".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arg.length(); i++) {
            sb.append(Integer.toHexString(arg.charAt(i)));
        }

        return sb.toString();
    }


    /**
     * IC 卡 APDU 收发：0 上电后发送，1 直接发送，2 发送后下电
     */
    public byte[] transceiveIcApdu(byte[] ApduCommand, int delay) {
        // Mode 0 powers the card on before sending, mode 1 only sends, and mode 2 sends (if a
        // command is given) and then powers off. Any other mode returns null and does not touch
        // the card.
        byte[] esamData = null;
        if (delay == 0) {
            swiperManager.getController().powerOnIcCard(ICCardSlot.IC1);
            esamData = swiperManager.getController().callIcCard(ICCardSlot.IC1, ApduCommand);
        } else if (delay == 1) {
            esamData = swiperManager.getController().callIcCard(ICCardSlot.IC1, ApduCommand);
        } else if (delay == 2) {
            if (ApduCommand != null) {
                esamData = swiperManager.getController().callIcCard(ICCardSlot.IC1, ApduCommand);
            }
            swiperManager.getController().powerOffIcCard(ICCardSlot.IC1);
        }
        return esamData;
    }


    /**
     * One NFC client, created when first needed and reused by every transit-card task.
     */
    private NfcosClientManager nfcosManager;

    /**
     * Synchronized so that concurrent tasks create only one manager. The APDU handler is replaced
     * only when the SEID is valid. Otherwise the previous handler stays in place.
     */
    synchronized NfcosClientManager getNfcosClient(String seid) {
        if (nfcosManager == null) {
            nfcosManager = NfcosClientManagerFactory.createManager();
        }
        if (StringUtil.isValid(seid)) {
            nfcosManager.setApduHandler(new ApduExternalHandlerImpl(SimCardManager.getInstance().getSeService(), StringUtil.hexToBytes(seid)));
        }
        return nfcosManager;
    }

    public void queryJsonByCode(final String request, final int type, final ExecutingHandler<JSONObject> handler) {
        DeviceExecutorQueue.getInstance().execute(new ExecutorTask(handler) {
            @Override
            public void run() {
                try {
                    JSONObject result = new JSONObject();

                    notifySuccess(connectedDevice, result);
                } catch (Exception e) {
                    notifyFailure(e);
                }
            }
        });
    }

    /**
     * 1 maps to STPC, 2 to SH_TOUR and 3 to EMPTY_AID_APP. Any other value, for example 0, falls
     * back to STPC.
     */
    static EnumCardAppType cardAppTypeOf(int type) {
        return type == 1 ? EnumCardAppType.STPC : type == 2 ? EnumCardAppType.SH_TOUR : type == 3 ? EnumCardAppType.EMPTY_AID_APP : EnumCardAppType.STPC;
    }

    public void getBalance(final String seid, final int cardType, final ExecutingHandler<JSONObject> handler) {
        DeviceExecutorQueue.getInstance().execute(new QueryBalanceTask(this, handler, seid, cardType));
    }

    public void getCardRecords(final String seid, final int cardType, final ExecutingHandler<JSONArray> handler) {
        DeviceExecutorQueue.getInstance().execute(new QueryTransactionRecordsTask(this, handler, seid, cardType));
    }

    public void getCardInfo(final String seid, final int cardType, final ExecutingHandler<JSONObject> handler) {
        DeviceExecutorQueue.getInstance().execute(new QueryCardAppInfoTask(this, handler, seid, cardType));
    }

    public void queryBalance4PreDeposit(final String seid, final int cardType, final ExecutingHandler<JSONObject> handler) {
        DeviceExecutorQueue.getInstance().execute(new QueryPreDepositTask(this, handler, seid, cardType));
    }

    /**
     * The password is the digest of the account string. The result is the login type, or -1 when
     * login returns no info. A BusinessException goes to the calling task.
     */
    int loginWithPassword(String account, String seid) throws BusinessException {
        LklPreferences.getInstance();
        String password = Digest.digest(account);
        LoginInfo info = getNfcosClient(seid).login(account, password);
        return info != null ? info.getType() : -1;
    }

    public void applyRecharge(final int cardType, final String account, final String seid, final int amount, final String orderNo, final String extra, final ExecutingHandler<JSONObject> handler) {
        DeviceExecutorQueue.getInstance().execute(new RechargeOrderTask(this, handler, account, seid, orderNo, extra, cardType, amount));
    }

    public void applyRechargeEx(final int cardType, final String account, final String seid, final int amount, final String orderNo, final String extra, final ExecutingHandler<JSONObject> handler) {
        DeviceExecutorQueue.getInstance().execute(new RechargeTask(this, handler, account, seid, orderNo, extra, cardType, amount));
    }

    public void recharge(final String account, final String seid, final String amount, final String data, final ExecutingHandler<JSONObject> handler) {
        DeviceExecutorQueue.getInstance().execute(new DeviceManger$CreateTradeOrderTask(this, handler, account, seid, amount, data));
    }

    public void doUnsolvedOrder(final String account, final String seid, final String amount, final String data, final ExecutingHandler<JSONObject> handler) {
        DeviceExecutorQueue.getInstance().execute(new PayTask(this, handler, account, seid, amount, data));
    }

    public void queryBusinessOrder(final String account, final String seid, final String orderNo, final ExecutingHandler<JSONObject> handler) {
        DeviceExecutorQueue.getInstance().execute(new QueryOrderTask(this, handler, account, seid, orderNo));
    }

    public void queryBusinessOrders(final int statusType, final String account, final String seid, final int pageSize, final int cardType, final ExecutingHandler<JSONArray> handler) {
        DeviceExecutorQueue.getInstance().execute(new DeviceManger$QueryBusinessOrdersTask(this, handler, account, seid, statusType, pageSize, cardType));
    }

    public void orderCancel(final String account, final String seid, final String time, final String data, final ExecutingHandler<JSONObject> handler) {
        DeviceExecutorQueue.getInstance().execute(new QueryTask(this, handler, account, seid, time, data));
    }

    public void getInvoiceToken(final String account, final String seid, final String data, final ExecutingHandler<JSONObject> handler) {
        DeviceExecutorQueue.getInstance().execute(new DeviceManger$GetInvoiceTokenTask(this, handler, account, seid, data));
    }

    /**
     * Creates a screen-bright wake lock tagged with logTag that keeps the screen on briefly after
     * release. The lock is not acquired here, so the caller must acquire and release it.
     */
    static PowerManager.WakeLock newWakeLock() {
        return ((PowerManager) ApplicationEx.getInstance().getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, logTag);
    }

    /**
     * A null handler is skipped silently, so tasks can report without checking for a listener. The
     * result reaches the handler through ResultRunnable on the application handler.
     */
    void postResult(final ExecutingHandler handler, final Object result) {
        if (handler != null) {
            mainHandler.post(new DeviceManger$ResultRunnable(this, handler, result));
        }
    }

    /**
     * Failures reported through postError reach a different callback than postFailure. connect
     * uses postError for connection errors and postFailure for timeouts.
     */
    public void postError(final ExecutingHandler handler, final Exception e) {
        if (handler != null) {
            mainHandler.post(new DeviceManger$ErrorRunnable(this, handler, e));
        }
    }

    public void postFailure(final ExecutingHandler handler, final Exception e) {
        if (handler != null) {
            mainHandler.post(new DeviceManger$FailureRunnable(this, handler, e));
        }
    }

    /**
     * Of these states, this class sets only NONE, CONNECTING and CONNECTED, and it also reads OTA.
     * Any other state must be set from outside, since connectState is public.
     */
    public enum DeviceConnectState {
        STATE_NONE,
        STATE_SEARCH,
        STATE_SEARCH_DONE,
        STATE_CONNECTING,
        STATE_CONNECTED,
        STATE_FETCH_KSN,
        STATE_FETCH_SE,
        STATE_FETCH_CARDINFO,
        STATE_AUTHORITY,
        STATE_OTA
    }
}
