/*
 * Handles message id 0x28, the server's demand to register again. Listeners are told state 5, the
 * in-memory and stored registered flags are cleared, and registration is restarted through the
 * controller.
 */
package com.zalrilix.sdk.nrs.nr.notice;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.util.SpUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

/**
 * 服务器通知app用户需要重新注册
 *
 *     app      ------------------    server
 *   收到 : AGENT_APP_NEED_REG_IN
 *
 */
public class NeedRegInAction extends BaseAction{
    private static final String TAG = NeedRegInAction.class.getName();
    private int code = 0x28;

    @Override
    public int getMsgId() {
        return code;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender, ActionContext context) {
        LogUtil.i(TAG,"Rece AGENT_APP_NEED_REG_IN=");


        //服务器要求app重新注册
        TRLog.log("4","NtoA014");
        SdkListenerManager.getInstance().trsdkNrsState(5,1,"重新登录");
        NRController.getInstance().nrRegistered = false;
        SpUtil.setNRRegistedFlag(NRController.getInstance().getAppContext(),false);
        // Registration restarts only after both registered flags are cleared. verifyByBox is left
        // as it is, unlike in InnerResetAction and CloseNrAction.
        NRController.getInstance().startRegister();

        return context;
    }
}
