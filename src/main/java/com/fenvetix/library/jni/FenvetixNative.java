package com.fenvetix.library.jni;

import android.content.Context;

/**
 * 本类作为JNI接口类，用来完成一些安全应用
 */

public class FenvetixNative {

    /**
     * verifyApk apk签名验证
     * 
     * @param context
     * @return boolean
     */
    public static synchronized native boolean verifyApk(Context context);

    /**
     * encryptPwd 密码加密
     * 
     * @param pwd
     * @param exponent
     * @param modulus
     * @param isKeyboard
     * @return String
     */
    public static native String encryptPwd(String pwd, String exponent,
            String modulus, boolean isKeyboard);

    /**
     * getPasswordPublicKey 获取密码公钥
     * 
     * @param isKeyboard
     * @return String
     */
    public static native String getPasswordPublicKey(boolean isKeyboard);

    /**
     * getLoginPublicKey 登陆使用的公钥
     * 
     * @return String
     */
    public static native String getLoginPublicKey();

    /**
     * getKeyBoardPrivateKey 获取键盘私钥
     * 
     * @return String
     */
    public static native String getKeyBoardPrivateKey();

    /**
     * 生成MAC
     * 
     * @param pwd
     * @param exponent
     * @param modulus
     * @param isKeyboard
     * @return String
     */
    public static native String generateMac(String pwd, String exponent,
            String modulus, boolean isKeyboard);

    static {
        // Runs on first use of the class; if the library is missing it throws UnsatisfiedLinkError
        // and the class cannot be used.
        System.loadLibrary("FenvetixNative");
    }
}
