/*
 * Handles message id 0x43 by sending a QueryMsg for the current user through the sender. The
 * received data is not read, and the context is returned unchanged.
 */
package com.zalrilix.sdk.nrs.nr.notice;

import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.msg.QueryMsg;

import tr.mivetra.zalrilix.TRLog;

public class PowerOnAction extends BaseAction {
    private static final String TAG = PowerOnAction.class.getName();
    private int code = 0x43;

    @Override
    public int getMsgId() {
        return this.code;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender, ActionContext context) {
        TRLog.log("4","AtoN017");
        TRLog.log("APP-NRS","告知服务器等待注册指示");
        sender.send(new QueryMsg(NRController.getInstance().getUserName()).toBytes());
        return context;
    }
}
