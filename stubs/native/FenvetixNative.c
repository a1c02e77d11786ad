/*
 * STAND-IN for libFenvetixNative.so, the app's security library (not in the tree): the functions
 * com.fenvetix.library.jni.FenvetixNative declares and the code calls.
 * - verifyApk: the APK signature (anti-tamper) check cannot be made here: it answers false. Its
 *   callers ignore the answer.
 * - encryptPwd: RSA/ECB/PKCS1Padding of the UTF-8 text under the public key (exponent and modulus in
 *   hex), Base64 encoded (rsa_jni.h); NULL when the key is not usable. isKeyboard is not used.
 * - getLoginPublicKey / getPasswordPublicKey(false): the modulus (hex, exponent 65537) of the app's
 *   transport key; the business server stand-in decrypts with its private key,
 *   stubs/keys/transport_private_key.txt.
 * - getPasswordPublicKey(true) / getKeyBoardPrivateKey: the secure keyboard's key pair: the modulus
 *   the keyboard stand-in (iSecurityFENVETIX.c) is given to encrypt the typed text with, and the
 *   private key (PKCS#8, Base64) SecurityEditText decrypts it with.
 * Both key pairs are RSA 1024 test keys made once for these stand-ins. generateMac is declared but
 * nothing calls it, so it is not here.
 */
#include <jni.h>
#include "rsa_jni.h"

static const char *TRANSPORT_MODULUS = "c97a3f1589ce64ca3db4295d154461757960cb7170484156a1bbca2f5a5767046ae6d43188bbf1a89c8f1436d2428e8de586bf45ffe3c158d80fbb3a6782f1261f82aceba5a60101a5f7b0b6ba08e10c6174d9c67f9a242ee65d46591f1fec892ec905cd1ca63f25ab277de792b96d610f8bd71bb8f7164da62310651f4c0edb";

static const char *KEYBOARD_MODULUS = "c02e795730bfba11826e5b47195ddbed3c796b0daa495f3b31b1a050ecc6c7b3e47d969007a3d2185251dba0305d8b6caf270de1d3ff9a75a6da607d00c3bcd6e37ff1989ffeaecc72bd600dbfbbd1be9edde1e6b6adc7a09592a61551789b09c28d25624afe3ceca8f4b454dd8025289c20b61ec2d7b43a113d3b58aab8f2ff";

static const char *KEYBOARD_PRIVATE_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBAMAueVcwv7oRgm5bRxld2+08eWsNqklfOzGxoFDsxsez5H2WkAej0hhSUdugMF2LbK8nDeHT/5p1ptpgfQDDvNbjf/GYn/6uzHK9YA2/u9G+nt3h5ratx6CVkqYVUXibCcKNJWJK/jzsqPS0VN2AJSicILYewte0OhE9O1iquPL/AgMBAAECgYEAlPmxwEAe7+sw08FYPTbADIhLiwwdzCDRbzVFlFXnxdkSr7QuVG3OqGHv6LOlqm4xQxmgLkY7pw262R/g5t3VHNpKDwlkDUvCjTW1CovZgs175fHXrNnjr+LWfNywVkp6aeZtl7udeHcDz+TodPrMb3YfC+g7Tbx+OmCvebvf2DkCQQDxIT2+/EwkZLrYbrs7OUvstpaUYetS3roOo+pn6dPq6B9KzhyWSVIie7JbRtvZ3hPhvnRCgBuM359Ylrwz//VjAkEAzAh6MiPl5lqXegW5aTaBSjOa/4F3DwTEh+XubhU22i8XE/a+NY9PZb3cYOyJmO1UKDfJrqF9ZzaxfeB9BfH8tQJBAOAc9Ta9aEerF75xrLOu3VJ1oh7no8CyIlvZHdTXD5AVjoAIcal9HEnQjkUn5s7oCbKXQZdNWk3kykWcU/BAxeECQQCG2beBui4xsIBbOrtPqaGMHE1+P+Ajwf/u3e5XPZgyXls/a55NoflVAkZMnSlYNMuhhTW8QKm0dPacfqnDKyvdAkBNZ8PfGJFJu1sQnp1cDd6dgh44JOhIzRv4jdpvJ/byjHQM4r1u3huAaGk0Ost+myzx6UWsV5aO/xYbyms63FTi";

JNIEXPORT jboolean JNICALL Java_com_fenvetix_library_jni_FenvetixNative_verifyApk(JNIEnv *env, jclass cls, jobject context) {
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_fenvetix_library_jni_FenvetixNative_encryptPwd(JNIEnv *env, jclass cls,
        jstring pwd, jstring exponent, jstring modulus, jboolean isKeyboard) {
    if (pwd == NULL || exponent == NULL || modulus == NULL) {
        return NULL;
    }
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jobject in = (*env)->CallObjectMethod(env, pwd,
            (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B"), (*env)->NewStringUTF(env, "UTF-8"));
    return rsaEncrypt(env, modulus, exponent, in);
}

JNIEXPORT jstring JNICALL Java_com_fenvetix_library_jni_FenvetixNative_getPasswordPublicKey(JNIEnv *env, jclass cls, jboolean isKeyboard) {
    return (*env)->NewStringUTF(env, isKeyboard ? KEYBOARD_MODULUS : TRANSPORT_MODULUS);
}

JNIEXPORT jstring JNICALL Java_com_fenvetix_library_jni_FenvetixNative_getLoginPublicKey(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, TRANSPORT_MODULUS);
}

JNIEXPORT jstring JNICALL Java_com_fenvetix_library_jni_FenvetixNative_getKeyBoardPrivateKey(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, KEYBOARD_PRIVATE_KEY);
}
