/*
 * Handles message id 0x1b. It logs the key character parsed from the data as a SignalRequest, then
 * forwards the same bytes through the sender and returns the context unchanged.
 */
package com.zalrilix.sdk.nrs.nr.notice;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.msg.SignalRequest;

import tr.mivetra.zalrilix.TRLog;

//把拨号按键转发给服务器
public class DtmfIndAction extends BaseAction {
    private static final String TAG = DtmfIndAction.class.getName();
    private int code = 0x1b;

    @Override
    public int getMsgId() {
        return code;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender, ActionContext context) {
        LogUtil.i(TAG,"AppAgtDtmfIndAction");

        TRLog.log("4","AtoN027,%c", new SignalRequest(data).signalChar);
        TRLog.log("APP-NRS","继续拨号，%c",new SignalRequest(data).signalChar);
        // The received bytes are relayed exactly as they came, not rebuilt from the parsed
        // request.
        sender.send(data);
        return context;
    }
}
