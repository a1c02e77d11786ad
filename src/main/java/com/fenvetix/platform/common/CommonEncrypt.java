package com.fenvetix.platform.common;

import com.fenvetix.library.jni.FenvetixNative;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.swiper.TerminalKey;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 上送服务器前的加密: 登录密码和其他密码用 RSA 公钥 (FenvetixNative 给出) 加密;
 * PIN 和支付密码用终端密钥 (登录时保存的 TerminalKey) 做 3DES 加密, 结果为大写十六进制.
 */
public class CommonEncrypt {

    /** RSA 公钥指数 65537 (十六进制) */
    private static final String EXPONENT = "010001";

    /** 登录密码 */
    public static String encrypt(String password) {
        return FenvetixNative.encryptPwd(password, EXPONENT, FenvetixNative.getLoginPublicKey(), false);
    }

    /** 其他密码 (如设置、修改密码) */
    public static String encryptPassword(String password) {
        return FenvetixNative.encryptPwd(password, EXPONENT, FenvetixNative.getPasswordPublicKey(false), false);
    }

    /**
     * PIN: PIN 块 (0 + 长度 + PIN, F 补足 16 位) 用终端 terminalId 的 PIN 密钥加密;
     * 终端没有 PIN 密钥时为空串
     */
    public static String encryptPin(String terminalId, String pin) {
        StringBuilder block = new StringBuilder().append('0').append(Integer.toHexString(pin.length())).append(pin);
        while (block.length() < 16) {
            block.append('F');
        }
        return tripleDes(TerminalKey.getPinKey(terminalId), StringUtil.hexToBytes(block.toString()));
    }

    /**
     * 用终端 terminalId 的工作密钥加密 text (UTF-8, 以 0 补足 8 字节的整数倍);
     * 终端没有工作密钥时为空串
     */
    public static String encryptWithKey(String terminalId, String text) {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] padded = new byte[(plain.length + 7) / 8 * 8];
        System.arraycopy(plain, 0, padded, 0, plain.length);
        return tripleDes(TerminalKey.getWorkKey(terminalId), padded);
    }

    private static String tripleDes(String keyHex, byte[] data) {
        if (StringUtil.isBlank(keyHex) || (keyHex.length() != 32 && keyHex.length() != 48)) {
            return "";
        }
        byte[] key = StringUtil.hexToBytes(keyHex);
        byte[] key24 = new byte[24];
        System.arraycopy(key, 0, key24, 0, key.length);
        if (key.length == 16) {
            System.arraycopy(key, 0, key24, 16, 8);
        }
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key24, "DESede"));
            return StringUtil.bytesToHex(cipher.doFinal(data)).toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }
}
