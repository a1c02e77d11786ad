/*
 * Handles message id 0x42, the result of the hardware-info exchange. The data is parsed as a
 * ResultMsg, success is recorded in the controller's shared verifyByBox flag, and the payload is
 * passed with the user's stored Bluetooth MAC to ServiceDelegate.enableEncrypt. The outcome of
 * that call arrives later in HwSecretCallback, which holds this action and the app context.
 */
package com.zalrilix.sdk.nrs.nr.action.hardware;

import android.content.Context;

import bluetooth.le.lib.delegate.ServiceDelegate;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.msg.ResultMsg;
import com.zalrilix.sdk.nrs.nr.util.ByteUtil;
import com.zalrilix.sdk.util.SpUtil;

import tr.mivetra.zalrilix.TRLog;

public class HwInfoRspAction extends BaseAction {
    private static final String TAG = HwInfoRspAction.class.getName();
    private int code = 0x42;

    @Override
    public int getMsgId() {
        return this.code;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender, ActionContext context) {
        LogUtil.i(TAG, "R AGENT_APP_HW_INFO_RSP=");

        ResultMsg msg = new ResultMsg(data);

        Context appContext = NRController.getInstance().getAppContext();

        String mac = SpUtil.getBtMac(appContext, NRController.getInstance().getUserName());


        // Success and failure both go on to enableEncrypt below; only the verifyByBox value and
        // the log line differ between the two branches.
        if(msg.isSuccess()){
            LogUtil.i(4, "NtoA016,1,%s",ByteUtil.toHexString(msg.getPayload()));
            NRController.getInstance().verifyByBox = true;
            TRLog.log("4","NtoA016,%s",ByteUtil.toHexString(msg.getPayload()));
        }else{
            TRLog.log("4","NtoA016,%d",0);
            NRController.getInstance().verifyByBox = false;
        }

        ServiceDelegate.enableEncrypt(mac, msg.getPayload(), new HwSecretCallback(this, appContext));


        // The action is marked finished as soon as encryption is requested, without waiting for
        // HwSecretCallback to report back.
        this.setFinished(Boolean.valueOf(true));
        return context;
    }
}
