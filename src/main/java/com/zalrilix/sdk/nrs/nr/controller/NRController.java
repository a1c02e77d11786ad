/*
 * Process-wide holder of the NR session: identity and credentials, SIM and network codes,
 * connection flags, and entry points that start, stop or message NRService through NRUtil. init
 * must run first. It builds the single instance from stored preferences and starts a log thread;
 * getInstance returns null until then. Calls and SMS made before registration trigger
 * startRegister and are retried once by CallStartTask or SmsSendTask, 1200 ms later on the main
 * looper. The public flags are also written by other classes, such as TcpStateListener.
 */
package com.zalrilix.sdk.nrs.nr.controller;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrilix.sdk.db.ZalrilixMessageDBHelper;
import com.zalrilix.sdk.glms.SDK.ZalriLixAPI;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.TRLoginType;
import com.zalrilix.sdk.glms.response.TraMessage;
import com.zalrilix.sdk.log.LOGManager;
import com.zalrilix.sdk.log.LogHandler;
import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.CallStarter;
import com.zalrilix.sdk.nrs.nr.constant.Constant;
import com.zalrilix.sdk.nrs.nr.msg.SignalRequest;
import com.zalrilix.sdk.util.AESUtils;
import com.zalrilix.sdk.util.DeviceInfo;
import com.zalrilix.sdk.util.PreferencesUtil;
import com.zalrilix.sdk.util.SpUtil;
import com.zalrilix.sdk.util.TimeUtil;

import tr.mivetra.zalrilix.TRLog;

public class NRController {
    private static final String TAG = NRController.class.getName();
    public static NRController sInstance;
    private LogHandler logHandler;

    private String accountId;
    private String phoneNumber;

    private String sessionToken;
    private String ticket;
    private String sessionKey;

    Context appContext;
    private String userName;

    /**
     * Mirrored to SpUtil by setTcpType. When it is 1 or 2, TcpStateListener drops incoming message
     * id 11.
     */
    private int tcpType = 0;
    private Handler mainHandler;
    private int sceneType = 0;

    /**
     * Cleared by TcpStateListener on disconnect. The intent start tasks and startServiceIfNeeded
     * read it.
     */
    public boolean nrConnected = false;
    /**
     * Refreshed from SpUtil only in startCall; sendSms uses whatever value it holds at that
     * moment.
     */
    public boolean nrRegistered = false;
    public boolean verifyByBox = false;
    public boolean autoAuthEnabled;
    public boolean inForeground;

    public String longPassword;
    public String regCode;
    /**
     * Only the default until loadPreferences overwrites it with SpUtil.getCC.
     */
    public String countryCode = "+86";

    public String simMcc;
    public String simMnc;
    public String netMcc;
    public String netMnc;
    /**
     * Set by loadSimInfo; 0 until that runs.
     */
    public int roamingFlag;

    private NRController(Context con) {
        appContext = con;
        loadPreferences();
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public String getPhoneNumber() {
        return TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber;
    }

    /**
     * Created on first use and bound to the main looper, so the delayed call and SMS retries run
     * on the UI thread.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * loadPreferences fills the field from SpUtil.getUserName first, so SpUtil.getSdkUserName is
     * read only when that returned null.
     */
    public String getUserName() {
        if (userName == null) {
            userName = SpUtil.getSdkUserName(appContext);
        }
        return userName;
    }

    /**
     * Also persisted, so a later getUserName after a restart can find it under the SDK key.
     */
    public void setUserName(String name) {
        this.userName = name;
        SpUtil.setSdkUserName(name, appContext);
    }

    public void setLongPassword(String p) {
        this.longPassword = p;
    }

    public boolean hasLongPassword() {
        return longPassword != null && !longPassword.isEmpty();
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    public String getSimMcc() {
        return this.simMcc;
    }

    public String getSimMnc() {
        return this.simMnc;
    }

    public int getRoamingFlag() {
        return this.roamingFlag;
    }

    /**
     * Only the first call builds the instance and keeps its context. Every call still creates and
     * initializes a new HttpConnector and rewrites the default alert preferences.
     */
    public static NRController init(Context con) {
        if (sInstance == null) {
            sInstance = new NRController(con);
        }
        HttpConnector httpConnector = new HttpConnector();
        httpConnector.initConnectors();
        setDefaultAlertConfig(con);

        return sInstance;
    }

    public static NRController getInstance() {
        return sInstance;
    }

    /**
     * The LogHandler runs on its own HandlerThread; writeLog queues text to it as message type 1.
     */
    private void loadPreferences() {
        countryCode = SpUtil.getCC(appContext);
        userName = SpUtil.getUserName(appContext);
        longPassword = SpUtil.getLongPswd(appContext);
        HandlerThread mLogThread = new HandlerThread("mLogThread");
        mLogThread.start();
        logHandler = new LogHandler(mLogThread.getLooper(), appContext);
    }

    public void writeLog(String str) {
        logHandler.procMsg(1, str);
    }

    public void loadSimInfo() {
        // appContext is cast to Application, so init must be given the application object.
        DeviceInfo deviceInfo = DeviceInfo.getInstance((Application) appContext);
        simMcc = deviceInfo.sim_mcc;
        simMnc = deviceInfo.sim_mnc;
        LOGManager.d("deviceInfo sim_mcc,mnc=" + simMcc + "," + simMnc);
        netMcc = deviceInfo.net_mcc;
        netMnc = deviceInfo.net_mnc;
        LOGManager.d("deviceInfo net_mcc,mnc=" + netMcc + "," + netMnc);
        // Roaming is 1 only when both MCCs are non-empty and differ. For example, SIM 460 on
        // network 454 gives 1; an empty network MCC or two equal MCCs give 0.
        if (simMcc != null && !simMcc.equals("") && netMcc != null && !netMcc.equals("") && !simMcc.equals(netMcc)) {
            roamingFlag = 1;
        } else {
            roamingFlag = 0;
        }
    }

    /**
     * When not registered, it starts registration and retries the call once after 1200 ms without
     * checking registration again.
     */
    public void startCall(final Context context, final String src, final String dst) {
        nrRegistered = SpUtil.getNRRegFlag(appContext);
        if (!nrRegistered) {//若没注册先注册, 后callingreq
            TRLog.log("4", "用户还未注册登网,稍后再发callingreq");
            startRegister();
            getMainHandler().postDelayed(new CallStartTask(this, context, src, dst), 1200);
        } else {
            NRUtil.startNRServiceForCall(context, 277, src, dst);
        }
    }

    /**
     * Unlike startCall, this does not re-read the registration flag from SpUtil before deciding.
     */
    public void sendSms(final String data, final String from, final String to, final long id) {
        if (!nrRegistered) {//若没注册先注册, 后sendmssreq
            TRLog.log("4", "用户还未注册登网,稍后再发sendmssreq");
            startRegister();
            getMainHandler().postDelayed(new SmsSendTask(this, data, from, to, id), 1200);
        } else {
            NRUtil.startNRServiceForSms(getAppContext().getApplicationContext(), 769, data, from, to, id);
        }
    }

    public void startNRServiceInit(Context context) {
        NRUtil.startNRService(context, 274);
    }

    public void startNRServiceStatus(Context context) {
        NRUtil.startNRService(context, 275);
    }

    /**
     * 通知NRService登录类型
     *
     * @param context   应用上下文
     * @param loginType 登录状态类型
     */
    public void sendLoginMessage(Context context, char loginType) {
        // The user name and login type go to NRService as a packet with code 27.
        NRUtil.startNRService(context, 27, new SignalRequest(getUserName(), loginType).buildPacket());
    }

    /**
     * Start NRService if needed.
     */
    public void startServiceIfNeeded(Context context) {
        // NR Service is disconnected, so re-connect it.
        if (SpUtil.getNRService(NRController.getInstance().getAppContext(), NRController.getInstance().getUserName()) == 1) {
            if (!NRController.getInstance().nrConnected) {
                NRUtil.startNRService(context);
            }

            TRLog.log("4", "进去前台,服务未建立,启动NRService");
            if (TextUtils.isEmpty(SpUtil.getBtAddr(NRController.getInstance().getAppContext(), NRController.getInstance().getUserName()))) {
                Constant.isNRSwitchOn = false;
            }
        }
    }

    /**
     * Start NRService, and start login to network mobile.
     */
    public void startRegisterWithType(TRLoginType loginType) {
        LogUtil.i(TAG, "startRegister");
        CallStarter.speakerEnabled = false;
        CallStarter.callerNumber = "";
        NRUtil.startNRService(appContext, 1);
    }

    /**
     * Clears CallStarter's speaker flag and caller number before starting NRService with code 1,
     * so no call settings left from a box login carry over.
     */
    public void startRegister() {
        CallStarter.speakerEnabled = false;
        CallStarter.callerNumber = "";
        LogUtil.i(TAG, "startRegister");
        NRUtil.startNRService(appContext, 1);
    }

    /**
     * 通过盒子验证身份登录
     */
    public void startVerifyByBox() {
        LogUtil.i(TAG, "startVerifyByBox");
        TRLog.log("4", "用户通过盒子验证身份登录");
        CallStarter.speakerEnabled = true;
        CallStarter.callerNumber = "";
        NRUtil.startNRService(appContext, 1);
        SpUtil.setBoxLogin(appContext, 1);
    }

    /**
     * Enable NR service for switch on.
     */
    public void enableNRSwitch() {
        SpUtil.setfirstConnect(0, NRController.getInstance().getAppContext(), NRController.getInstance().getUserName());
        Constant.isNRSwitchOn = true;
        NRUtil.startNRService(getAppContext().getApplicationContext(), 285);
        startRegister();
    }

    /**
     * Disable NR service for switch off.
     */
    public void disableNRSwitch() {
        Constant.isNRSwitchOn = false;
        NRUtil.stopNRService();
    }


    /**
     * 保存收到的短信并通知应用层
     */
    public void saveReceivedMessage(String data, final String from) {
        //保存信息
        TraMessage msg = new TraMessage();
        msg.setFrom(from);
        msg.setContent(AESUtils.getEntryString(data));
        msg.setMsg_type(2);
        msg.setNick_name(from);
        msg.setTime(TimeUtil.getDateString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        ZalrilixMessageDBHelper.getInstance().addMessage(msg);
        Intent mIntent = new Intent();
        mIntent.setAction("com.zalrilix.v2.receiver.getMessage");
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        mIntent.putExtras(bundle);
        getInstance().getAppContext().sendBroadcast(mIntent);
        ZalriLixAPI.sendMainTabMsgCount(1);
    }

    /**
     * 设置来电默认提醒方式(震动+声音)
     */
    private static void setDefaultAlertConfig(Context con) {
        PreferencesUtil.setSharedPreferences(con, "alert_config", "call_voice_onoff", true);
        PreferencesUtil.setSharedPreferences(con, "alert_config", "call_vabration_onoff", true);
    }

    // 等待500ms后检查是否在前台, 需要时重新鉴权
    public void startDelayedAuth() {
        try {
            Thread.sleep(500);
            (new ForegroundAuthThread(this)).start();
        } catch (Exception e) {
        }
    }

    /**
     * Persisted as well as kept in memory, so the value is available through SpUtil too.
     */
    public void setTcpType(int tcpType) {
        this.tcpType = tcpType;

        SpUtil.setTcpType(appContext, tcpType);
    }

    public int getTcpType() {
        return tcpType;
    }

    public void startNRServiceDefault() {

        NRUtil.startNRService(appContext, 0);
    }

}
