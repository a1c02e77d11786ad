/*
 * Before registration, it looks up the Bluetooth MAC stored for the current user. If a paired
 * device exists for that MAC, it starts an asynchronous SIM read whose result goes to
 * BeforeRegSimCallback. With no paired device, or on any exception, it reports a failed logon to
 * the SDK listener instead. handle returns as soon as the read is requested, before any SIM data
 * arrives.
 */
package com.zalrilix.sdk.nrs.nr.notice;

import com.zalrilix.sdk.api.BleServiceApi;
import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.util.SpUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

public class BeforeRegAction extends BaseAction {
    private static final String TAG = BeforeRegAction.class.getName();
    private int actionCode = 293;

    @Override
    public int getMsgId() {
        return actionCode;
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender msgSender, ActionContext actionContext) {
        LogUtil.i(TAG, "BeforeReg");
        readSimAndRegister();
        return actionContext;
    }

    private void readSimAndRegister() {
        try {
            String mac = SpUtil.getBtMac(NRController.getInstance().getAppContext(), NRController.getInstance().getUserName());
            TRLog.log("3", "doRegister 登网之前读一次sim卡信息,mac=%s ", mac);
            // A null lookup ends the attempt here: logon is reported failed with all three flags
            // false, followed by an alert carrying codes 1 and 89.
            if (BleServiceApi.getPairedDevice(mac) == null) {
                LogUtil.i(TAG, "no paired device");
                SdkListenerManager.getInstance().trsdkNrsLogon(false, false, false);
                SdkListenerManager.getInstance().trsdkNrsAlert("", "没有配对的蓝牙盒子", 1, 89);
            } else {
                LogUtil.i(TAG, "mac=" + mac);
                NRController.getInstance().getAppContext().getApplicationContext();
                BleServiceApi.readSimInfo(mac, new BeforeRegSimCallback(this, mac));
            }

        } catch (Exception e) {
            e.printStackTrace();
            SdkListenerManager.getInstance().trsdkNrsLogon(false, false, false);
        }
    }
}
