/*
 * Holds one script request: its index, tag byte, data bytes and a map of expected entries.
 * addEntry takes a three-byte array, converts the first two bytes into an integer key and the
 * third byte into its value, and stores the pair. findValue converts a key the same way and
 * returns the stored value, or -1 when there is none. Null or wrongly sized input is logged as a
 * warning, not thrown.
 */
package cn.com.melrevik.script.bean;

import cn.com.melrevik.FM_Exception;
import cn.com.melrevik.util.CRCUtil;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_CN;
import cn.com.melrevik.util.FM_Shorts;
import cn.com.melrevik.util.FM_Utils;
import cn.com.melrevik.util.Util4Java;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 判决条件需求
 *
 *
 */
public class ApduRequest {

    private byte[] data;
    private int index;
    /**
     * Together with valueLength, this fixes entry arrays at exactly three bytes.
     */
    private final int keyLength=2;
    private final int valueLength=1;
    /**
     * Keys and values are the integers bytesToInt returns; a repeated key overwrites its earlier
     * value.
     */
    private Map<Integer,Integer> entries;
    private byte tag1;
    private FMLog fmLog= LogFactory.getInstance().getLog();
    private final String label= FM_Shorts.xorDecodeShorts(4, 92, "");

    public ApduRequest(){
        entries=new HashMap<Integer,Integer>();
    }

    public final byte getTag(){
        return tag1;
    }

    public final void setTag(byte tag){
        try {
            tag1=tag;
        }catch (BeanRuntimeException e){

        }
    }

    public final void setIndex(int index){
        try {
            this.index=index;
        }catch (BeanRuntimeException e){

        }
    }

    public final void setData(byte[] data){
        try {
            this.data=data;
        }catch (BeanRuntimeException e){

        }
    }

    public final int getIndex(){
        return index;
    }

    /**
     * Returns true only when a pair was stored; null input and arrays of any other length just log
     * a warning and return false.
     */
    public final boolean addEntry(byte[] keyAndValue){

        int key;
        int value;
        boolean res=false;
        try {
            if(keyAndValue==null){
                    fmLog.warn(CRCUtil.reverseXorString(4, ""),
                            FM_Bytes.xorDecodeFmBytes("", 4, 21));
            }else if(keyAndValue.length==keyLength+valueLength){

                // The first two bytes form the key and the third the value, so a four-byte array
                // falls to the warning branch.
                byte[] keybuff = Arrays.copyOf(keyAndValue, keyLength);
                byte[] valuebuff=Arrays.copyOfRange(keyAndValue, keyLength, keyLength+valueLength);
                key = FM_Bytes.bytesToInt(keybuff);
                value = FM_Bytes.bytesToInt(valuebuff);
                entries.put(key, value);
                res=true;
            }else {
                fmLog.warn(
                        FM_Exception.decodeString(3, 68, ""),
                        Util4Java.xorDecodeUtil4Java("", 2, 39));
            }
        }catch (BeanRuntimeException e){

        }
        return res;
    }

    /**
     * The key must use the same two-byte form addEntry used, because both sides convert through
     * bytesToInt.
     */
    public final int findValue(byte[] key){
        int res=-1;
        if(key==null){
            fmLog.warn(FM_Utils.xorDecodeUtils(1, 55, ""),
                FM_CN.xorDecodeWithShift("", 6));
        }else {
            Integer value = entries.get(FM_Bytes.bytesToInt(key));
            // Both a null key and a key with no entry give -1.
            res=value==null?-1:value;
        }

        return res;
    }

    public final byte[] getData(){
        return data;
    }

    public final boolean hasEntries(){

        boolean res=false;
        try {
            res=!entries.isEmpty();
        }catch (BeanRuntimeException e){

        }
        return res;
    }

}
