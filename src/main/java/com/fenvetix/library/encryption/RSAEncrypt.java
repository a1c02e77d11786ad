package com.fenvetix.library.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 解密: 私钥为 Base64 编码的 PKCS#8, 密文为 Base64 文本
 */
public class RSAEncrypt {

    private RSAPrivateKey privateKey;

    public void loadPrivateKey(String privateKeyStr) throws Exception {
        byte[] encoded = Base64.decode(privateKeyStr, Base64.DEFAULT);
        privateKey = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }

    /**
     * 解密失败 (未加载私钥或密文无效) 时返回空串
     */
    public String decrypt(byte[] cipherText) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
