/*
 * Starts registration as message id 1. When the TCP link is up, it reads the Bluetooth MAC stored
 * for the current user and checks that a paired device exists for it. It then asks the BLE service
 * to read the SIM info and hands the rest to SimInfoCallback. Without a paired device it reports a
 * failed logon and finishes at once. With no TCP link it only calls the sender's not-connected
 * hook. While the SIM read is pending the action stays unfinished, and the callback decides what
 * happens next.
 */
package com.zalrilix.sdk.nrs.nr.b.register;

import com.zalrilix.sdk.NrSdkCallbackManager;
import com.zalrilix.sdk.api.BleServiceApi;
import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.action.CallStarter;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.util.SpUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

/**
 * 注册请求
 */
public class RegisterRequestAction extends BaseAction {
    /**
     * Package-visible so SimInfoCallback can log under this action's tag.
     */
    final static String TAG = RegisterRequestAction.class.getName();
    private int msgType = 1;


    @Override
    public int getMsgId() {
        return msgType;
    }

    @Override
    public boolean canExecute() {
        // Returns true in every case, so handle still runs when TCP is down. In that case it only
        // logs and, in speaker mode, reports box verification result 310.
        if (!NRController.getInstance().nrConnected) {
            LogUtil.e(TAG, "TCP is not connected");
            if (CallStarter.speakerEnabled) {
                //socket断开时返回验证失败结果
                NrSdkCallbackManager.getInstance().onTrsdkVerifyByBox(310, 0, "TCP网络断开");
            }

        }
        return true;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender sender,
                                ActionContext context) {
        LogUtil.i(TAG, "msg=APP_AGENT_REGISTER_REQ1");
        if (!NRController.getInstance().nrConnected) {
            sender.onNotConnected();
        } else {
            try {
                String btMac = SpUtil.getBtMac(NRController.getInstance().getAppContext(), NRController.getInstance().getUserName());
                TRLog.log("4", "注册消息中,传给BT lib的mac是:%s", btMac);
                TRLog.log("APP-NRS", "注册消息中,传给BT lib的mac是:%s", btMac);
                if (BleServiceApi.getPairedDevice(btMac) == null) {
                    SdkListenerManager.getInstance().trsdkNrsLogon(false, false, false);//返回注册失败信息给应用层
                    setFinished(true);
                    LogUtil.i(TAG, "no paired device");
                } else {
                    // The read is asynchronous, so setFinished is not called here. SimInfoCallback
                    // either sends the register message or finishes this action.
                    BleServiceApi.readSimInfo(btMac, new SimInfoCallback(this, btMac, sender));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context;
    }

}
