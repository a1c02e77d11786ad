/*
 * Singleton that bridges a Bluetooth relay SDK to the app: it pairs the device, logs in by phone
 * number, has the device verify the account, reads SIM info, and turns SDK call, SMS and
 * network-service events into app broadcasts and saved messages. init must run first, so that the
 * one shared instance receives both callback and listener events. A successful pair is followed by
 * login and then by box verification, whose result arrives in trsdkVerifyByBoxCallback. The
 * instance's state code, login flags and delayedVerifyPosted, plus preference entries keyed by the
 * device IMSI, are shared across these paths. startDelayedVerify fires once, when every readiness
 * check in isReady holds, until reset clears the flags.
 */
package com.fenvetix.platform.device.lvxin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.fenvetix.library.DebugConfig;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.bean.Message;
import com.fenvetix.platform.bean.SortModel;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.dao.MessageDao;
import com.fenvetix.platform.dao.PhoneBookDao;
import com.fenvetix.platform.device.DeviceExecutorQueue;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.DeviceManger.DeviceConnectState;
import com.fenvetix.platform.device.ExecutingHandler;
import com.fenvetix.platform.device.ExecutorTask;
import com.fenvetix.platform.device.lvxin.bluetooth.ITRBleManangerImpl;
import com.fenvetix.platform.utils.LXUtil;
import com.zalrilix.sdk.api.BleServiceApi;
import com.zalrilix.sdk.api.ZalriLixServiceApi;
import com.zalrilix.sdk.glms.SDK.CallBack;
import com.zalrilix.sdk.glms.SDK.Utils.TRLoginType;

import org.json.JSONException;
import org.json.JSONObject;

import bluetooth.le.lib.bean.SimInfo;

import tr.melsatia.NrSdkCallbackInterface;
import tr.melsatia.NrSdkListenerInterface;

/**
 * SDK events from both interfaces land on this one object, so all of them read and write the same
 * login flags.
 */
public class TraveRelyManger implements NrSdkCallbackInterface, NrSdkListenerInterface {

    private static TraveRelyManger instance;

    private static final String TAG = TraveRelyManger.class.getSimpleName();

    private static final TraveRelyBusinessService businessService = TraveRelyBusinessService.getInstance();

    private  User user = ApplicationEx.getInstance().getUserInfo();

    private boolean debug = DebugConfig.enabled;

    /**
     * Set true when the phone-number login succeeds; cleared on login failure, on verification
     * failure and by reset.
     */
    boolean istLoggedIn = false;

    /**
     * Set only by a successful trsdkNrsLogon and cleared only by reset; isReady requires it.
     */
    boolean istNRSLoggedIn = false;

    /**
     * Progress code written by the flows: 1–3 around pairing, 4–6 around the SIM read, 7–14 around
     * login and verification, with 5 also written directly on verification failure. Only 13 has a
     * side effect, in setState.
     */
    int state = 0;

    public TraveRelyManger() {
    }

    public static TraveRelyManger getInstance() {

        if (null == instance) {
            instance = new TraveRelyManger();
        }

        return instance;
    }

    /**
     * Stops below API level 18, where Android has no Bluetooth LE support. Otherwise it
     * initialises the business service and registers the singleton as both callback and listener.
     */
    public static void init(Application application) {

        if (Build.VERSION.SDK_INT < 18) {
            LogUtil.logEmpty();
            return;
        }
        String platform = "YOUR_PLATFORM_ID";
        String key = "YOUR_APP_KEY";
        TraveRelyBusinessService.init(application, platform, key, "", new ITRBleManangerImpl());
        TraveRelyBusinessService.addCallback(getInstance());
        TraveRelyBusinessService.addListener(getInstance());
    }

    /**
     * On status 0 it records state 2 and, unless the LX_IS_OPEN preference has been set false,
     * enables the network service before reporting "0". Any other status records 3 and reports the
     * status number as a failure string.
     */
    public final void pairByUUID(String uuid, final CallBack back) {

        LogUtil.logMessage("pairByUUID传入mac:" + uuid);
        setState(1);
        TraveRelyBleService.getInstance().pairDevice(uuid, new BleServiceApi.BleCallback() {
            @Override
            public void Result(int statusCode, Object data, Object extra) {
                afterPair(statusCode);
            }

            @Override
            public void complete() {
            }

            private void afterPair(int statusCode) {

                LogUtil.logEmpty();
                if (statusCode == 0) {
                    setState(2);
                    Boolean isOpen = LklPreferences.getInstance().getBooleanWithDefault("LX_IS_OPEN",true);
                    if (isOpen){
                        ZalriLixServiceApi.getInstance().enableNRS(true);
                    }
                    LogUtil.logEmpty();
                    back.onSuccess("0");
                } else {
                    setState(3);
                    back.onFailure(String.valueOf(statusCode));
                    LogUtil.logEmpty();
                }
            }
        });
    }

    /**
     * Does nothing, and never calls back, when tel is blank. Otherwise it broadcasts a login start
     * and then hands the normalised number to the business service.
     */
    public final void login(String ext, String tel, final TRLoginType type, final CallBack back) {

        if (!StringUtil.isBlank(tel)) {
            // Any trimmed number longer than 11 characters is cut to its last 11 digits behind
            // +86. For example, "8613812345678" becomes "+8613812345678". Shorter input gets ext
            // prepended untrimmed, so ext "+86" and tel "13812345678" also give "+8613812345678".
            if (tel.trim().length() > 11 && !tel.substring(0,2).equals("+86")){
                tel = "+86" +tel.trim().substring(tel.trim().length() - 11);
            }else if (tel.trim().length() != 14) {
                tel = ext + tel;
            }

            StringUtil.isValid(ext);
            final String loginFullTel = tel;
            Intent intent = new Intent();
            intent.setAction("com.fenvetix.triplink.receive.login.start");
            context.sendBroadcast(intent);

            setState(7);
            TraveRelyBusinessService.getInstance().login(tel, type, new CallBack() {

                // The failure message is parsed as JSON, and its "message" field goes to the
                // caller. The stored number and verify flag for this IMSI are cleared only when
                // that parse succeeds; a parse error instead leaves state 9.
                public void onFailure(String message) {
                    try {
                        setState(14);
                        JSONObject json = new JSONObject(message);
                        if (back != null)
                            back.onFailure(json.getString("message"));
                        istLoggedIn = false;
                        LklPreferences.getInstance().putString(DeviceManger.getInstance().getDevice().getImsi(), "");
                        LklPreferences.getInstance().putBoolean(DeviceManger.getInstance().getDevice().getImsi() + "LX_IS_VERIFY", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setState(9);
                        if (back != null)
                            back.onFailure(e.getMessage());
                    }
                }

                public void onSuccess(String message) {
                    try {
                        setState(8);
                        // Normal logins must carry data.user_exist_flag "1"; any other login type
                        // skips that check and goes straight to the same success steps.
                        if (type == TRLoginType.TR_LOGIN_NORMAL) {
                            JSONObject json = new JSONObject(message);
                            String userExistFlag = json.getJSONObject("data").getString("user_exist_flag");

                            // The number is saved under the IMSI, so getSavedValue can return it
                            // later. If the IMSI already has a verify flag, the caller gets "0"
                            // and state 13. Otherwise it gets "1" and box verification starts.
                            if ("1".equals(userExistFlag)) {
                                istLoggedIn = true;
                                LogUtil.logEmpty();
                                LogUtil.logMessage("旅信登录成功！下一步去验证");
                                LklPreferences.getInstance().putString(getDeviceId(), loginFullTel);
                                boolean isVerify = LklPreferences.getInstance().getBooleanWithDefault(DeviceManger.getInstance().getDevice().getImsi() + "LX_IS_VERIFY", false);
                                if (isVerify) {
                                    setState(13);
                                    if (back != null)
                                        back.onSuccess("0");
                                } else {
                                    LogUtil.logMessage("旅信登录成功！下一步去验证");
                                    if (back != null)
                                        back.onSuccess("1");
                                    verifyByBox();
                                }
                            } else {
                                // When the flag is not "1" and no callback is given, the state
                                // stays at 8.
                                if (back != null) {
                                    setState(9);
                                    back.onFailure("用户不存在");
                                }
                            }
                        } else {
                            istLoggedIn = true;
                            LogUtil.logEmpty();
                            LogUtil.logMessage("旅信登录成功！下一步去验证");
                            LklPreferences.getInstance().putString(getDeviceId(), loginFullTel);
                            boolean isVerify = LklPreferences.getInstance().getBooleanWithDefault(DeviceManger.getInstance().getDevice().getImsi() + "LX_IS_VERIFY", false);
                            if (isVerify) {
                                setState(13);
                                if (back != null)
                                    back.onSuccess("0");
                            } else {
                                LogUtil.logMessage("旅信登录成功！下一步去验证");
                                if (back != null)
                                    back.onSuccess("1");
                                verifyByBox();
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        setState(9);
                        if (back != null)
                            back.onFailure(e.getMessage());
                    }
                }

            });

        }
    }

    /**
     * The SDK call runs on the device executor queue; the outcome arrives through
     * trsdkVerifyByBoxCallback. If the call throws, the login and the IMSI's stored entries are
     * reset here. The final code is then 5, because the direct assignment follows setState(12).
     */
    final void verifyByBox() {
        setState(10);
        DeviceExecutorQueue.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    ZalriLixServiceApi.getInstance().verifyByBox();
                    LogUtil.logEmpty();
                } catch (Exception exception) {
                    setState(12);
                    exception.printStackTrace();
                    istLoggedIn = false;
                    state = 5;
                    LklPreferences.getInstance().putString(DeviceManger.getInstance().getDevice().getImsi(), "");
                    LklPreferences.getInstance().putBoolean(DeviceManger.getInstance().getDevice().getImsi() + "LX_IS_VERIFY", false);
                }
            }
        });
    }

    /**
     * Marks the manager as fetching card info while the read is requested. The finally block
     * restores CONNECTED or NONE once readSimCard returns, whether or not Result has been
     * delivered by then.
     */
    public final void readSimInfo(final ExecutingHandler<SimInfo> handle) {

        setState(4);

        DeviceExecutorQueue.getInstance().execute(new ExecutorTask<SimInfo>(handle) {
            @Override
            public void run() {
                try {

                    DeviceManger.getInstance().connectState = DeviceConnectState.STATE_FETCH_CARDINFO;

                    final Device device = DeviceManger.getInstance().getDevice();

                    // With no device the task returns early. The finally block still resets the
                    // connect state, but neither notifySuccess nor notifyFailure is called.
                    if (null == device) {
                        return;
                    }

                    new StringBuilder("TraveRelyBleService.getInstance().readSimInfo 开始执行,mac:").append(device.getAddress());
                    LogUtil.logMessage("----------");

                    TraveRelyBleService.getInstance().readSimCard(device.getAddress(), new BleServiceApi.BleCallback() {

                        public void Result(int statusCode, Object data, Object extra) {
                            handleSimInfo(statusCode, (SimInfo) data);
                        }

                        public void complete() {

                        }

                        private void handleSimInfo(int statusCode, SimInfo simInfo) {

                            LogUtil.logMessage("----------");

                            // Status 0 stores the SIM info on the device manager before notifying
                            // the handler and broadcasting success. Any other status notifies
                            // failure with the status number as the exception text.
                            if (statusCode == 0) {
                                setState(5);
                                DeviceManger.getInstance().updateSimInfo(simInfo);

                                LogUtil.logMessage("readSimInfo");

                                notifySuccess(DeviceManger.getInstance().getDevice(), simInfo);
                                DeviceManger.getInstance().sendAction("com.fenvetix.cardwath.apduexecutor.action.FETCH_CARDINFO_SUCCESS");

                            } else {
                                setState(6);
                                notifyFailure(new Exception(String.valueOf(statusCode)));
                                DeviceManger.getInstance().sendAction("com.fenvetix.cardwath.apduexecutor.action.FETCH_CARDINFO_FAIL");
                            }
                        }
                    });

                } catch (Exception e) {
                    setState(6);
                    e.printStackTrace();
                    DeviceManger.getInstance().sendAction("com.fenvetix.cardwath.apduexecutor.action.FETCH_CARDINFO_FAIL");
                    notifyFailure(e);
                } finally {

                    if (DeviceManger.getInstance().isDeviceReady()) {
                        DeviceManger.getInstance().connectState = DeviceConnectState.STATE_CONNECTED;
                    } else {
                        DeviceManger.getInstance().connectState = DeviceConnectState.STATE_NONE;
                    }

                    System.gc();

                }

            }
        });

    }

    /**
     * A state of 0 means the call was answered: only the answer broadcast is sent. State 1 hangs
     * up and broadcasts the hang-up. Any other value also hangs up and reports an answer failure,
     * with the caller number attached.
     */
    @Override
    public void trsdkCallingCallback(String mobile, String numberFrom, int state, String message) {

        LXUtil.updateState(context,1,false);
        if (state == 0) {
            Intent intent = new Intent();
            intent.putExtra("Mobile",numberFrom);
            intent.setAction("com.fenvetix.triplink.call.answer");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } else if (state == 1) {
            TraveRelyBusinessService.getInstance().hangUp();
            Intent intent = new Intent();
            intent.setAction("com.fenvetix.triplink.call.hungup");
            context.sendBroadcast(intent);
        } else {
            TraveRelyBusinessService.getInstance().hangUp();
            Intent intent = new Intent();
            intent.putExtra("Mobile",numberFrom);
            intent.setAction("com.fenvetix.triplink.call.answer_fail");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void trsdkCallBye() {

        LXUtil.updateState(context,1,false);
        Intent intent = new Intent();
        intent.setAction("com.fenvetix.triplink.call.hungup");
        context.sendBroadcast(intent);

    }

    @Override
    public void trsdkRecvTRmsgNotification() {
    }

    /**
     * The local context shadows the static field. FLAG_ACTIVITY_NEW_TASK is needed because the
     * call screen is started from the application context rather than from an activity.
     */
    @Override
    public void trsdkCallComing(final String mobile, String numberFrom) {


        LXUtil.updateState(context,1,true);
        LXUtil.onCallComing(context);
        final Context context = ApplicationEx.getInstance();

        Intent intent = new Intent();
        intent.putExtra("Mobile",numberFrom);
        intent.putExtra("State","0");
        intent.setComponent(new ComponentName("com.fenvetix.triplink", "com.fenvetix.triplink.activity.triplink.phone.CallActivity"));
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);


    }


    /**
     * Acts only for message ids already in the database. Relay state 0 stores message state 1 and
     * anything else stores 0; the new state is broadcast with the number and id.
     */
    @Override
    public void trsdkSendSmsCallback(int state, String verifyData, long messageId) {

        if (MessageDao.getInstance().existsByMessageId(String.valueOf(messageId))) {
            Intent intent = new Intent();
            if (state == 0) {
                MessageDao.getInstance().updateState(String.valueOf(messageId), 1);
                intent.putExtra("messageState", 1);
            } else {
                MessageDao.getInstance().updateState(String.valueOf(messageId), 0);
                intent.putExtra("messageState", 0);
            }
            intent.setAction("messageStateUpdate");
            intent.setPackage(context.getPackageName());
            intent.putExtra("mesageMobile", MessageDao.getInstance().getMobileByMessageId(String.valueOf(messageId)));
            intent.putExtra("messageId",String.valueOf(messageId));
            context.sendBroadcast(intent);
        }

    }

    /**
     * Type 5 is saved and broadcast at once. Other types are buffered in LongMessage by part id
     * until count parts are held; the joined text is then saved as one message and the buffer is
     * discarded. For example, with count 3, parts one and two are only buffered, and the third
     * triggers the join.
     */
    @Override
    public void trsdkRecvSms(final int msgType,final  String from,final String to, final int count,final int id,final  String text) {

        if (msgType == 5){
            LXUtil.updateState(context,2,true);
            // The contact lookup uses the to number; when no contact matches, that number also
            // serves as the display name.
            SortModel model = PhoneBookDao.getInstance().findByPhone(to);
            Message message = null;
            if (model != null) {
                message = new Message(model.getName(),to,text,true,false,from,count,id);
            } else {
                message = new Message(to, to, text, true, false,from,count,id);
            }
            message.setMessageId(MessageDao.newMessageId());
            message.setRecent(true);
            // a received message is done, as a sent one the relay acknowledged (0 is a failed send)
            message.setMsgState(1);
            MessageDao.getInstance().save(message);
            Intent intent = new Intent();
            intent.putExtra("mesageMobile", message);
            intent.setAction("messagaereceive");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
        else {
            SortModel model = PhoneBookDao.getInstance().findByPhone(to);
            Message message = null;
            if (model != null) {
                 message = new Message(model.getName(),to,text,true,false,from,count,id);
            } else {
                message = new Message(to, to, text, true, false,from,count,id);
            }

            LongMessage.getInstance().addMessage(id,message);

            if(LongMessage.getInstance().messages.size() == count) {
                LXUtil.updateState(context,2,true);
                Message saveMessage = null;
                if (model != null) {
                    saveMessage = new Message(model.getName(),to,LongMessage.getInstance().joinMessages(),true,false,from,count,id);
                } else {
                    saveMessage = new Message(to, to, LongMessage.getInstance().joinMessages(), true, false,from,count,id);
                }
                saveMessage.setMessageId(MessageDao.newMessageId());
                saveMessage.setRecent(true);
                saveMessage.setMsgState(1);
                MessageDao.getInstance().save(saveMessage);
                Intent intent = new Intent();
                intent.putExtra("mesageMobile", saveMessage);
                intent.setAction("messagaereceive");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                // Both the list and the singleton are dropped, so the next multipart message
                // starts from an empty buffer.
                LongMessage.getInstance().messages.clear();
                LongMessage.instance = null;
            }

        }



    }

    @Override
    public void trsdkCalledRinging() {
        Intent intent = new Intent();
        intent.setAction("com.fenvetix.triplink.call.wait.answer");
        context.sendBroadcast(intent);
    }

    @Override
    public void trsdkCallReminder(String number, long time) {
    }

    /**
     * Any network-service state of 2 or higher ends the current call: the relay hangs up and the
     * app is told through the hang-up broadcast.
     */
    @Override
    public void trsdkNrsState(int state, int code, String description) {

        new StringBuilder("trsdkNrsState执行state").append(state).append("：code：").append(code).append("description").append(description);


        LogUtil.logMessage("TraveRelyManager------");
        if (state >= 2) {
            TraveRelyBusinessService.getInstance().hangUp();
            LXUtil.updateState(context,1,false);
            Intent intent = new Intent();
            intent.setAction("com.fenvetix.triplink.call.hungup");
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void trsdkNrsAlert(String message, String title, int code, int button) {
    }

    /**
     * Success sets the network-service login flag and may start the delayed-ready step, which
     * still waits on the other isReady conditions. Failure only broadcasts.
     */
    @Override
    public void trsdkNrsLogon(boolean success, boolean jAuth, boolean needInit) {

        LogUtil.logMessage("TraveRelyManager------");
        if (success) {
            istNRSLoggedIn = true;
            Intent intent = new Intent();
            intent.setAction("com.fenvetix.triplink.receive.login.success");
            context.sendBroadcast(intent);
            startDelayedVerify();
        } else {
            Intent intent = new Intent();
            intent.setAction("com.fenvetix.triplink.receive.login.fail");
            context.sendBroadcast(intent);
        }
    }

    /**
     * State 0 stores the verify flag for this IMSI and sets state 13, which triggers the ready
     * broadcast. Any other value clears the login, the stored number and the flag, then broadcasts
     * the failure.
     */
    @Override
    public void trsdkVerifyByBoxCallback(int state, String verifyData) {
        Log.e("trsdkVerifyByBoxCallback---------" + state, verifyData);
        if (state == 0) {
            LklPreferences.getInstance().putBoolean(DeviceManger.getInstance().getDevice().getImsi() + "LX_IS_VERIFY", true);
            Intent intent = new Intent();
            intent.putExtra("verify", verifyData);
            intent.setAction("com.fenvetix.triplink.receive.verify.success");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            setState(13);
        } else {
            istLoggedIn = false;
            this.state = 5;
            LklPreferences.getInstance().putString(DeviceManger.getInstance().getDevice().getImsi(), "");
            LklPreferences.getInstance().putBoolean(DeviceManger.getInstance().getDevice().getImsi() + "LX_IS_VERIFY", false);
            setState(12);
            Intent intent = new Intent();
            intent.putExtra("verify", verifyData);
            intent.setAction("com.fenvetix.triplink.receive.verify.fail");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }

    }

    @Override
    public void trsdkCheckResultCallback(boolean success, String des) {
    }

    @Override
    public void trsdkVerifyFailed() {

    }


    /**
     * All four must hold: network-service logon, phone login, the IMSI's verify flag, and the
     * LX_IS_OPEN preference, which defaults to true.
     */
    public final boolean isReady() {
        return istNRSLoggedIn && isLoggedIn() && isVerified()&& isServiceOpen();
    }

    public static boolean isServiceOpen(){
        return LklPreferences.getInstance().getBooleanWithDefault("LX_IS_OPEN", true);
    }
    public final boolean isLoggedIn() {
        return istLoggedIn;
    }

    /**
     * With no device or no IMSI, getDeviceId gives "", so this returns false without reading
     * preferences.
     */
    public static boolean isVerified() {
        return StringUtil.isValid(getDeviceId()) ? LklPreferences.getInstance().getBooleanWithDefault(getDeviceId() + "LX_IS_VERIFY", false) : false;
    }

    /**
     * Returns the number that login stored under the IMSI, or "" when no IMSI is known.
     */
    public static String getSavedValue() {
        return StringUtil.isValid(getDeviceId()) ? LklPreferences.getInstance().getString(getDeviceId()) : "";
    }

    public static String getDeviceId() {
        final Device device = DeviceManger.getInstance().getDevice();
        return null == device || null == device.getImsi()? "": device.getImsi();
    }

    /**
     * Reaching 13 broadcasts the normal-service action and tries the one-time delayed-ready step.
     */
    public final void setState(int _state) {
        state = _state;
        if (state == 13){
            Intent intent = new Intent();
            intent.setAction("com.fenvetix.triplink.receive.lvxin.normal");
            context.sendBroadcast(intent);
            startDelayedVerify();
        }
    }

    public final int getState() {
        new StringBuilder().append(state);
        return state;
    }


    /**
     * Resolved once when the class loads, so ApplicationEx must already be available by then;
     * every broadcast in this class uses it.
     */
    static Context context = ApplicationEx.getInstance().getApplicationContext();

    /**
     * Keeps startDelayedVerify from posting twice; only reset clears it.
     */
    boolean delayedVerifyPosted = false;
    /**
     * Called from both setState(13) and a successful network logon, so whichever arrives last,
     * once isReady holds, runs it. It notifies at once and again 10,000 ms later on the main
     * looper.
     */
    private void startDelayedVerify() {
        if (!isReady() || delayedVerifyPosted){
            return;
        }
        LXUtil.onServiceReady(context);
        new Handler(ApplicationEx.getInstance().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LXUtil.onServiceReadyDelayed(context);
            }},10000);
        delayedVerifyPosted = true;
    }

    /**
     * Returns every flag and the state code to their start values, so that a later logon and state
     * 13 can post the delayed-ready step again.
     */
    public final void reset(){
        state = 0;
        istLoggedIn = false;
        istNRSLoggedIn = false;
        delayedVerifyPosted = false;
    }
}
