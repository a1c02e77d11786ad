/*
 * Opens the keyboard for the field of the plugin's current session on the UI thread, clearing any
 * earlier text first.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.platform.common.securitykeyboard.SecurityEditText;

class SecurityEditPlugin$OpenKeyboardTask implements Runnable {
    final SecurityEditPlugin plugin;

    SecurityEditPlugin$OpenKeyboardTask(SecurityEditPlugin securityEditPlugin) {
        this.plugin = securityEditPlugin;
    }

    public void run() {
        // inputName is read when the task runs, not when it was posted; if no field is stored
        // under it by then, the task does nothing.
        SecurityEditText textView = this.plugin.textViews.get(this.plugin.inputName);
        if (textView != null) {
            textView.clearText();
            textView.openKeyboard();
        }
    }
}
