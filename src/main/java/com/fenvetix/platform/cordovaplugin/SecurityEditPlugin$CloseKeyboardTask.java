/*
 * Closes the keyboard of one secure input field, posted by closeSecureInput to the UI thread after
 * the field's values have been read.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.platform.common.securitykeyboard.SecurityEditText;

class SecurityEditPlugin$CloseKeyboardTask implements Runnable {
    final SecurityEditPlugin plugin;
    final SecurityEditText textView;

    SecurityEditPlugin$CloseKeyboardTask(SecurityEditPlugin securityEditPlugin, SecurityEditText securityEditText) {
        this.plugin = securityEditPlugin;
        this.textView = securityEditText;
    }

    public void run() {
        this.textView.closeKeyboard();
    }
}
