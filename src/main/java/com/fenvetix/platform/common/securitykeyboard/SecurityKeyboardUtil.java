package com.fenvetix.platform.common.securitykeyboard;

import com.sa.isecurity.plugin.SAEditTextAttrSet;

public class SecurityKeyboardUtil {

    public static void showKeyboard(SecurityEditText editText, String randomKey) {
        applyKeyboardAttrs(editText, (short) 0, (short) 0, (short) 20, (short) 0, randomKey);
    }

    public static void showAlternateKeyboard(SecurityEditText editText, String randomKey) {
        applyKeyboardAttrs(editText, (short) 2, (short) 1, (short) 6, (short) 1, randomKey);
    }

    public static void applyKeyboardAttrs(SecurityEditText editText, short language, short alphaType,
                                          short maxLength, short firstLetterModel, String randomKey) {
        SAEditTextAttrSet set = new SAEditTextAttrSet();
        set.a = randomKey;
        set.c = language;
        set.o = alphaType;
        set.e = firstLetterModel;
        set.k = false;
        set.i = maxLength;
        set.j = 6;
        editText.a(set);
    }
}
