/*
 * STAND-IN for libiSecurityFENVETIX.so, the secure keyboard's native library (not in the tree):
 * the functions SAKbdJniLib calls. Each session is named (the edit field and its keyboard activity
 * open the same name and share it) and keeps the typed characters, min/max length, accepted
 * characters, keyboard type and content type. Touches on the keyboard surface hit a plain key grid:
 * keyboard type 0 is numeric (1 2 3 / 4 5 6 / 7 8 9 / del 0 done), any other type alphanumeric
 * (ten keys a row: digits, qwerty rows, del and done at the row ends); content type 1 types capital
 * letters. A finger lift on a key types it (0 back, or 1 when done closes the keyboard with at least
 * min characters typed); down and move give -1. The content comes back as typed, or, once a public
 * key modulus (hex, exponent 65537) is set, RSA/ECB/PKCS1 encrypted and Base64 encoded (rsa_jni.h)
 * (the app key before the other one). Drawing does nothing.
 */
#include <jni.h>
#include "rsa_jni.h"
#include <stdlib.h>
#include <string.h>

#define MAX_SESSIONS 16
#define MAX_CONTENT 64

typedef struct {
    int used;
    char *name;
    char content[MAX_CONTENT + 1];
    int len;
    int minLen;
    int maxLen;
    int kbdType;
    int contentType;
    int width;
    int height;
    char *accepts;
    char *appKey;
    char *key;
} Session;

static Session sessions[MAX_SESSIONS];

static const char *NUMERIC[] = { "123", "456", "789", "<0>" };
static const char *ALPHA[] = { "1234567890", "qwertyuiop", "asdfghjkl<", "zxcvbnm.@>" };

static Session *get(int handle) {
    if (handle < 1 || handle > MAX_SESSIONS || !sessions[handle - 1].used) {
        return NULL;
    }
    return &sessions[handle - 1];
}

static char *copyString(JNIEnv *env, jstring s) {
    if (s == NULL) {
        return NULL;
    }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void setString(char **slot, char *value) {
    free(*slot);
    *slot = value;
}

JNIEXPORT jint JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_createNativeSession(JNIEnv *env, jobject self, jstring name) {
    char *n = copyString(env, name);
    int i, free_slot = -1;
    for (i = 0; i < MAX_SESSIONS; i++) {
        if (sessions[i].used && n != NULL && sessions[i].name != NULL && strcmp(sessions[i].name, n) == 0) {
            free(n);
            return i + 1;
        }
        if (!sessions[i].used && free_slot < 0) {
            free_slot = i;
        }
    }
    if (free_slot < 0) {
        free(n);
        return -1;
    }
    Session *s = &sessions[free_slot];
    memset(s, 0, sizeof(Session));
    s->used = 1;
    s->name = n;
    s->maxLen = MAX_CONTENT;
    return free_slot + 1;
}

JNIEXPORT void JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_destroyNativeSession(JNIEnv *env, jobject self, jint h) {
    Session *s = get(h);
    if (s != NULL) {
        free(s->name);
        free(s->accepts);
        free(s->appKey);
        free(s->key);
        memset(s, 0, sizeof(Session));
    }
}

JNIEXPORT void JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_setNativeSurfaceCreated(JNIEnv *env, jobject self, jint h) {}
JNIEXPORT void JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_setNativeDrawFrame(JNIEnv *env, jobject self, jint h) {}
JNIEXPORT void JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_setNativePopSurfaceCreated(JNIEnv *env, jobject self, jint h) {}
JNIEXPORT void JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_setNativePopDrawFrame(JNIEnv *env, jobject self, jint h, jboolean v) {}
JNIEXPORT void JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_setNativePopSurfaceChanged(JNIEnv *env, jobject self, jint h, jint w, jint ht) {}

/* The keyboard surface, where the touches land. */
JNIEXPORT void JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_setNativeSurfaceChanged(JNIEnv *env, jobject self, jint h, jint w, jint ht, jint v) {
    Session *s = get(h);
    if (s != NULL) {
        s->width = w;
        s->height = ht;
    }
}

JNIEXPORT jint JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_setNativeTouchPos(JNIEnv *env, jobject self, jint h, jint action, jfloat x, jfloat y) {
    Session *s = get(h);
    if (s == NULL || action != 1 || s->width <= 0 || s->height <= 0 || x < 0 || y < 0 || x >= s->width || y >= s->height) {
        return -1;
    }
    const char **rows = s->kbdType == 0 ? NUMERIC : ALPHA;
    int cols = (int) strlen(rows[0]);
    char key = rows[(int) (y * 4 / s->height)][(int) (x * cols / s->width)];
    if (key == '<') {
        if (s->len > 0) {
            s->content[--s->len] = 0;
        }
        return 0;
    }
    if (key == '>') {
        return s->len >= s->minLen ? 1 : 0;
    }
    if (s->contentType == 1 && key >= 'a' && key <= 'z') {
        key = (char) (key - 'a' + 'A');
    }
    if (s->len < s->maxLen && s->len < MAX_CONTENT) {
        s->content[s->len++] = key;
        s->content[s->len] = 0;
    }
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_setNativePublicKeyAppModulus(JNIEnv *env, jobject self, jint h, jstring v) {
    Session *s = get(h);
    if (s == NULL || v == NULL) {
        return JNI_FALSE;
    }
    setString(&s->appKey, copyString(env, v));
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_setNativePublicKeyModulus(JNIEnv *env, jobject self, jint h, jstring v) {
    Session *s = get(h);
    if (s == NULL || v == NULL) {
        return JNI_FALSE;
    }
    setString(&s->key, copyString(env, v));
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_setNativeAccepts(JNIEnv *env, jobject self, jint h, jstring v) {
    Session *s = get(h);
    if (s != NULL) {
        setString(&s->accepts, copyString(env, v));
    }
}

JNIEXPORT void JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_setNativeMinLength(JNIEnv *env, jobject self, jint h, jshort v) {
    Session *s = get(h);
    if (s != NULL) {
        s->minLen = v;
    }
}

JNIEXPORT void JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_setNativeMaxLength(JNIEnv *env, jobject self, jint h, jshort v) {
    Session *s = get(h);
    if (s != NULL) {
        s->maxLen = v;
    }
}

JNIEXPORT void JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_setNativeKbdRandom(JNIEnv *env, jobject self, jint h, jboolean v) {}

JNIEXPORT jshort JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_getNativeContentLen(JNIEnv *env, jobject self, jint h) {
    Session *s = get(h);
    return s == NULL ? 0 : (jshort) s->len;
}

/* Base64(RSA/ECB/PKCS1Padding(plain)) under the public key (modulus hex, exponent 65537), or NULL. */
static jstring encrypt(JNIEnv *env, const char *modulusHex, const char *plain) {
    jsize n = (jsize) strlen(plain);
    jbyteArray in = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, in, 0, n, (const jbyte *) plain);
    return rsaEncrypt(env, (*env)->NewStringUTF(env, modulusHex), (*env)->NewStringUTF(env, "10001"), in);
}

JNIEXPORT jstring JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_getNativeContent(JNIEnv *env, jobject self, jint h, jstring v) {
    Session *s = get(h);
    if (s == NULL) {
        return NULL;
    }
    const char *key = s->appKey != NULL ? s->appKey : s->key;
    if (key == NULL) {
        return (*env)->NewStringUTF(env, s->content);
    }
    return encrypt(env, key, s->content);
}

JNIEXPORT jint JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_clearNativePlaintext(JNIEnv *env, jobject self, jint h) {
    Session *s = get(h);
    if (s == NULL) {
        return -1;
    }
    s->len = 0;
    s->content[0] = 0;
    return 0;
}

JNIEXPORT void JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_setNativeContentType(JNIEnv *env, jobject self, jint h, jint v) {
    Session *s = get(h);
    if (s != NULL) {
        s->contentType = v;
    }
}

JNIEXPORT void JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_setNativeKbdType(JNIEnv *env, jobject self, jint h, jshort v) {
    Session *s = get(h);
    if (s != NULL) {
        s->kbdType = v;
    }
}

JNIEXPORT void JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_setNativeKbdStyle(JNIEnv *env, jobject self, jint h, jshort v) {}
JNIEXPORT void JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_setNativeKbdMode(JNIEnv *env, jobject self, jint h, jshort v) {}
JNIEXPORT void JNICALL Java_com_sa_isecurity_plugin_SAKbdJniLib_setNativeMode(JNIEnv *env, jobject self, jint h, jshort v) {}
