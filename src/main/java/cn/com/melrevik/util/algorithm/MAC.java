/*
 * Computes a DES CBC-MAC. The message is padded and split into 8-byte blocks, and the first block
 * is XORed with iv. Each running value is encrypted with DES.encrypt and then XORed into the next
 * block, and the final value is encrypted once more to give the result.
 */
package cn.com.melrevik.util.algorithm;

import cn.com.melrevik.FM_Exception;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

/**
 * 名称：MAC.java<br>
 * 描述：MAC计算<br>
 * 
 */
public class MAC {
    private static FMLog log;

    static {
        try {
            log = LogFactory.getInstance().getLog();
        } catch (MacException e) {
        }
    }

    /**
     * 计算MAC<br>
     * 
     * <pre>
     * <i>@param key： </i>DES密钥<br>
     * 
     * <i>@param iv： </i>8字节数组
     * iv数据<br>
     * 
     * <i>@param message：</i>传入需要计算的二进制字节数组
     * <br>
     * 
     * <i>@return:</i> byte[]
     *      返回加密之后的二进制字节数组
     * </pre>
     */
    public static byte[] calculateMac(byte[] key, byte[] iv, byte[] message) {
        // 填充数据：0x80 后接 0x00，补齐到8字节的整数倍（已对齐时补满8字节）
        byte[] npadding = new byte[8];
        npadding[0] = (byte)0x80;
        int njlen = 0;
        if (message == null) {
            log.error(MAC.class.getName(), 
                    FM_Exception.decodeString(3,0x29,""));
        }
        int nDataLen = message.length;
        if (nDataLen % 8 != 0) {
            njlen = nDataLen % 8;
            njlen = 8 - njlen;
        } else {
            njlen = 8;
        }
        // Example: a 13-byte message gives 13 % 8 = 5, so njlen = 3 and three pad bytes make 16
        // bytes; a 16-byte message gets njlen 8 and becomes 24 bytes.
        npadding = FM_Bytes.copyArray(npadding, njlen);
        byte[] bPad = FM_Bytes.concatTwoArrays(message, npadding);
        int nloops = bPad.length / 8;
        byte[][] bOutput = new byte[nloops][8];
        for (int i = 0; i < nloops; i++) {
            for (int j = 0; j < 8; j++) {
                bOutput[i][j] = (byte) bPad[i * 8 + j];
            }
        }
        byte[] bResult;
        // The loop runs nloops - 1 times and the return adds one more encryption, so there are
        // nloops DES calls in all; a one-block message is just encrypt(iv XOR block).
        byte[] bMid = FM_Bytes.xorBytes(iv, bOutput[0]);
        for (int i = 1; i < nloops; i++) {
            bResult = DES.encrypt(key, bMid);
            bMid = FM_Bytes.xorBytes(bResult, bOutput[i]);
        }
        return DES.encrypt(key, bMid);
    }
}
