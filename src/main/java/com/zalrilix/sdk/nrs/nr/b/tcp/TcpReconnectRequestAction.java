/*
 * Starts a TCP reconnect as message id 21 by sending a KeyInfoMsg built from the user name, the
 * current network type and the phone IP. The action does not finish itself;
 * TcpReconnectResponseAction does that.
 */
package com.zalrilix.sdk.nrs.nr.b.tcp;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.events.ResetTcpEvent;
import com.zalrilix.sdk.nrs.nr.msg.KeyInfoMsg;
import com.zalrilix.sdk.util.NetUtil;

import org.greenrobot.eventbus.EventBus;

import tr.mivetra.zalrilix.TRLog;

/**
 * TCP重连请求
 */
public class TcpReconnectRequestAction extends BaseAction {
    private static final String TAG = TcpReconnectRequestAction.class.getName();
    private int msgType = 21;

    @Override
    public int getMsgId() {
        return msgType;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender, ActionContext context) {
        LogUtil.i(TAG, "AppAgtTcpReconnAction");
        int netType = NetUtil.getNetType(NRController.getInstance().getAppContext());
        TRLog.log("4", "AtoN001,%d", netType);
        TRLog.log("APP-NRS", "发起TCP重连请求,%d", netType);
        KeyInfoMsg keyInfo = new KeyInfoMsg(NRController.getInstance().getUserName(), netType, NetUtil.getPhoneIp());
        sender.send(keyInfo.toBytes());
        return context;
    }


    @Override
    public int getTimeout() {
        // Ten seconds, in milliseconds.
        return 10000;
    }

    @Override
    public boolean checkFinishTask() {
        // Posts a ResetTcpEvent on the default EventBus on every call and returns true. Unlike the
        // SMS request, it does not call the base check.
        EventBus.getDefault().post(new ResetTcpEvent());
        return true;
    }
}
