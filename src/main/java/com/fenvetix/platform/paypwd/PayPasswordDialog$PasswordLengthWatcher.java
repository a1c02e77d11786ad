/*
 * Watches the pay password field and enables the dialog's second button only while exactly six
 * characters are present, closing the keyboard when that count is reached.
 */
package com.fenvetix.platform.paypwd;

import android.text.Editable;
import android.text.TextWatcher;

class PayPasswordDialog$PasswordLengthWatcher implements TextWatcher {
    final PayPasswordDialog dialog;

    PayPasswordDialog$PasswordLengthWatcher(final PayPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the whole current text: typing the sixth character enables the button, and deleting
        // back to five disables it again; null counts as not ready.
        boolean flag = s != null && s.length() == 6;
        this.dialog.setSecondButtonEnabled(flag);
        if (flag) {
            this.dialog.inputView.closeKeyboard();
        }
    }
}
