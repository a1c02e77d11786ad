/*
 * Ends the open secure input session whenever the plugin's keyboard broadcast arrives; the
 * intent's contents are not read.
 */
package com.fenvetix.platform.cordovaplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SecurityEditPlugin$SecurityKeyboardBroadcastReceiver extends BroadcastReceiver {
    final SecurityEditPlugin plugin;

    SecurityEditPlugin$SecurityKeyboardBroadcastReceiver(SecurityEditPlugin securityEditPlugin) {
        this.plugin = securityEditPlugin;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // closeSecureInput sends the close result to the pending show callback.
        this.plugin.closeSecureInput();
    }
}
