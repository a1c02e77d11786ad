/*
 * Handles message id 0x124. It sets the shared Constant.isPush flag, then either starts
 * registration or reconnects the sender, depending on Constant.isNewLoad.
 */
package com.zalrilix.sdk.nrs.nr.notice;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.constant.Constant;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;

import tr.mivetra.zalrilix.TRLog;

public class GetuiIndAction extends BaseAction {
    private static final String TAG = GetuiIndAction.class.getName();
    private int code = 0x124;

    @Override
    public int getMsgId() {
        return this.code;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender, ActionContext context) {
        LogUtil.i(TAG,"AppGetuiIndAction");
        Constant.isPush = true;

        // isNewLoad is cleared before registering. Only the first such message after the flag is
        // set starts registration; later ones just reconnect.
        if(Constant.isNewLoad) {
            TRLog.log("4",  "isNewLoad==true,发起登网注册");
            Constant.isNewLoad = false;
            NRController.getInstance().startRegister();

        }else{
            TRLog.log("4", "isNewLoad==false 断开tcp，重新连");
            sender.reconnect();
        }

        return context;
    }
}
