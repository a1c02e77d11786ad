/*
 * Implements IC card slot operations as device commands sent through the inherited execute, one
 * request per call. The APDU exchange adds ISO 7816 status-word handling on top of a plain
 * transmit. A 6Cxx reply makes it resend the command with Le set to xx. A 61xx reply makes it
 * fetch the pending data with one GET RESPONSE.
 */
package com.newland.me.module.iccard;

import android.util.Log;

import com.newland.me.a.icc.IccActivateRequest;
import com.newland.me.a.icc.IccActivateResponse;
import com.newland.me.a.icc.IccCloseRequest;
import com.newland.me.a.icc.IccOpenRequest;
import com.newland.me.cmd.icc.IccPowerOffRequest;
import com.newland.me.a.icc.IccStatusRequest;
import com.newland.me.a.icc.IccStatusResponse;
import com.newland.me.a.icc.IccTransmitRequest;
import com.newland.me.a.icc.IccTransmitResponse;
import com.newland.me.a.icc.SimInfoRequest;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardSlotState;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.DeviceProtocol;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class IcCardModuleImpl extends AbstractModule implements ICCardModule {

    public IcCardModuleImpl(DeviceProtocol rxProtocol) {
        super(rxProtocol);
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_ICCARD;
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public Map<ICCardSlot, ICCardSlotState> checkSlotsState() {
        return ((IccStatusResponse)execute(new IccStatusRequest())).getSlotStates();

    }

    @Override
    public void setICCardType(ICCardSlot slot, ICCardType type) {
        execute(new IccOpenRequest(slot,type));

    }

    @Override
    public byte[] powerOn(ICCardSlot slot, ICCardType type) {
        return ((IccActivateResponse)execute(new IccActivateRequest(slot,type))).getAtr();

    }

    @Override
    public void powerOff(ICCardSlot slot, ICCardType type) {
        execute(new IccPowerOffRequest(slot,type));

    }

    /**
     * req must hold at least one byte. Its first byte supplies the class byte for any GET
     * RESPONSE, and its last byte is overwritten in place when the card answers 6C.
     */
    @Override
    public byte[] call(ICCardSlot slot, ICCardType type, byte[] req, long timeout, TimeUnit timeUnit) {


        //用户传入的超时时间
        int communicationTimeOut = (int) timeUnit.toSeconds(timeout);
        //在用户超时时间上额外增加的时间，单位秒
        final int API_TIME_OUT = 3;
        // Adds a 3-second margin to the caller's timeout in whole seconds, so 10 s waits 13 s and
        // 500 ms waits 3 s; each resend uses the same wait.
        int timeOut = API_TIME_OUT + communicationTimeOut;
        byte reqcla=req[0];
        Log.e("===========response============","=====Acme=req[0]==="+reqcla);

        IccTransmitResponse response = ((IccTransmitResponse) execute(
                new IccTransmitRequest(slot, type, req), timeOut,
                TimeUnit.SECONDS)
        );

        byte[] resData;
        int bh;
        //状态字为6C时按卡片返回的长度重发指令，直到状态字不再是6C
        while (true) {
            resData=response.getResponse();

            // A reply shorter than two bytes has no status word and is returned as received.
            if(resData.length<2){
                return response.getResponse();
            }
            byte sw1=resData[resData.length-2];
            // Masking with 0xff makes the signed SW1 byte comparable with 0x6c and 0x61.
            bh= (int)sw1&0xff;
            if(bh!=0x6c){
                break;
            }
            // Writes SW2, the length the card asked for, into the last byte of req as Le. For
            // example, a reply ending 6C 10 resends the command ending in 0x10. The loop repeats
            // while replies keep SW1 at 0x6C.
            req[req.length-1]=resData[resData.length-1];
            response = ((IccTransmitResponse) execute(
                    new IccTransmitRequest(slot, type, req), timeOut,
                    TimeUnit.SECONDS)
            );
        }
        if(bh==0x61){
            // GET RESPONSE header 00 C0 00 00; its class and Le bytes are filled in below.
            byte[] endReq = ISOUtils.hex2byte("00c0000000");
            // Keeps only the low two bits of the original class byte, the logical channel, so GET
            // RESPONSE goes to the same channel.
            endReq[0]=(byte) (reqcla&0x03);
            Log.e("=============61====command=============","==Acme==="+endReq[0]);
            // Le is SW2, the number of bytes the card holds ready. Only one GET RESPONSE is sent,
            // and its reply is returned whatever its status.
            endReq[4] = resData[resData.length - 1];
            Log.e("=============61====command=============","==Acme==="+ISOUtils.hexString(endReq));
            response = ((IccTransmitResponse) execute(
                    new IccTransmitRequest(slot, type, endReq), timeOut,
                    TimeUnit.SECONDS)
            );

            return response.getResponse();
        }else {

            return response.getResponse();
        }

    }



    @Override
    public void authority(String cardReaderName,
                          String cardRederPassword, String newPassword) {
        // 设置密码
        execute(new SimInfoRequest(cardReaderName, cardRederPassword, newPassword));
    }


    @Override
    public void unbundling() {
        execute(new IccCloseRequest());
    }
}
