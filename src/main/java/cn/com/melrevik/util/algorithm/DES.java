/*
 * Provides DES encryption and two-key triple-DES on top of the JCE Cipher class. The two triple
 * methods split the key into a first 8-byte part and the rest, then chain single DES steps:
 * encrypt with the first part, decrypt with the second, encrypt with the first again, and
 * tripleDecrypt runs the inverse steps in reverse order. The transformation and key algorithm
 * names come from decoding helpers at each call. In encrypt and decrypt, a checked exception from
 * the cipher is logged with its stack trace and the method returns null. Apart from the shared
 * logger, the class keeps no state.
 */
package cn.com.melrevik.util.algorithm;

import cn.com.melrevik.util.BCCUtil;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_Long;
import cn.com.melrevik.util.FM_Shorts;
import cn.com.melrevik.util.FM_Utils;
import cn.com.melrevik.util.Util4Java;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * 名称：DES.java<br>
 * 描述：DES加解密运算<br>
 * 
 */
public class DES {

    /**
     * Logger shared by every method of the class, set once in the static block below.
     */
    private static FMLog log;
    static {
        try {
            // A DesException thrown while fetching the logger is caught here, so loading the class
            // does not fail on it.
            log = LogFactory.getInstance().getLog();
        } catch (DesException e) {
        }
    }

    /**
     * DES加密<br>
     * 
     * @param keyBytes [byte[]]
     *         密钥
     * @param dataBytes [byte[]]
     *         需要加密的数据
     * @return [byte[]]
     *      加密之后的数据
     */
    public static byte[] encrypt(byte[] keyBytes, byte[] dataBytes) {
        byte[] tmpKey = keyBytes;
        // Keys longer than 8 bytes are cut to their first 8 bytes, so a 16-byte triple-DES key
        // passed here uses only bytes 0 to 7; shorter or null keys go on unchanged to
        // SecretKeySpec.
        if( (keyBytes != null) && (keyBytes.length > 8) )
        {
            tmpKey = FM_Bytes.copyArray(keyBytes, 8);
        }
        // 生成密钥 
        SecretKeySpec key = new SecretKeySpec(tmpKey, FM_Utils.xorDecodeUtils(4,0x41,""));

        // 加密数据 
        byte[] result = null;
        try {
            // A new Cipher instance is created on each call rather than cached.
            Cipher cipher = Cipher.getInstance(FM_Bytes.xorDecodeFmBytes("",1,56));
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // doFinal processes the whole input as one operation; if any of the checked exceptions
            // below is thrown, it is logged and result keeps its null value.
            result = cipher.doFinal(dataBytes);
        } catch (NoSuchAlgorithmException e) {
            log.error(DES.class.getName(), Util4Java.stackTraceToString(e));
        } catch (NoSuchPaddingException e) {
            log.error(DES.class.getName(), Util4Java.stackTraceToString(e));
        } catch (IllegalBlockSizeException e) {
            log.error(DES.class.getName(), Util4Java.stackTraceToString(e));
        } catch (BadPaddingException e) {
            log.error(DES.class.getName(), Util4Java.stackTraceToString(e));
        } catch (InvalidKeyException e) {
            log.error(DES.class.getName(), Util4Java.stackTraceToString(e));
        }
        // A null return means one of the caught exceptions occurred.
        return result;
    }

    /**
     * DES加密<br>
     * 
     * @param keyBytes [byte[]]
     *         密钥
     * @param dataBytes [byte[]]
     *         需要的加密的数据
     * @return [byte[]]
     *      返回加密后的数值
     */
    public static byte[] tripleEncrypt(byte[] keyBytes, byte[] dataBytes) {
        // result is assigned only when the last step returns, so any early exit leaves it null.
        byte[] result = null;
        try
        {
            // A null key or null data is logged and rejected before any cipher work starts.
            if( (keyBytes == null) || (dataBytes == null) )
            {
                log.error(DES.class.getName(), FM_Long.xorDecodeLong("",3));
                return null;
            }

            // A key length that is not a multiple of 8 is only logged, and the method still
            // carries on.
            if(keyBytes.length % 8 != 0)
            {
                log.error(DES.class.getName(), BCCUtil.xorDecodeString("",5,72));
            }

            // tmpKey1 is taken as the first 8 bytes and tmpKey2 as the range from index 8 to the
            // end; for a 16-byte key k0..k15 that gives k0..k7 and k8..k15.
            byte[] tmpKey1 = FM_Bytes.copyArray(keyBytes, 8);
            byte[] tmpKey2 = FM_Bytes.copyArray(keyBytes, 8, keyBytes.length);

            // Running encrypt, decrypt and encrypt with key1, key2 and key1 is the two-key
            // triple-DES order, which tripleDecrypt inverts.
            byte[] tmp = encrypt(tmpKey1, dataBytes);
            tmp = decrypt(tmpKey2, tmp);
            result = encrypt(tmpKey1, tmp);
        }
        catch(DesException uex)
        {
            // This path always returns null, because the assignment to result happens only when
            // the final encrypt call returns.
            return result;
        }

        return result;
    }

    /**
     * DES解密<br>
     * 
     * @param keyBytes [byte[]]
     *         密钥
     * @param dataBytes [byte[]]
     *         需要解密的数据
     * @return [byte[]]
     *      返回解密后的结果
     */
    public static byte[] tripleDecrypt(byte[] keyBytes, byte[] dataBytes) {
        // Same null guard as in tripleEncrypt, but here no DesException is caught.
        if( (keyBytes == null) || (dataBytes == null) )
        {
            log.error(DES.class.getName(), FM_Bytes.xorDecodeFmBytes("",3,66));
            return null;
        }

        if(keyBytes.length % 8 != 0)
        {
            log.error(DES.class.getName(), FM_Shorts.xorDecodeShorts(5,0x4a,""));
        }

        // The key is split the same way as in tripleEncrypt: bytes 0 to 7, then the range from
        // index 8 on.
        byte[] tmpKey1 = FM_Bytes.copyArray(keyBytes, 8);
        byte[] tmpKey2 = FM_Bytes.copyArray(keyBytes, 8, keyBytes.length);

        // The steps of tripleEncrypt are inverted and run in reverse order: decrypt with key1,
        // encrypt with key2, then decrypt with key1.
        byte[] tmp = decrypt(tmpKey1, dataBytes);
        tmp = encrypt(tmpKey2, tmp);
        byte[] result = decrypt(tmpKey1, tmp);

        return result;
    }

    /**
     * DES解密<br>
     * 
     * @param keyBytes [byte[]]
     *         密钥
     * @param dataBytes [byte[]]
     *         加密后的数据
     * @return [byte[]]
     *      加密前的数据
     */
    private static byte[] decrypt(byte[] keyBytes, byte[] dataBytes) {
        // 生成密钥 
        SecretKeySpec key = new SecretKeySpec(keyBytes, FM_Utils.xorDecodeUtils(4,0x3c,""));

        // 解密数据 
        byte[] result = null;
        try {
            // Decryption takes its own transformation and key algorithm names from helper calls.
            // Unlike encrypt, it uses the key at its given length without trimming it to 8 bytes.
            Cipher cipher = Cipher.getInstance(FM_Utils.xorDecodeUtils(4,0x35,""));
            cipher.init(Cipher.DECRYPT_MODE, key);
            // As in encrypt, a checked exception is logged and the method returns null.
            result = cipher.doFinal(dataBytes);
        } catch (NoSuchAlgorithmException e) {
            log.error(DES.class.getName(), Util4Java.stackTraceToString(e));
        } catch (NoSuchPaddingException e) {
            log.error(DES.class.getName(), Util4Java.stackTraceToString(e));
        } catch (IllegalBlockSizeException e) {
            log.error(DES.class.getName(), Util4Java.stackTraceToString(e));
        } catch (BadPaddingException e) {
            log.error(DES.class.getName(), Util4Java.stackTraceToString(e));
        } catch (InvalidKeyException e) {
            log.error(DES.class.getName(), Util4Java.stackTraceToString(e));
        }
        return result;
    }
}
