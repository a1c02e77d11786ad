/*
 * Receives the asynchronous SIM-info read started by RegisterRequestAction and decides how
 * registration continues. On result 0 with a non-empty IMSI, it compares the stored value for the
 * user with the IMSI hex string followed by the MAC. A match sends a RegisterInfoMsg carrying the
 * user name, IMSI, SMS center, number and network type through the sender. A mismatch instead
 * starts the NR service with 65 and stores the IMSI hex in CallStarter.callToken. A nonzero result
 * reports a failed logon and finishes the request action.
 */
package com.zalrilix.sdk.nrs.nr.b.register;

import bluetooth.le.lib.bean.SimInfo;

import com.zalrilix.sdk.api.BleServiceApi.BleCallback;
import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.CallStarter;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.controller.NRUtil;
import com.zalrilix.sdk.nrs.nr.msg.RegisterInfoMsg;
import com.zalrilix.sdk.nrs.nr.util.ByteUtil;
import com.zalrilix.sdk.util.NetUtil;
import com.zalrilix.sdk.util.SpUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

class SimInfoCallback extends BleCallback {

    final String mac;
    final MessageSender action;
    /**
     * Held so that a failed read can mark the request action finished.
     */
    final RegisterRequestAction outer;

    SimInfoCallback(RegisterRequestAction requestAction, String btMac, MessageSender sender) {
        outer = requestAction;
        mac = btMac;
        action = sender;
    }

    @Override
    public void complete() {

    }

    @Override
    public void Result(int code, Object data, Object extra) {
        // Casts data to SimInfo, so a payload of another type throws ClassCastException here.
        handleSimInfo(code, (SimInfo) data);
    }

    private void handleSimInfo(int result, SimInfo info) {
        LogUtil.i(RegisterRequestAction.TAG, "AppAgtRegReqAction readsiminfo callback=" + result);
        if (result == 0) {
            int net = NetUtil.getNetType(NRController.getInstance().getAppContext());
            byte imsi[] = null;
            String smsc = null;
            String phone = null;
            try {
                imsi = info.imsi;
                smsc = info.smsp;
                phone = info.msisdn;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This branch only logs; it neither reports to the listener nor finishes the request
            // action.
            if (imsi == null || imsi.length == 0) {
                LogUtil.i(RegisterRequestAction.TAG, "imsi == null");
            } else {
                LogUtil.i(RegisterRequestAction.TAG, "imsi=" + imsi.length + ":smc=" + smsc + ":phone="
                        + phone);
                TRLog.log("3", "StoA001,%s,%s,%s", (Object) imsi, (Object) phone,
                        (Object) smsc);
                String spImsiMac = SpUtil.getImsiAndMacInBox(NRController.getInstance().getUserName(), NRController.getInstance().getAppContext());
                // The key is the IMSI hex string with the MAC appended directly, with no
                // separator, so both the SIM and the box must be unchanged for a match.
                boolean isSame = spImsiMac.equals(ByteUtil.toHexString(imsi) + mac);
                LogUtil.i(RegisterRequestAction.TAG, "isSame=" + isSame);
                LogUtil.i(RegisterRequestAction.TAG, "spImsi=" + spImsiMac + ":imsi=" + imsi);
                if (isSame) {
                    TRLog.log("4", "AtoN003");
                    RegisterInfoMsg msg = new RegisterInfoMsg(NRController.getInstance().getUserName(), imsi, smsc, phone, net);
                    action.send(msg.toBytes());

                } else {//两次imsi比较不一样,直接给nrs发送协商密钥消息
                    TRLog.log("4", "两次imsi比较不一样,发秘钥协商");
                    // No register message is sent on this path; the token is assigned after the
                    // service start.
                    NRUtil.startNRService(NRController.getInstance().getAppContext(), 65);
                    CallStarter.callToken = ByteUtil.toHexString(imsi);
                }
            }
        } else {
            /*
             * IMSI为空，注册失败!!!!!!
             */
            LogUtil.i(RegisterRequestAction.TAG, "IMSI is NULL , EXIT...");
            // The sender is not used here: the failure is reported straight to the listener.
            SdkListenerManager.getInstance().trsdkNrsLogon(false, false, false);//返回注册失败信息给应用层
            outer.setFinished(true);
        }
    }
}
