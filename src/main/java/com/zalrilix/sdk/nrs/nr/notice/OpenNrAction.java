/*
 * Handles message id 0x11D by sending a SessionMsg for the current user with fields 0 and 1. It
 * pairs with CloseNrAction, which sends 0 and 0, but it changes no local flags.
 */
package com.zalrilix.sdk.nrs.nr.notice;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.msg.SessionMsg;

import tr.mivetra.zalrilix.TRLog;

public class OpenNrAction extends BaseAction {
    private static String TAG = OpenNrAction.class.getName();
    private int code = 0x11D;

    @Override
    public int getMsgId() {
        return this.code;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender, ActionContext context) {
        LogUtil.i(TAG, "Recv APP_OPEN_NR[0x%02X]");
        TRLog.log("4","AtoN015,1");
        sender.send(new SessionMsg(NRController.getInstance().getUserName(),
                0, 1).toBytes());
        return context;
    }
}
