package com.fenvetix.library.encryption;

import com.fenvetix.library.util.StringUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要计算, 结果为小写十六进制字符串
 */
public class Digest {

    /** SHA-1 摘要, 用于由设备信息、账号生成固定格式的标识 */
    public static String digest(String text) {
        return hex("SHA-1", text);
    }

    /** SHA-256 摘要, 用于保存手势密码 */
    public static String hash(String text) {
        return hex("SHA-256", text);
    }

    /** MD5 摘要 */
    public static String md5(String text) {
        return hex("MD5", text);
    }

    private static String hex(String algorithm, String text) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            return StringUtil.bytesToHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
