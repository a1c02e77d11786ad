/*
 * Attaches a secure input field to the activity's base_container layout; it is posted to the UI
 * thread because views may only be added there.
 */
package com.fenvetix.platform.cordovaplugin;

import android.widget.FrameLayout;

import com.fenvetix.platform.R;
import com.fenvetix.platform.common.securitykeyboard.SecurityEditText;

class SecurityEditPlugin$AddTextViewTask implements Runnable {
    final SecurityEditPlugin plugin;
    final SecurityEditText textView;

    SecurityEditPlugin$AddTextViewTask(SecurityEditPlugin securityEditPlugin, SecurityEditText securityEditText) {
        this.plugin = securityEditPlugin;
        this.textView = securityEditText;
    }

    /**
     * The cast requires base_container to be a FrameLayout.
     */
    public void run() {
        ((FrameLayout) this.plugin.cordova.getActivity().findViewById(R.id.base_container)).addView(this.textView);
    }
}
