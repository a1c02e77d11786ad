/*
 * Receives the SIM read started by BeforeRegAction and chooses how the service is started. On a
 * successful read with a non-empty IMSI, the IMSI's hex text followed by the box MAC is compared
 * against the value stored for the user. A match starts the service with mode 1. A mismatch starts
 * it with mode 65 and keeps the IMSI hex in CallStarter.callToken. A failed read reports a failed
 * logon and, when CallStarter.speakerEnabled is set, a box verification result with code 110.
 */
package com.zalrilix.sdk.nrs.nr.notice;

import bluetooth.le.lib.bean.SimInfo;

import com.zalrilix.sdk.NrSdkCallbackManager;
import com.zalrilix.sdk.api.BleServiceApi.BleCallback;
import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.CallStarter;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.controller.NRUtil;
import com.zalrilix.sdk.nrs.nr.util.ByteUtil;
import com.zalrilix.sdk.util.SpUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

class BeforeRegSimCallback extends BleCallback {
    final BeforeRegAction beforeRegAction;
    final String btMac;

    BeforeRegSimCallback(BeforeRegAction beforeRegAction, String mac) {
        this.beforeRegAction = beforeRegAction;
        this.btMac = mac;
    }

    @Override
    public void complete() {

    }

    @Override
    public void Result(int confirmId, Object o, Object synInfo) {
        // The result object is cast straight to SimInfo, so any other type passed as o throws
        // ClassCastException here.
        onSimInfo(confirmId, (SimInfo) o);
    }


    private void onSimInfo(int errorCode, SimInfo simInfo) {
        if (errorCode == 0 && simInfo != null) {
            byte[] imsi = simInfo.imsi;
            // A successful read with a null or empty IMSI falls through both branches and reports
            // nothing.
            if (imsi != null && imsi.length > 0) {
                LogUtil.i("read imsi from sp", "success");
                String spImsi = SpUtil.getImsiAndMacInBox(NRController.getInstance().getUserName(), NRController.getInstance().getAppContext());
                boolean isSame = spImsi.equals(ByteUtil.toHexString(imsi) + btMac);
                LogUtil.i("BeforeRegAction", "isSame=" + isSame);
                LogUtil.i("BeforeRegAction", "spImsi=" + spImsi + ":imsi=" + imsi);
                if (isSame) {
                    TRLog.log("4", "两次imsi比较一样,发登网注册消息");
                    NRUtil.startNRService(NRController.getInstance().getAppContext(), 1);
                } else {
                    TRLog.log("4", "两次imsi比较不一样,发秘钥协商");
                    NRUtil.startNRService(NRController.getInstance().getAppContext(), 65);
                    CallStarter.callToken = ByteUtil.toHexString(imsi);
                }
            }
        } else {
            SdkListenerManager.getInstance().trsdkNrsLogon(false, false, false);
            TRLog.log("4", "未发起登网-读取不到sim卡信息");
            if (CallStarter.speakerEnabled) {
                TRLog.log("4", "读取不到sim卡信息,盒子内验证登录失败");
                NrSdkCallbackManager.getInstance().onTrsdkVerifyByBox(110, 0,
                        "读取不到sim卡,请确认sim卡是否放好,设备是否有电");
            }
        }
    }
}
