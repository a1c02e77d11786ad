/*
 * Bridges JavaScript calls to the card watch device. execute routes each action name to a private
 * method. Device settings and data requests go through DeviceManger with a per-request handler
 * object that answers the callback later. APDU channel work runs as tasks on DeviceExecutorQueue,
 * and card application records are read and written through CardAppDao. Open channels are shared
 * with those tasks through the channels map keyed by handle, and callbacks registered by
 * registerNotification receive executor events that arrive through the receiver. Every action
 * except getStatus needs a connected device.
 */
package com.fenvetix.platform.cordovaplugin;

import android.text.TextUtils;

import com.chinamobile.bluetoothapi.IChannel;
import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.core.cordova.cordova.CordovaInterface;
import com.fenvetix.core.cordova.cordova.CordovaPlugin;
import com.fenvetix.core.cordova.cordova.CordovaWebView;
import com.fenvetix.core.cordova.cordova.PluginResult;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.bean.CardApp;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.dao.CardAppDao;
import com.fenvetix.platform.device.APDUExecutor;
import com.fenvetix.platform.device.APDUExecutorHandler;
import com.fenvetix.platform.device.DeviceExecutorQueue;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.DeviceStateChangedReceiver;
import com.fenvetix.platform.device.SimCardExecutorQueue;
import com.fenvetix.platform.device.entity.AlarmClockRecord;
import com.fenvetix.platform.device.entity.HealthyData;
import com.fenvetix.platform.device.entity.SportsData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡表设备相关功能的 Cordova 插件
 */
public class CardWatchPlugin extends CordovaPlugin implements APDUExecutorHandler {

    /**
     * Long-lived notification callbacks keyed by callback id; each executor event is sent to every
     * one of them with keepCallback set.
     */
    private final Map<String, CallbackContext> callbacks = new ConcurrentHashMap<>();
    /**
     * Open channels keyed by handle. They are written by openChannel and by select commands in
     * TransmitTask, and read by transmit and closeChannel. The map is package-private so the task
     * classes can reach it, and concurrent so execute and the queued tasks can modify it without
     * extra locking.
     */
    final Map<String, IChannel> channels = new ConcurrentHashMap<>();
    /**
     * A single receiver instance, so the object registered in initialize is the same one
     * unregistered in onDestroy.
     */
    private final CardWatchPlugin$APDUExecutorReceiver receiver = new CardWatchPlugin$APDUExecutorReceiver(this);

    /**
     * 供广播接收器通知已新增的任务
     */
    static void dispatchAdded(CardWatchPlugin plugin, String tag) {
        // Static bridge called by the receiver, so notifyAdded can stay private.
        plugin.notifyAdded(tag);
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // The filter comes from DeviceStateChangedReceiver; the receiver ignores any matching
        // intent whose action it does not handle.
        cordova.getActivity().registerReceiver(receiver, DeviceStateChangedReceiver.createIntentFilter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered before channel cleanup, and cleanup only queues a task, so
        // channels may still be closing after onDestroy returns.
        cordova.getActivity().unregisterReceiver(receiver);
        closeAllChannels();
    }

    /**
     * 释放所有未手动关闭的传输通道
     */
    private void closeAllChannels() {
        // Nothing is queued when no channel is stored; the queued task closes channels but leaves
        // their map entries.
        if (channels.isEmpty()) {
            return;
        }
        DeviceExecutorQueue.getInstance().execute(new CardWatchPlugin$CloseAllChannelsTask(this));
    }

    static boolean isDeviceConnected() {
        // TransmitTask also uses this check to decide whether to discard all channels after a
        // failed command.
        return DeviceManger.getInstance().isDeviceReady();
    }

    /**
     * Returns true for every action it handles, including rejected ones, because the actual answer
     * always goes through the callback.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        boolean result;

        // getStatus is checked first so it answers even when no device is connected.
        if ("getStatus".equals(action)) {
            result = getStatus(callbackContext);
        } else if (!isDeviceConnected()) {
            // Every other action, including unknown ones, gets this error while disconnected and
            // is still reported as handled.
            callbackContext.error("设备未连接");
            result = true;
        } else {
            switch (action) {
                case "registerNotification":
                    result = registerCallback(callbackContext);
                    break;
                case "unRegisterNotification":
                    result = unregisterCallback(args, callbackContext);
                    break;
                case "setHealthyData":
                    result = setHealthyData(args, callbackContext);
                    break;
                case "getHealthyData":
                    result = getHealthyData(callbackContext);
                    break;
                case "setSportsData":
                    result = setSportsData(args, callbackContext);
                    break;
                case "getSportsData":
                    result = getSportsData(callbackContext);
                    break;
                case "setAlarmClock":
                    result = setAlarmClock(args, callbackContext);
                    break;
                case "getAlarmClock":
                    result = getAlarmClock(callbackContext);
                    break;
                case "addOperation":
                    result = addOperation(args, callbackContext);
                    break;
                case "removeOperation":
                    result = removeOperation(args, callbackContext);
                    break;
                case "getOperations":
                    result = getOperations(callbackContext);
                    break;
                case "openChannel":
                    result = openChannel(args, callbackContext);
                    break;
                case "transmit":
                    result = transmit(args, callbackContext);
                    break;
                case "noChannelTransmit":
                    result = noChannelTransmit(args, callbackContext);
                    break;
                // batchTransmit shares transmit; batch mode is chosen by the type of the command
                // argument, not by the action name.
                case "batchTransmit":
                    result = transmit(args, callbackContext);
                    break;
                case "closeChannel":
                    result = closeChannel(args, callbackContext);
                    break;
                case "getDeviceInfo":
                    result = getDeviceInfo(callbackContext);
                    break;
                case "openBalanceRemind":// 打开余额提醒
                    result = openBalanceRemind(args, callbackContext);
                    break;
                case "isOpenBalanceRemind":// 是否已打开余额提醒
                    result = isBalanceRemindOpen(callbackContext);
                    break;
                case "openCallRemind":
                    result = openCallRemind(args, callbackContext);
                    break;
                case "isOpenCallRemind":// 查询是否打开来电提醒
                    result = isCallRemindOpen(callbackContext);
                    break;
                case "openPalmRemind":
                    result = openPalmRemind(args, callbackContext);
                    break;
                case "isOpenPalmRemind":
                    result = isPalmRemindOpen(callbackContext);
                    break;
                case "openNotification":
                    result = openNotification(args, callbackContext);
                    break;
                case "isOpenNotification":
                    result = isNotificationOpen(callbackContext);
                    break;
                case "getCardInfo":// 查询卡信息
                    result = getCardInfo(args, callbackContext);
                    break;
                case "flushBalance":// 刷新余额
                    result = flushBalance(args, callbackContext);
                    break;
                case "getCardAppInfo":// 获取卡应用信息
                    result = getCardAppInfo(args, callbackContext);
                    break;
                case "saveCardAppInfo":// 存储卡应用信息
                    result = saveCardAppInfo(args, callbackContext);
                    break;
                case "deleteCardAppInfo":// 删除卡应用信息
                    result = deleteCardAppInfo(args, callbackContext);
                    break;
                default:
                    // Unknown actions reach the base class only when a device is connected.
                    result = super.execute(action, args, callbackContext);
                    break;
            }
        }

        return result;
    }

    private boolean isPalmRemindOpen(CallbackContext callbackContext) {
        DeviceManger.getInstance().queryAlarmSwitch(new CardWatchPlugin$IsPalmRemindOpenHandler(this, callbackContext));
        return true;
    }

    private boolean openPalmRemind(JSONArray args, CallbackContext callbackContext) {
        // Only the value 1 enables the setting; 0, any other number, or a missing argument
        // disables it.
        int mode = args.optInt(0);
        boolean open = (mode == 1);
        DeviceManger.getInstance().setAlarmEnabled(open, new CardWatchPlugin$OpenPalmRemindHandler(this, callbackContext));
        return true;
    }

    private boolean isCallRemindOpen(CallbackContext callbackContext) {
        // The query is sent through setRemindMode with 0, and the handler answers with the Boolean
        // it receives.
        DeviceManger.getInstance().setRemindMode(0, new CardWatchPlugin$IsCallRemindOpenHandler(this, callbackContext));
        return true;
    }

    private boolean openCallRemind(JSONArray args, CallbackContext callbackContext) {
        int mode = args.optInt(0);
        boolean open = (mode == 1);
        // The switch is sent through setSportsTarget, with the parsed flag and 0 as the second
        // argument.
        DeviceManger.getInstance().setSportsTarget(open, 0, new CardWatchPlugin$OpenCallRemindHandler(this, callbackContext));
        return true;
    }

    private static boolean getStatus(CallbackContext callbackContext) throws JSONException {
        JSONObject json = new JSONObject();
        // Both flags are sent as 1 or 0 rather than as booleans.
        json.put("isConnected", isDeviceConnected() ? 1 : 0);
        json.put("isBusying", DeviceManger.isExecutorBusy() ? 1 : 0);
        callbackContext.success(json);
        return true;
    }

    /**
     * 注册 UI 回调
     */
    private boolean registerCallback(CallbackContext callbackContext) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("type", "registerSuccess");
        data.put("handle", callbackContext.getCallbackId());
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, data);
        // keepCallback keeps the JavaScript callback alive so it can receive later events. The
        // handle in the payload is the value that unRegisterNotification expects.
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);

        // Stored after the first reply is sent; each registration adds another entry under its own
        // callback id.
        callbacks.put(callbackContext.getCallbackId(), callbackContext);
        return true;
    }

    /**
     * 取消订阅任务
     */
    private boolean unregisterCallback(JSONArray args, CallbackContext callbackContext) {
        String handle = args.optString(0);
        if (!TextUtils.isEmpty(handle)) {
            // One call both checks the handle and stops further events for it.
            CallbackContext registeredCallback = callbacks.remove(handle);
            if (registeredCallback != null) {
                // The entry is removed from callbacks, so no further events arrive on that handle.
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT));
            } else {
                callbackContext.error("句柄无效");
            }
        } else {
            // A missing or empty handle gets an error that differs from the one for an unknown
            // handle.
            callbackContext.error("参数错误");
        }
        return true;
    }

    private static boolean addOperation(JSONArray args, CallbackContext callbackContext) {
        String simId = args.optString(0);
        String terminal = args.optString(1);
        String tag = args.optString(2);
        String text = args.optString(3);
        // Every operation gets this same fixed command; only the SIM id, terminal, tag and text
        // differ between calls.
        String command = "D1560001420001600000000100000000";

        APDUExecutor executor = new APDUExecutor();
        executor.setIdentifiers(simId, terminal, command);
        executor.setTagAndLabel(tag, text);
        SimCardExecutorQueue.getInstance().add(executor);

        // NO_RESULT leaves this call without an answer; executor events reach the registered
        // notification callbacks through the receiver instead.
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT));
        return true;
    }

    private static boolean removeOperation(JSONArray args, CallbackContext callbackContext) {
        String tag = args.optString(0);
        if (!TextUtils.isEmpty(tag)) {
            // Success is sent whether or not an executor with this tag existed.
            SimCardExecutorQueue.getInstance().removeExecutor(tag);
            callbackContext.success();
        } else {
            callbackContext.error("参数错误");
        }
        return true;
    }

    private static boolean getOperations(CallbackContext callbackContext) throws JSONException {
        List<APDUExecutor> executors = SimCardExecutorQueue.getInstance().getExecutors();
        JSONArray operations = new JSONArray();
        for (APDUExecutor executor : executors) {
            JSONObject operation = new JSONObject();
            operation.put("tag", executor.getTag());
            operation.put("text", executor.getLabel());
            // percentage is whatever getProgress returns at the moment of the call.
            operation.put("percentage", executor.getProgress());
            operations.put(operation);
        }
        callbackContext.success(operations);
        return true;
    }

    private boolean openChannel(JSONArray args, CallbackContext callbackContext) {
        String aid = args.optString(0);
        // Only 1 sets ree, and OpenChannelTask negates the flag before opening.
        boolean ree = args.optInt(1) == 1;

        if (TextUtils.isEmpty(aid)) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "参数错误"));
        } else {
            // Opening runs on DeviceExecutorQueue, and the task sends the reply once the channel
            // is open or the attempt has failed.
            DeviceExecutorQueue.getInstance().execute(new CardWatchPlugin$OpenChannelTask(this, aid, ree, callbackContext));
        }
        return true;
    }

    /**
     * 静默传输指令，不经过已打开的传输通道
     */
    private boolean noChannelTransmit(JSONArray args, CallbackContext callbackContext) {
        // The command list is read as a JSONArray. The task always runs in batch mode, so the
        // reply is an array of sw/response pairs.
        JSONArray apduArray = (JSONArray) args.opt(0);

        int bee = args.optInt(1);
        // Only the value 1 sets the flag.
        boolean reuseChannel = (bee == 1);

        // The literal tag "noChannelTransmit" sends the task down its transceiveIcApdu path
        // instead of through the channels map.
        CardWatchPlugin$TransmitTask transmitTask = new CardWatchPlugin$TransmitTask(this, true, reuseChannel,
                "noChannelTransmit", apduArray, callbackContext);
        DeviceExecutorQueue.getInstance().execute(transmitTask);

        return true;
    }

    private boolean transmit(JSONArray args, CallbackContext callbackContext) {
        String handle = args.optString(0);
        // Arguments are the handle at index 0, the command or commands at index 1, and the reuse
        // flag at index 2, where only 1 counts as true.
        boolean reuseChannel = (args.optInt(2) == 1);

        if (TextUtils.isEmpty(handle)) {
            callbackContext.error("参数错误");
        } else {
            IChannel channel = channels.get(handle);
            // The handle must name a channel that is still open; a closed or unknown handle is
            // rejected before anything is queued.
            if (channel != null && !channel.isClosed()) {
                Object command = args.opt(1);
                CardWatchPlugin$TransmitTask transmitTask = null;
                // A single string becomes a one-element list in single mode, and its reply is one
                // object with sw, response and count.
                if (command instanceof String) {
                    JSONArray apduArray = new JSONArray();
                    apduArray.put(command);
                    transmitTask = new CardWatchPlugin$TransmitTask(this, false, reuseChannel, handle, apduArray,
                            callbackContext);
                }
                // An array runs in batch mode and is answered with an array of per-command
                // results.
                if (command instanceof JSONArray) {
                    JSONArray apduArray = (JSONArray) command;
                    transmitTask = new CardWatchPlugin$TransmitTask(this, true, reuseChannel, handle, apduArray,
                            callbackContext);
                }
                if (transmitTask != null) {
                    DeviceExecutorQueue.getInstance().execute(transmitTask);
                } else {
                    // Any other type, including a missing argument, is rejected without queueing.
                    callbackContext.error("参数错误");
                }
            } else {
                callbackContext.error("句柄无效");
            }
        }

        return true;
    }

    private boolean closeChannel(JSONArray args, CallbackContext callbackContext) {
        String handle = args.optString(0);
        if (!TextUtils.isEmpty(handle)) {
            IChannel channel = channels.get(handle);
            if (channel != null && !channel.isClosed()) {
                // Closing runs as a task on DeviceExecutorQueue, which removes the map entry once
                // close succeeds.
                DeviceExecutorQueue.getInstance().execute(new CardWatchPlugin$CloseChannelTask(this, channel, handle));
            }
        }

        // NO_RESULT is sent in every case, including for empty, unknown or already closed handles,
        // so the caller gets no confirmation either way.
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT));
        return true;
    }

    private static boolean getDeviceInfo(CallbackContext callbackContext) {
        final Device device = DeviceManger.getInstance().getDevice();
        // The device is serialized with toJson and returned at once, without a handler.
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, device.toJson()));
        return true;
    }

    private boolean setHealthyData(JSONArray args, CallbackContext callbackContext) {
        JSONObject data = args.optJSONObject(0);
        HealthyData healthyData = new HealthyData();
        // The casts keep only the low eight bits, so a height of 180 is stored as -76. A missing
        // height or weight defaults to 0, and a missing sex defaults to -1.
        healthyData.setHeight((byte) data.optInt("height", 0));
        healthyData.setWeight((byte) data.optInt("weight", 0));
        healthyData.setSex((byte) data.optInt("sex", -1));

        DeviceManger.getInstance().saveHealthyData(healthyData, new CardWatchPlugin$SetHealthyDataHandler(this, callbackContext));

        return true;
    }

    private boolean getHealthyData(CallbackContext callbackContext) {
        DeviceManger.getInstance().getHealthyData(new CardWatchPlugin$GetHealthyDataHandler(this, callbackContext));

        return true;
    }

    private boolean setAlarmClock(JSONArray args, CallbackContext callbackContext) {
        // Alarm records are parsed from the first argument with AlarmClockRecord.fromJsonArray
        // before the save is sent.
        List<AlarmClockRecord> alarmClockRecords = AlarmClockRecord.fromJsonArray(args.optJSONArray(0));

        DeviceManger.getInstance().saveAlarmClocks(alarmClockRecords, new CardWatchPlugin$SetAlarmClockHandler(this, callbackContext));

        return true;
    }

    private boolean getAlarmClock(CallbackContext callbackContext) {

        DeviceManger.getInstance().getAlarmClockRecords(new CardWatchPlugin$GetAlarmClockHandler(this, callbackContext));

        return true;
    }

    private boolean setSportsData(JSONArray args, CallbackContext callbackContext) {
        JSONObject data = args.optJSONObject(0);
        SportsData sportsData = new SportsData();
        // Each field group is set only when its key is present, so a partial update leaves the
        // other fields as a new SportsData has them. openSedentaryReminder is read only together
        // with sedentaryReminder and defaults to false.
        if (data.has("sedentaryReminder")) {
            sportsData.setSedentaryReminder((byte) data.optInt("sedentaryReminder", 0));
            sportsData.setOpenSedentaryReminder(data.optBoolean("openSedentaryReminder"));
        }
        if (data.has("sportGoal")) {
            sportsData.setSportGoal(data.optInt("sportGoal", 0));
        }

        DeviceManger.getInstance().saveSportsData(sportsData, new CardWatchPlugin$SetSportsDataHandler(this, callbackContext));

        return true;
    }

    private boolean getSportsData(CallbackContext callbackContext) {
        DeviceManger.getInstance().getSportsData(new CardWatchPlugin$GetSportsDataHandler(this, callbackContext));

        return true;
    }

    private boolean openBalanceRemind(JSONArray args, CallbackContext callbackContext) {
        int mode = args.optInt(0);
        boolean open = (mode == 1);
        // The switch is sent through setSleepMonitor with the parsed flag.
        DeviceManger.getInstance().setSleepMonitor(open, new CardWatchPlugin$OpenBalanceRemindHandler(this, callbackContext));
        return true;
    }

    private boolean isBalanceRemindOpen(CallbackContext callbackContext) {
        // The state is read through queryAlarmSynced and answered as a boolean result.
        DeviceManger.getInstance().queryAlarmSynced(new CardWatchPlugin$IsBalanceRemindOpenHandler(this, callbackContext));
        return true;
    }

    private boolean openNotification(JSONArray args, CallbackContext callbackContext) {
        int mode = args.optInt(0);
        boolean open = (mode == 1);
        // The switch is sent through setHeartRateMonitor with the parsed flag.
        DeviceManger.getInstance().setHeartRateMonitor(open, new CardWatchPlugin$OpenNotificationHandler(this, callbackContext));
        return true;
    }

    private boolean isNotificationOpen(CallbackContext callbackContext) {
        // The state is read through querySleepSynced and answered as a boolean result.
        DeviceManger.getInstance().querySleepSynced(new CardWatchPlugin$IsNotificationOpenHandler(this, callbackContext));
        return true;
    }

    private boolean getCardInfo(JSONArray args, CallbackContext callbackContext) {
        String key = args.optString(0);
        // The first argument is passed as the lookup key, and the handler returns the resulting
        // JSON object.
        DeviceManger.getInstance().queryByKey(key, new CardWatchPlugin$GetCardInfoHandler(this, callbackContext));
        return true;
    }


    private boolean flushBalance(JSONArray args, CallbackContext callbackContext) {
        String aids = args.optString(0);
        // The first argument goes to sendCommand unchanged, and the handler answers "true" or
        // "false" as a string.
        DeviceManger.getInstance().sendCommand(aids, new CardWatchPlugin$FlushBalanceHandler(this, callbackContext));
        return true;
    }

    private static boolean getCardAppInfo(JSONArray args, CallbackContext callbackContext) {
        String aid = args.optString(0);
        DeviceManger deviceManger = DeviceManger.getInstance();
        Device device = deviceManger.getDevice();
        // Without a device record, the SE id falls back to the initial value; records are looked
        // up by user id, SE id and AID together.
        String seId = "";
        if (device != null) {
            seId = device.getSeid();
        }
        String userId = ApplicationEx.getInstance().getUserInfo().getUserId();
        CardApp cardApp = CardAppDao.getInstance().findCardApp(userId, seId, aid);
        PluginResult pluginResult;
        if (cardApp == null) {
            // A missing record is answered with OK and an empty string, so JavaScript has to test
            // the value rather than wait for an error.
            pluginResult = new PluginResult(PluginResult.Status.OK, "");
        } else {
            pluginResult = new PluginResult(PluginResult.Status.OK, cardApp.toJson());
        }
        callbackContext.sendPluginResult(pluginResult);
        return true;
    }

    private static boolean saveCardAppInfo(JSONArray args, CallbackContext callbackContext) {
        String aid = args.optString(0);
        String cardNo = args.optString(1);
        String expiredDate = args.optString(2);
        DeviceManger deviceManger = DeviceManger.getInstance();
        Device device = deviceManger.getDevice();
        String seId = "";
        if (device != null) {
            seId = device.getSeid();
        }
        String userId = ApplicationEx.getInstance().getUserInfo().getUserId();

        // The record is built from the first three arguments plus the current user id and SE id.
        CardApp cardApp = new CardApp();
        cardApp.setUserId(userId);
        cardApp.setSeId(seId);
        cardApp.setAid(aid);
        cardApp.setCardNo(cardNo);
        cardApp.setExpiredDate(expiredDate);
        try {
            CardAppDao.getInstance().save(cardApp);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
        } catch (Exception exception) {
            exception.getMessage();
            LogUtil.logEmpty();
            // Save failures are reported as an ERROR status with no message.
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
        }
        return true;
    }

    private static boolean deleteCardAppInfo(JSONArray args, CallbackContext callbackContext) {
        String aid = args.optString(0);
        DeviceManger deviceManger = DeviceManger.getInstance();
        Device device = deviceManger.getDevice();
        String seId = "";
        if (device != null) {
            seId = device.getSeid();
        }
        String userId = ApplicationEx.getInstance().getUserInfo().getUserId();

        // Only user id, SE id and AID are set for the delete; card number and expiry date are left
        // unset.
        CardApp cardApp = new CardApp();
        cardApp.setUserId(userId);
        cardApp.setSeId(seId);
        cardApp.setAid(aid);
        try {
            CardAppDao.getInstance().delete(cardApp);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
        } catch (Exception exception) {
            exception.getMessage();
            LogUtil.logEmpty();
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
        }
        return true;
    }

    private void notifyAdded(String tag) {
        // Each registered callback gets its own JSON object; a JSON failure for one callback is
        // logged and the loop moves on to the next.
        for (CallbackContext callback : callbacks.values()) {
            JSONObject result = new JSONObject();
            try {
                result.put("type", "added");
                result.put("tag", tag);
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
                pluginResult.setKeepCallback(true);
                callback.sendPluginResult(pluginResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onStart(APDUExecutor executor) {
        for (CallbackContext callback : callbacks.values()) {
            JSONObject result = new JSONObject();
            try {
                result.put("type", "start");
                result.put("tag", executor.getTag());
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
                pluginResult.setKeepCallback(true);
                callback.sendPluginResult(pluginResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onProgress(APDUExecutor executor, int percentage) {
        for (CallbackContext callback : callbacks.values()) {
            JSONObject result = new JSONObject();
            try {
                result.put("type", "progress");
                result.put("tag", executor.getTag());
                result.put("description", executor.getLabel());
                // The progress value is read from the executor again and sent under the key
                // "percen", with the label under "description".
                result.put("percen", executor.getProgress());
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
                pluginResult.setKeepCallback(true);
                callback.sendPluginResult(pluginResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onFinish(APDUExecutor executor) {
        for (CallbackContext callback : callbacks.values()) {
            JSONObject result = new JSONObject();
            try {
                result.put("type", "finish");
                result.put("tag", executor.getTag());
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
                pluginResult.setKeepCallback(true);
                callback.sendPluginResult(pluginResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onFailure(Exception cause) {
        for (CallbackContext callback : callbacks.values()) {
            JSONObject result = new JSONObject();
            try {
                // Failures carry the exception message and no tag, and their type is "Fail" with a
                // capital F, unlike the other event types.
                result.put("type", "Fail");
                result.put("error", cause.getMessage());
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
                pluginResult.setKeepCallback(true);
                callback.sendPluginResult(pluginResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onSuccess(APDUExecutor executor) {
        // Success events carry only the executor's tag, like the start and finish events.
        for (CallbackContext callback : callbacks.values()) {
            JSONObject result = new JSONObject();
            try {
                result.put("type", "success");
                result.put("tag", executor.getTag());
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
                pluginResult.setKeepCallback(true);
                callback.sendPluginResult(pluginResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
