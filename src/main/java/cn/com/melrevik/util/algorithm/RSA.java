/*
 * Provides RSA encryption with a public key and decryption with a private key, each built from raw
 * modulus and exponent bytes through KeyFactory. Both public methods hand their key to rsaCipher,
 * which picks a Cipher transformation by key type and cuts the input into chunks sized for a
 * 1024-bit key. It then joins the chunk outputs and strips leading zero bytes from the combined
 * result. Checked exceptions are logged as a message followed by the stack trace, and the method
 * then returns whatever result holds, which is null for key setup failures.
 */
package cn.com.melrevik.util.algorithm;

import cn.com.melrevik.util.BCCUtil;
import cn.com.melrevik.util.CRCUtil;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_CN;
import cn.com.melrevik.util.FM_Shorts;
import cn.com.melrevik.util.FM_Utils;
import cn.com.melrevik.util.Util4Java;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 
 * 名称：RSA.java<br>
 * 描述：RSA加解密运算<br>
 * 
 */
public class RSA {
    /**
     * Logger shared by all methods, set once in the static block; an RsaException thrown there is
     * caught and ignored.
     */
    private static FMLog log;
    static {
        try {
            log = LogFactory.getInstance().getLog();
        } catch (RsaException e) {
            // Ignore
        }
    }

    /**
     * Runs the cipher over data chunk by chunk. Callers pass Cipher.ENCRYPT_MODE or
     * Cipher.DECRYPT_MODE as mode, and isPublic chooses which of two transformation names is
     * requested.
     */
    private static byte[] rsaCipher(int mode, Key key, byte[] data, boolean isPublic) {
        byte[] result = null;
        try {
            Cipher cipher;
            if (isPublic) {
                cipher = Cipher.getInstance(Util4Java.xorDecodeUtil4Java("",4,0x4d));
            } else {
                cipher = Cipher.getInstance(FM_Utils.xorDecodeUtils(4,0x39,""));
            }
            cipher.init(mode, key);    
            int blockSize = 0;

            // The literals 2 and 1 equal Cipher.DECRYPT_MODE and Cipher.ENCRYPT_MODE, so chunks
            // are 128 bytes when decrypting and 117 bytes when encrypting.
            if (mode==2) {   
                blockSize = 128; // the output block size of a 1024-bit key is 128 Bytes
            }

            if (mode==1) {
                blockSize = 117; // max input data size for a 1024-bit key is 128 - 11 = 117
            }

            int inputLen = data.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            int offSet = 0;  
            byte[] cache;  
            int i = 0;  
            // 对数据分段处理 
            while (inputLen - offSet > 0) {  
                // Example: encrypting 300 bytes runs doFinal at offsets 0, 117 and 234 with
                // lengths 117, 117 and 66, and the loop ends once offSet reaches 351.
                if (inputLen - offSet > blockSize) {

                    // Each doFinal finishes one chunk and resets the cipher to its initialized
                    // state, so the same instance serves the next chunk.
                    cache = cipher.doFinal(data, offSet, blockSize);  
                } else {  
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);  
                }  
                // Chunk outputs are appended in order, and the result is their plain concatenation
                // with no length markers.
                out.write(cache, 0, cache.length);  
                i++;  
                offSet = i * blockSize; 
            }

            result = out.toByteArray();  
            out.close();

            // remove any leading zeros from the output; an all-zero output is kept whole
            if (result!=null)
            {
                // Stripping acts on the whole joined output, not on each chunk: {0x00, 0x00, 0x05,
                // 0x07} becomes {0x05, 0x07}.
                int startIndex = 0;
                for (int index = 0; index < result.length; index++) {
                    if (result[index]==0)
                        startIndex += 1;
                    else
                        break;
                }
                if (startIndex >= result.length) {
                    startIndex = 0;
                }

                result = FM_Bytes.copyArray(result, startIndex, result.length);
            }
        } catch (NoSuchAlgorithmException e) {
            // Each handler logs a helper-decoded message and then the stack trace; result is
            // returned as it stands, which is null if the failure came before the output was
            // collected.
            log.error(RSA.class.getName(), FM_CN.xorDecodeWithShift("",3)); 
            log.error(RSA.class.getName(), Util4Java.stackTraceToString(e)); 
        } catch (NoSuchPaddingException e) {
            log.error(RSA.class.getName(), FM_Shorts.xorDecodeShorts(1,0x5c,"")); 
            log.error(RSA.class.getName(), Util4Java.stackTraceToString(e)); 
        } catch (InvalidKeyException e) {
            log.error(RSA.class.getName(), FM_CN.xorDecodeWithShift("",4)); 
            log.error(RSA.class.getName(), Util4Java.stackTraceToString(e)); 
        } catch (IllegalBlockSizeException e) {
            log.error(RSA.class.getName(), BCCUtil.xorDecodeString("",2,3)); 
            log.error(RSA.class.getName(), Util4Java.stackTraceToString(e)); 
        } catch (BadPaddingException e) {
            log.error(RSA.class.getName(), BCCUtil.xorDecodeString("",3,71)); 
            log.error(RSA.class.getName(), Util4Java.stackTraceToString(e)); 
        } catch (IOException e) {
            log.error(RSA.class.getName(), CRCUtil.reverseXorString(2,"")); 
            log.error(RSA.class.getName(), Util4Java.stackTraceToString(e)); 
        }
        return result;
    }

    /**
     * 
     * [RSA私钥解密方法，返回解密后数据]<br/>
     * 
     * <pre>
     * <i>@param key:</i>[RSA私钥模数]<br/>
     * <i>@param exponent:</i>[RSA私钥指数]<br/>
     * <i>@param message:</i>[待解密数据]<br/>
     * <i>@return:</i>[byte[] 解密后的字节数组]<br/>
     * </pre>
     */
    public static byte[] decryptWithPrivateKey(byte[] key, byte[] exponent, byte[] message) {
        // The key and exponent must both be non-null and non-empty, otherwise null is returned
        // without calling rsaCipher; the message is not checked here.
        byte[] result = null;
        if ( (key != null) && (key.length > 0) && 
                (exponent != null) && (exponent.length > 0))
        {
            PrivateKey rsaPrivateKey = null;
            // BigInteger(1, bytes) reads the array as an unsigned big-endian number, so {0x80}
            // gives 128 rather than -128 and no leading 0x00 byte is needed.
            BigInteger privateModulus = new BigInteger(1, key);
            BigInteger privateExponent = new BigInteger(1, exponent);
            RSAPrivateKeySpec rsaPrivKeySpec = new RSAPrivateKeySpec(privateModulus, privateExponent);
            KeyFactory privKeyFactory;
            try {
                // The KeyFactory algorithm name comes from a helper call; a failure here is logged
                // and leaves rsaPrivateKey null.
                privKeyFactory = KeyFactory.getInstance(FM_CN.xorDecodeWithShift("",1)); 
                rsaPrivateKey = privKeyFactory.generatePrivate(rsaPrivKeySpec);   
            } catch (NoSuchAlgorithmException e) {
                log.error(RSA.class.getName(), BCCUtil.xorDecodeString("",5,0x79)); 
                log.error(RSA.class.getName(), Util4Java.stackTraceToString(e)); 
            } catch (InvalidKeySpecException e) {
                log.error(RSA.class.getName(), FM_CN.xorDecodeWithShift("",1)); 
                log.error(RSA.class.getName(), Util4Java.stackTraceToString(e)); 
            }

            // Passing false for isPublic selects the private-key transformation, and the output is
            // the chunked decryption with leading zeros stripped.
            result = rsaCipher(Cipher.DECRYPT_MODE, 
                    rsaPrivateKey,  
                    message,
                    false);
        }

        return result;
    }

    /**
     * 
     * [字节数组，采用RSA公钥加密]<br/>
     * 
     * <pre>
     * <i>@param key: 	  [RSA公钥模数]<br/>
     * <i>@param exponent:	  [RSA公钥指数]<br/>
     * <i>@param message:  待加密字节数组<br/>
     * <i>@return：byte[] 加密后的字节数组
     * </pre>
     */
    public static byte[] encryptWithPublicKey(byte[] key, byte[] exponent, byte[] message) {
        // null is returned unless the key, exponent and message are all non-null and non-empty.
        byte[] result = null;
        if ( (key != null) && (key.length > 0) && 
                (exponent != null) && (exponent.length > 0) && 
                (message != null) && (message.length > 0))
        {
            PublicKey rsaPublicKey = null;

            // Modulus and exponent are read as unsigned numbers, the same way as in
            // decryptWithPrivateKey.
            BigInteger publicModulus = new BigInteger(1, key);
            BigInteger publicExponent = new BigInteger(1, exponent);

            RSAPublicKeySpec rsaPubKeySpec = new RSAPublicKeySpec(publicModulus, publicExponent);
            KeyFactory pubKeyFactory;
            try {
                pubKeyFactory = KeyFactory.getInstance(BCCUtil.xorDecodeString("",5,0x4a)); 
                rsaPublicKey = pubKeyFactory.generatePublic(rsaPubKeySpec);
            } catch (NoSuchAlgorithmException e) {
                log.error(RSA.class.getName(), CRCUtil.reverseXorString(4,"")); 
                log.error(RSA.class.getName(), Util4Java.stackTraceToString(e)); 
            } catch (InvalidKeySpecException e) {
                log.error(RSA.class.getName(), FM_CN.xorDecodeWithShift("",4)); 
                log.error(RSA.class.getName(), Util4Java.stackTraceToString(e)); 
            }

            // Passing true for isPublic selects the public-key transformation, and the message is
            // cut into 117-byte chunks, so a 200-byte message is encrypted as 117 bytes and then
            // 83.
            result = rsaCipher(Cipher.ENCRYPT_MODE, 
                    rsaPublicKey,  
                    message,
                    true);
        }
        return result;
    }
}
