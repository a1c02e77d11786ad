package com.zalrilix.sdk.nrs.nr.controller;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrilix.sdk.glms.SDK.ReleaseConfig;
import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.CallStarter;
import com.zalrilix.sdk.nrs.nr.events.AuthErrorEvent;
import com.zalrilix.sdk.nrs.nr.events.ResetTcpEvent;
import com.zalrilix.sdk.nrs.nr.msg.DataBlobMsg;
import com.zalrilix.sdk.nrs.nr.msg.PairRequest;
import com.zalrilix.sdk.util.SpUtil;

import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

/**
 * Owns the TCP link to the NR relay. A start without MSG_ID opens the link; a start with MSG_ID
 * turns it into a CmdHandler command: most ids go through as they are (with MSG as the data),
 * 275 hangs up (command 10), 277 builds the call request (5), 769 the SMS (57), 0 asks for a
 * location fix and 282/283 mute and unmute the microphone. Stopping the service closes the link.
 */
public class NRService extends Service {
    private static final String TAG = "NRService";

    int netType;
    CmdHandler cmdHandler;
    Handler handler;
    LocationTracker locationTracker;
    private MessageSender sender;
    private NetStateReceiver netStateReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        sender = new MessageSender(new TcpStateListener(this));
        cmdHandler = new CmdHandler(Looper.getMainLooper(), sender, this);
        locationTracker = LocationTracker.getInstance(getApplicationContext());
        netStateReceiver = new NetStateReceiver(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(netStateReceiver, filter);
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey("MSG_ID")) {
            connect();
        } else {
            command(extras.getInt("MSG_ID"), extras);
        }
        return START_STICKY;
    }

    private void connect() {
        if (sender.isStarted()) {
            return;
        }
        Context ctx = getApplicationContext();
        String host = SpUtil.getNRFemtoIp(ctx, NRController.getInstance().getUserName());
        if (TextUtils.isEmpty(host)) {
            host = ReleaseConfig.getNrHost();
        }
        if (TextUtils.isEmpty(host)) {
            TRLog.log("4", "NR relay address not set");
            return;
        }
        sender.connect(host, ReleaseConfig.getNrPort());
    }

    private void command(int msgId, Bundle extras) {
        TRLog.log("4", "NRService MSG_ID:%d", msgId);
        switch (msgId) {
            case 0:
                locationTracker.requestLocation();
                break;
            case 275:
                cmdHandler.sendCmdMessage(10, null);
                break;
            case 277:
                cmdHandler.sendCmdMessage(5, new PairRequest(extras.getString("MSG_STR"),
                        extras.getString("MSG_STR2")).buildPacket());
                break;
            case 282:
            case 283:
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setMicrophoneMute(msgId == 282);
                break;
            case 769:
                CallStarter.callTimestamp = extras.getLong("MSG_LONG");
                String text = extras.getString("MSG_MESSAGE");
                byte[] content = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_16BE);
                cmdHandler.sendCmdMessage(57, new DataBlobMsg(extras.getString("MSG_STR"),
                        extras.getString("MSG_STR2"), content).toBytes());
                break;
            default:
                cmdHandler.sendCmdMessage(msgId, extras.getByteArray("MSG"));
                break;
        }
    }

    /**
     * Every minute while the link is up, a keepalive (35) goes to the relay.
     */
    void onTimeTick() {
        if (NRController.getInstance().nrConnected) {
            cmdHandler.sendCmdMessage(35, null);
        }
    }

    @Subscribe
    public void onResetTcp(ResetTcpEvent event) {
        LogUtil.w(TAG, "relay silent, TCP reset");
        NRController.getInstance().nrConnected = false;
        SdkListenerManager.getInstance().trsdkNrsState(2, 1, "TCP超时");
        NRUtil.startNRService(NRController.getInstance().getAppContext());
    }

    @Subscribe
    public void onAuthError(AuthErrorEvent event) {
        SdkListenerManager.getInstance().trsdkVerifyFailed();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(cmdHandler);
        unregisterReceiver(netStateReceiver);
        handler.removeCallbacksAndMessages(null);
        cmdHandler.removeCallbacksAndMessages(null);
        sender.close();
        NRController.getInstance().nrConnected = false;
        super.onDestroy();
    }
}
