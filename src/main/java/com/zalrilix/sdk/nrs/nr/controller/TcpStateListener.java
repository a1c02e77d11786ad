/*
 * Bridges TCP socket events into NRService. onConnected records the network type and queues
 * command 21 on the CmdHandler. onDisconnected clears nrConnected, reports state 2 to the SDK
 * listeners and starts NRService again. onMessage forwards intent-0 packets to the CmdHandler,
 * except id 11 when the controller's TCP type is 1 or 2, and for intent 1 schedules the service to
 * stop.
 */
package com.zalrilix.sdk.nrs.nr.controller;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.util.NetUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

class TcpStateListener implements MessageSender.MessageCallback {
    final NRService service;

    TcpStateListener(NRService service) {
        this.service = service;
    }

    /**
     * TCP 连接成功回调
     */
    @Override
    public void onConnected() {
        // NetStateReceiver later compares against this value to decide whether to restart the
        // service.
        service.netType = NetUtil.getNetType(service.getApplicationContext());
        TRLog.log("4", "TCP connect success! netType:%d", service.netType);
        service.cmdHandler.sendCmdMessage(21, null);
    }

    /**
     * TCP 连接断开回调
     */
    @Override
    public void onDisconnected() {
        LogUtil.w("NRService", "TCP disconnected!");
        TRLog.log("4", "TCP disconnected!");
        NRController.getInstance().nrConnected = false;
        SdkListenerManager.getInstance().trsdkNrsState(2, 1, "TCP Socket断开");
        NRUtil.startNRService(NRController.getInstance().getAppContext());
    }

    /**
     * TCP 收到报文时回调
     */
    @Override
    public void onMessage(int msgId, byte[] data, final int intent) {
        // Intent values other than 0 and 1 are ignored.
        switch (intent) {
            case 0:
                // With TCP type 2, msgId 11 is only logged and msgId 12 is forwarded; type 1
                // behaves the same but logs through LogUtil; any other type forwards everything.
                if (NRController.getInstance().getTcpType() == 2) {
                    if (msgId == 11) {
                        TRLog.log("NRService", "拦截掉了 + msgid:" + msgId, 0);
                    } else {
                        service.cmdHandler.sendCmdMessage(msgId, data);
                    }
                } else if (NRController.getInstance().getTcpType() == 1) {
                    if (msgId == 11) {
                        LogUtil.d("NRService", "拦截掉了 + msgid:" + msgId, 0);
                    } else {
                        service.cmdHandler.sendCmdMessage(msgId, data);
                    }
                } else {
                    service.cmdHandler.sendCmdMessage(msgId, data);
                }
                break;
            case 1:
                // Posting on cmdHandler delays stopSelf by three seconds and runs it on the
                // handler's looper.
                service.cmdHandler.postDelayed(new StopServiceTask(this), 3000L);
                break;
            default:
                break;
        }
    }
}
