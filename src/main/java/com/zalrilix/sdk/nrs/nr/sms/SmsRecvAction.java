/*
 * Handles an incoming SMS message, taking the sender number from the message text. That number
 * either completes a pending box verification or, when the TCP type is not 2, goes with the
 * payload to deliverSms. deliverSms recognises two headed layouts by their first three bytes and
 * otherwise treats the body as one message. Every received message is acknowledged, and the action
 * marks itself finished.
 */
package com.zalrilix.sdk.nrs.nr.sms;

import com.zalrilix.sdk.NrSdkCallbackManager;
import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.action.ActionContext;
import com.zalrilix.sdk.nrs.nr.action.BaseAction;
import com.zalrilix.sdk.nrs.nr.action.CallStarter;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.msg.CompoundMessage;
import com.zalrilix.sdk.nrs.nr.msg.CounterStringMsg;
import com.zalrilix.sdk.nrs.nr.util.ByteUtil;
import com.zalrilix.sdk.util.TextUtil;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

public class SmsRecvAction extends BaseAction {
    private static final String TAG = SmsRecvAction.class.getName();
    private int actionCode = 15;

    @Override
    public int getMsgId() {
        return actionCode;
    }


    /**
     * First layout: bytes 5, 0, 3, then reference, total and index at offsets 3 to 5, with text
     * from offset 6.
     */
    private static boolean isCdma(byte[] body) {
        return body.length >= 6 && body[0] == 5 && body[1] == 0 && body[2] == 3;
    }

    /**
     * Second layout: bytes 6, 8, 4, a two-byte index at offsets 3 and 4, total at 5, index at 6,
     * with text from offset 7.
     */
    private static boolean isCdmaMo(byte[] body) {
        return body.length >= 7 && body[0] == 6 && body[1] == 8 && body[2] == 4;
    }


    public void deliverSms(String number, byte[] body, int length) {

        LogUtil.e(TAG, ByteUtil.toHexString(body));

        // For body 5,0,3,42,2,1 plus four text bytes and length 10, this reports type 6, reference
        // "42", part 1 of 2, and decodes the four bytes from offset 6 as UCS-2.
        if (length >= 6 && length <= body.length && isCdma(body)) {
            // 消息标识
            byte msgRef = body[3];
            byte totalPackage = body[4];
            byte packageIndex = body[5];
            byte[] content = ByteUtil.subArray(body, 6, length - 6);

            SdkListenerManager.getInstance().trsdkRecvSms(6, String.valueOf(msgRef), number,
                    totalPackage, packageIndex, TextUtil.DecodeUCS2(content));
        } else if (length >= 7 && length <= body.length && isCdmaMo(body)) {
            short msgIndex = ByteUtil.getShort(ByteUtil.subArray(body, 3, 2));
            byte totalPackage = body[5];
            byte packageIndex = body[6];
            byte[] content = ByteUtil.subArray(body, 7, length - 7);
            SdkListenerManager.getInstance().trsdkRecvSms(7, String.valueOf(msgIndex),
                    number, totalPackage, packageIndex, TextUtil.DecodeUCS2(content));
        } else {
            String sms = TextUtil.DecodeUCS2(ByteUtil.subArray(body, 0, length));
            SdkListenerManager.getInstance().trsdkRecvSms(5, "", number, 1, 1, sms);
        }
    }

    @Override
    public ActionContext handle(byte[] data, MessageSender msgSender, ActionContext actionContext) {
        LogUtil.i(TAG, "AgtAppSmsRecvReq");
        CompoundMessage msg = new CompoundMessage(data);
        CounterStringMsg rsp = new CounterStringMsg(NRController.getInstance().getUserName(), 0);
        TRLog.log("4", "NtoA011,%s", msg.getText().trim());
        String callNo = msg.getText().trim();
        // A match with the stored caller number confirms box verification. Both CallStarter fields
        // are then cleared, and the SMS itself is not delivered.
        if (callNo.equals(CallStarter.callerNumber)) {
            TRLog.log("4", "保存的手机号一致,短信验证通过");
            NrSdkCallbackManager.getInstance().onTrsdkVerifyByBox(0,0,"success");
            CallStarter.callerNumber = "";
            CallStarter.speakerEnabled = false;
        } else {
            if (NRController.getInstance().getTcpType() != 2){
                handleSmsMessage(msg);
            }
        }
        // The reply, built from the user name and 0, is sent on every path, after any delivery.
        msgSender.send(rsp.toBytes());
        TRLog.log("4", "AtoN011,%d", rsp.count);
        setFinished(true);
        return actionContext;
    }

    private void handleSmsMessage(CompoundMessage msg) {
        String number = msg.getText().trim();
        deliverSms(number, msg.getPayloadBytes(), msg.getPayloadBytes().length);
    }
}
