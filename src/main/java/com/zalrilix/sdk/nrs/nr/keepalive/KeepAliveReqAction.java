/*
 * Handles the keep-alive request message. When the controller reports a live connection, it
 * answers with a terminal-info message carrying the user name, network type and mobile traffic.
 * Otherwise it stops the service and hands back null. A five-second timeout and a finish check
 * that posts a ResetTcpEvent complete its contract with the base action.
 */
package com.zalrilix.sdk.nrs.nr.keepalive;

import android.content.Context;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.controller.NRUtil;
import com.zalrilix.sdk.nrs.nr.events.ResetTcpEvent;
import com.zalrilix.sdk.nrs.nr.msg.TerminalInfoMsg;
import com.zalrilix.sdk.util.NetUtil;

import org.greenrobot.eventbus.EventBus;

import tr.mivetra.zalrilix.TRLog;

public class KeepAliveReqAction extends BaseAction {
    private static final String TAG = KeepAliveReqAction.class.getName();
    private int actionCode = 35;

    @Override
    public int getMsgId() {
        return actionCode;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender msgSender, ActionContext actionContext) {
        LogUtil.i(TAG, "AppAgtKeepAliveReq");
        // The connection flag is read from the shared controller singleton; on a dropped link no
        // reply is sent and the caller gets null instead of its context.
        if (!NRController.getInstance().nrConnected) {
            NRUtil.stopNRService();
            LogUtil.e(TAG, "TCP is not connected");
            actionContext = null;
        } else {
            final Context context = NRController.getInstance().getAppContext();
            int netType = NetUtil.getNetType(context);
            // Total mobile bytes become whole KiB by long division before the int cast, so
            // 3,146,000 bytes gives 3072.
            int MB = (int) (NetUtil.getMobileTtlBytes() / 1024);
            TerminalInfoMsg alive = new TerminalInfoMsg(NRController.getInstance().getUserName(), netType, MB, 0);
            msgSender.send(alive.toBytes());
            TRLog.log("4", "AtoN002,%d", netType);
        }
        return actionContext;
    }

    @Override
    public int getTimeout() {
        return 5 * 1000;
    }

    @Override
    public boolean checkFinishTask() {
        // Posts on the default EventBus and returns true in every case.
        EventBus.getDefault().post(new ResetTcpEvent());
        return true;
    }
}
