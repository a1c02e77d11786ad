/*
 * Handles the register response (message id 2) by parsing it as a ConfigResponse and reporting the
 * outcome. A nonzero type reports state 2 with code 53 and a failed logon. Type 0 sets the
 * per-user first-connect flag to 1 if it was 0 and marks the controller and preferences as
 * registered. It then either starts the NR service with 52 in speaker mode or reports a successful
 * logon and state 1 with code 0. The action is finished on every path.
 */
package com.zalrilix.sdk.nrs.nr.b.register;

import com.zalrilix.sdk.glms.SDK.ZalriLixAPINew;
import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.action.CallStarter;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.controller.NRUtil;
import com.zalrilix.sdk.nrs.nr.msg.ConfigResponse;
import com.zalrilix.sdk.util.PreferencesUtil;
import com.zalrilix.sdk.util.SpUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

/**
 * 注册响应
 */
public class RegisterResponseAction extends BaseAction {
    private final static String TAG = RegisterResponseAction.class.getName();
    private int msgType = 2;

    @Override
    public int getMsgId() {
        return msgType;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender,
                                ActionContext context) {
        LogUtil.i(TAG, "msg=AGENT_APP_REGISTER_RSP2");
        ConfigResponse response = new ConfigResponse(data);
        TRLog.log("4", "NtoA003,%d", response.type);
        TRLog.log("4", "register rsp time-%s", response.getToken());
        // Only type 0 counts as success. Any other value, negative included, takes the failure
        // branch.
        if (response.type != 0) {
            LogUtil.i("action", "error=" + response.type);
            SdkListenerManager.getInstance().trsdkNrsState(2, 53, "NRS登网失败");//返回注册失败信息给应用层
            SdkListenerManager.getInstance().trsdkNrsLogon(false, false, false);//返回注册失败信息给应用层

        } else {
            if (SpUtil.getfirstConnect(NRController.getInstance().getAppContext(), NRController.getInstance().getUserName()) == 0) {
                //如果=0,表示是首次连接,就记录一下
                SpUtil.setfirstConnect(1, NRController.getInstance().getAppContext(), NRController.getInstance().getUserName());
            }
            // The flag is kept in memory and also written to preferences.
            // TcpReconnectResponseAction later reloads nrRegistered from stored preferences rather
            // than keeping the field as it is.
            NRController.getInstance().nrRegistered = true;
            SpUtil.setNRRegistedFlag(NRController.getInstance().getAppContext(), true);
            if (CallStarter.speakerEnabled) {
                //表示是在蓝牙盒子验证状态下进行的注册
                NRUtil.startNRService(NRController.getInstance().getAppContext(), 52);
            } else {
                // Outside speaker mode, the public no_roaming_type preference is reset to "0"
                // before the auth call and the two success callbacks.
                PreferencesUtil.setSharedPreferences(NRController.getInstance().getAppContext(), PreferencesUtil.PUBLIC_PRERENCES, "no_roaming_type", "0");
                ZalriLixAPINew.auth_UMC_BossSP(null, true, false);
                SdkListenerManager.getInstance().trsdkNrsLogon(true, false, false);//返回注册成功信息给应用层
                SdkListenerManager.getInstance().trsdkNrsState(1, 0, "success");//返回注册成功信息给应用层
            }
        }
        // Called after both branches, so a failed response also ends the action.
        setFinished(true);
        return context;
    }
}
