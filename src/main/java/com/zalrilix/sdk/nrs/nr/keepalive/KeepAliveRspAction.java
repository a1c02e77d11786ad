/*
 * Handles the keep-alive response. It builds a DigestReply from the received bytes, logs the
 * receipt and flags itself finished with setFinished(true), returning the context unchanged
 * without sending anything back.
 */
package com.zalrilix.sdk.nrs.nr.keepalive;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.msg.DigestReply;

import tr.mivetra.zalrilix.TRLog;

public class KeepAliveRspAction extends BaseAction {
    private static final String TAG = KeepAliveRspAction.class.getName();
    private int actionCode = 36;

    @Override
    public int getMsgId() {
        return actionCode;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender msgSender, ActionContext actionContext) {
        LogUtil.i(TAG, "AgtAppKeepAliveRspAction");
        new DigestReply(data);
        TRLog.log("4", "NtoA002");
        setFinished(true);
        return actionContext;
    }
}
