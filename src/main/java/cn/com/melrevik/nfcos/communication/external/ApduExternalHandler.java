/*
 * Base for handlers that pass APDUs to an external device. Subclasses supply processApdu and
 * onReset. buildRequest prefixes the payload with a five-byte SELECT-by-name header and stores the
 * result. handleResponse feeds that stored request to processApdu until a reply carries a trailer
 * marker, and passes any other response bytes through processApdu as well. reset clears the stored
 * request and the completion flag before calling onReset.
 */
package cn.com.melrevik.nfcos.communication.external;

import cn.com.melrevik.script.ApduHandler;
import cn.com.melrevik.util.FM_Bytes;

import java.util.Arrays;

/**
 * 设备外部apdu处理器基类
 *
 *
 */
public abstract class ApduExternalHandler implements ApduHandler{

    public abstract void onReset();
    public abstract byte[] processApdu(byte[] apdu);
    /**
     * Shared by every instance; it is only read through clone, so the header bytes set in the
     * static block stay fixed.
     */
    private static byte[] committemplate;
    private byte[] request=null;
    private boolean complete=false;

    @Override
    public final void reset() {
        try {
            request=null;
            complete=false;
            onReset();
        }catch (ExternalException e){

        }
    }


    @Override
    public final boolean buildRequest(byte[] apdu) {
        boolean res=false;
        if(apdu==null){
            return false;
        }
        try {
            // Cloned so that writing Lc below changes only this copy, not the shared template.
            byte[] cmd=committemplate.clone();
            // Only the low byte of the length goes into Lc, so a 300-byte payload (0x12C) sets Lc
            // to 0x2C.
            byte leLowByte=(byte) (apdu.length&0xFF);
            // Lc
            cmd[4]= leLowByte;
            byte[] toSend = FM_Bytes.concatArrays(cmd,new byte[][]{apdu});
            request=toSend;
            res=true;
        }catch (ExternalException e){
            res=false;
        }
        return res;
    }

    @Override
    public final ApduHandlerType getType() {
        return ApduHandlerType.EXTERNAL;
    }

    @Override
    public final byte[] handleResponse(byte[] response) {
        byte[] res=null;
        // Until a result with a trailer marker sets complete, every call processes the stored
        // request again.
        if(request!=null && !complete){
            res=processApdu(request);
            complete= FM_Bytes.hasTrailerMarker(res);
        }
        // A response that differs from the stored request is processed too, and its result
        // replaces the request's result.
        if(!Arrays.equals(response,request)){
            return processApdu(response);
        }
        return res;
    }

    static {
        try {
            // SELECT by name: CLA INS P1 P2 Lc
            committemplate=new byte[5];
            committemplate[0]= (byte)0x00;
            committemplate[1]= (byte)0xA4;
            committemplate[2]= (byte)0x04;
            committemplate[3]=0x0;
            committemplate[4]=0x9;
        } catch (ExternalException e) {

        }
    }
}
