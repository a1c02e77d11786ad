/*
 * Handles the TCP reconnect response (message id 22) carried in a StatusMessage. Code 0 marks the
 * link connected and then takes one path. After a push wake-up it clears both push flags and runs
 * PowerOnAction. Otherwise it reloads the registered flag from preferences and either starts box
 * verification or registration, or, if already registered, reports a successful logon. A nonzero
 * code reports state 2 with code 22.
 */
package com.zalrilix.sdk.nrs.nr.b.tcp;

import com.zalrilix.sdk.glms.SDK.ZalriLixAPINew;
import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.action.CallStarter;
import com.zalrilix.sdk.nrs.nr.notice.PowerOnAction;
import com.zalrilix.sdk.nrs.nr.constant.Constant;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.msg.StatusMessage;
import com.zalrilix.sdk.util.SpUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

/**
 * TCP重连响应
 */
public class TcpReconnectResponseAction extends BaseAction {
    private static final String TAG = TcpReconnectResponseAction.class
            .getName();
    private int msgType = 22;

    @Override
    public int getMsgId() {
        return msgType;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender,
                                ActionContext context) {
        LogUtil.i(TAG, "Recv AGENT_APP_TCP_RSP");
        StatusMessage statusMessage = new StatusMessage(data);
        if (statusMessage.getCode() == 0) {
            TRLog.log("4", "NtoA001");
            TRLog.log("APP-NRS", "TCP重连成功");
            NRController.getInstance().nrConnected = true;
            //push拉起时,tcp重连成功后发送powerOnInd
            if (Constant.isPush) {
                TRLog.log("4", "个推push拉起，将发送powerOnInd消息，等待服务器指示");
                // Cleared before PowerOnAction runs, so a later reconnect takes the normal
                // registration path.
                Constant.isPush = false;
                Constant.isNewLoad = false;
                new PowerOnAction().handle(null, sender, context);
                // Returns early without setFinished, unlike the other paths.
                return context;
            }
            NRController.getInstance().nrRegistered = SpUtil.getNRRegFlag(NRController.getInstance().getAppContext());
            if (!NRController.getInstance().nrRegistered) {
                // When not registered, speaker mode chooses between box verification and a fresh
                // register request.
                if (CallStarter.speakerEnabled) {
                    //表示是在蓝牙盒子验证状态下进行的注册，需要蓝牙盒子验证
                    NRController.getInstance().startVerifyByBox();
                } else {
                    TRLog.log("4", "重连成功,不是在盒子内验证,且非注册,发注册消息");
                    NRController.getInstance().startRegister();
                }
            } else {
                ZalriLixAPINew.auth_UMC_BossSP(null, true, false);
                SdkListenerManager.getInstance().trsdkNrsLogon(true, false, false);//返回注册信息给应用层
                SdkListenerManager.getInstance().trsdkNrsState(1, 0, "success");//返回注册成功信息给应用层
            }
        } else {
            LogUtil.i("TCP重连失败", "error");
            SdkListenerManager.getInstance().trsdkNrsState(2, 22, "TCP流出错");//返回注册失败信息给应用层
        }
        // Reached on both success and failure, but not after the push wake-up path.
        setFinished(true);
        return context;
    }
}
