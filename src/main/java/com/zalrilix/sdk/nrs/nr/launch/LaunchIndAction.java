/*
 * Answers the launch indication by sending a token message built from the controller's current
 * user name, then returns the context untouched. It does not call setFinished, and it reports a
 * ten-second timeout through getTimeout.
 */
package com.zalrilix.sdk.nrs.nr.launch;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.msg.TokenMsg;

import tr.mivetra.zalrilix.TRLog;

public class LaunchIndAction extends BaseAction {
    private static final String TAG = LaunchIndAction.class.getName();
    private int actionCode = 24;
    /**
     * Ten seconds expressed in milliseconds, returned as is by getTimeout.
     */
    private int timeoutMillis = 10*1000;

    @Override
    public int getMsgId() {
        return actionCode;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender msgSender, ActionContext actionContext) {
        LogUtil.i(TAG, "AgtAppLauIndAction");
        TRLog.log("4", "NtoA013");
        TokenMsg msg = new TokenMsg(NRController.getInstance().getUserName());
        TRLog.log("4", "AtoN012");
        msgSender.send(msg.toBytes());
        return actionContext;
    }

    @Override
    public int getTimeout() {
        return timeoutMillis;
    }
}
