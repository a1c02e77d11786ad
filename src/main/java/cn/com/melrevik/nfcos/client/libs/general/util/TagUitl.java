/*
 * Encodes a one-byte tag and a data array as TLV bytes: the tag, then a length field, then the
 * data unchanged.
 */
package cn.com.melrevik.nfcos.client.libs.general.util;

import cn.com.melrevik.util.FM_Bytes;

public class TagUitl {
    /**
     * Set to 0xFF by the static block, so it is the first length that needs the long form.
     */
    private static int maxShortLength;

    /**
     * 按TLV格式对参数进行编码
     * @param tagcmd 指令
     * @param data 数据
     * @return tlv字节数组
     */
    public static byte[] encodeTlv(byte tagcmd,byte[] data){
        byte[] res=new byte[]{};
        int dataLe=0;
        if(data!=null){
            dataLe=data.length;
            byte[] lenArray=new byte[]{};
            // For example, 10 data bytes give the single length byte 0x0A, while 300 bytes give
            // 0xFF followed by the two bytes intToBytes returns for 300.
            if(dataLe<maxShortLength){
                lenArray=new byte[]{ (byte) (dataLe & 0xFF)};
            }else{
                // 大于等于255时，长度为0xFF加两个字节的长度(UINT16)
                lenArray=FM_Bytes.concatTwoArrays(new byte[]{ (byte) 0xFF},FM_Bytes.intToBytes(dataLe,2));
            }
            res = FM_Bytes.concatArrays(new byte[]{tagcmd},new byte[][]{lenArray,data});
        }
        // Null data yields an empty array rather than a tag with zero length.
        return res;
    }

    static {
        try {
            maxShortLength=0xFF;
        } catch (UtilException e) {

        }
    }
}
