/*
 * Part of the JNI stand-ins (FenvetixNative.c, iSecurityFENVETIX.c): RSA/ECB/PKCS1Padding of the bytes
 * under the public key (modulus and exponent in hex), Base64 encoded, through javax.crypto; NULL when
 * the key is not usable.
 */
#ifndef RSA_JNI_H
#define RSA_JNI_H

#include <jni.h>

static jstring rsaEncrypt(JNIEnv *env, jstring modulusHex, jstring exponentHex, jbyteArray in) {
    jclass bigInt = (*env)->FindClass(env, "java/math/BigInteger");
    jmethodID bigIntNew = (*env)->GetMethodID(env, bigInt, "<init>", "(Ljava/lang/String;I)V");
    jobject modulus = (*env)->NewObject(env, bigInt, bigIntNew, modulusHex, 16);
    if ((*env)->ExceptionCheck(env)) goto fail;
    jobject exponent = (*env)->NewObject(env, bigInt, bigIntNew, exponentHex, 16);
    if ((*env)->ExceptionCheck(env)) goto fail;
    jclass specClass = (*env)->FindClass(env, "java/security/spec/RSAPublicKeySpec");
    jobject spec = (*env)->NewObject(env, specClass,
            (*env)->GetMethodID(env, specClass, "<init>", "(Ljava/math/BigInteger;Ljava/math/BigInteger;)V"), modulus, exponent);
    jclass kfClass = (*env)->FindClass(env, "java/security/KeyFactory");
    jobject kf = (*env)->CallStaticObjectMethod(env, kfClass,
            (*env)->GetStaticMethodID(env, kfClass, "getInstance", "(Ljava/lang/String;)Ljava/security/KeyFactory;"),
            (*env)->NewStringUTF(env, "RSA"));
    if ((*env)->ExceptionCheck(env)) goto fail;
    jobject key = (*env)->CallObjectMethod(env, kf,
            (*env)->GetMethodID(env, kfClass, "generatePublic", "(Ljava/security/spec/KeySpec;)Ljava/security/PublicKey;"), spec);
    if ((*env)->ExceptionCheck(env)) goto fail;
    jclass cipherClass = (*env)->FindClass(env, "javax/crypto/Cipher");
    jobject cipher = (*env)->CallStaticObjectMethod(env, cipherClass,
            (*env)->GetStaticMethodID(env, cipherClass, "getInstance", "(Ljava/lang/String;)Ljavax/crypto/Cipher;"),
            (*env)->NewStringUTF(env, "RSA/ECB/PKCS1Padding"));
    if ((*env)->ExceptionCheck(env)) goto fail;
    (*env)->CallVoidMethod(env, cipher, (*env)->GetMethodID(env, cipherClass, "init", "(ILjava/security/Key;)V"), 1, key);
    if ((*env)->ExceptionCheck(env)) goto fail;
    jobject out = (*env)->CallObjectMethod(env, cipher, (*env)->GetMethodID(env, cipherClass, "doFinal", "([B)[B"), in);
    if ((*env)->ExceptionCheck(env)) goto fail;
    jclass b64 = (*env)->FindClass(env, "java/util/Base64");
    jobject encoder = (*env)->CallStaticObjectMethod(env, b64,
            (*env)->GetStaticMethodID(env, b64, "getEncoder", "()Ljava/util/Base64$Encoder;"));
    jclass encClass = (*env)->FindClass(env, "java/util/Base64$Encoder");
    return (jstring) (*env)->CallObjectMethod(env, encoder,
            (*env)->GetMethodID(env, encClass, "encodeToString", "([B)Ljava/lang/String;"), out);
fail:
    (*env)->ExceptionClear(env);
    return NULL;
}

#endif
