/*
 * Configures the secure keyboard of a SecurityEditText by filling an SAEditTextAttrSet, passing it
 * to configure, and then appending the password public key from FenvetixNative. showKeyboard and
 * showAlternateKeyboard are presets that differ only in the four short values they pass.
 */
package com.fenvetix.platform.common.securitykeyboard;

import com.fenvetix.library.jni.FenvetixNative;
import com.sa.isecurity.plugin.SAEditTextAttrSet;

public class SecurityKeyboardUtil {

    public static void showKeyboard(SecurityEditText editText, String randomKey) {
        applyKeyboardAttrs(editText, (short) 0, (short) 0, (short) 20, (short) 0, randomKey);
    }

    public static void showAlternateKeyboard(SecurityEditText editText, String randomKey) {
        applyKeyboardAttrs(editText, (short) 2, (short) 1, (short) 6, (short) 1, randomKey);
    }

    /**
     * language is stored in kbdView, alphaType in timeout and firstLetterModel in kbdMode.
     */
    public static void applyKeyboardAttrs(SecurityEditText editText, short language, short alphaType,
                                          short maxLength, short firstLetterModel, String randomKey) {
        SAEditTextAttrSet set = new SAEditTextAttrSet();
        set.title = randomKey;
        set.kbdView = language;
        set.timeout = alphaType;
        set.kbdMode = firstLetterModel;
        set.autoShow = false;
        set.maxLength = maxLength;
        // minLength is fixed at 6 for both presets, so the alternate preset sets both bounds to 6
        // and the default sets them to 6 and 20.
        set.minLength = 6;
        editText.configure(set);
        // the keyboard returns the input encrypted for the key that SecurityEditText decrypts with
        editText.appendText(FenvetixNative.getPasswordPublicKey(true));
    }
}
