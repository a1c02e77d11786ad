/*
 * Holds one response's index, payload and prefix. toBytes serializes only the index and the
 * payload, as a tag-length-value array headed by 0xA2.
 */
package cn.com.melrevik.script.bean;

/**
 * 返回结果数据结构
 *
 *
 */
public class ApduResponse {

    private int index;
    private byte[] payload;
    private byte[] prefix;

    public final void setIndex(int index){
        try {
            this.index=index;
        }catch (ResponseException e){

        }
    }

    public final void setPrefix(byte[] prefix){
        try {

            this.prefix=prefix;
        }catch (ResponseException e){

        }
    }

    public final byte[] toBytes(){

        byte[] res=null;
        try {
            // A null or empty payload gives null rather than a record with no payload.
            if(payload==null || payload.length<=0){
                return null;
            }
            res =new byte[payload.length + 3];
            // The length counts the index byte plus the payload, so index 2 with a four-byte
            // payload gives A2 05 02 and then the four bytes. Only the low byte of a larger length
            // is written.
            int respLength = 1 + payload.length;
            res[0] = (byte) 0xA2;
            res[1] = (byte) (respLength);
            // The index is written as one byte, so only its low eight bits are kept.
            res[2] = (byte) this.index;
            for (int i = 0; i<payload.length; i++){
                res[3+i] = payload[i];
            }
        }catch (ResponseException e){

        }
        return res;
    }

    public final void setPayload(byte[] payload){
        try {

            this.payload=payload;
        }catch (ResponseException e){

        }
    }
}
