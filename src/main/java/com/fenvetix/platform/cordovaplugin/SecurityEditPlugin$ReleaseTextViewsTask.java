/*
 * Detaches and closes the secure input fields named by a set of keys, run on the UI thread by
 * releaseTextViews.
 */
package com.fenvetix.platform.cordovaplugin;

import android.view.ViewGroup;

import com.fenvetix.platform.common.securitykeyboard.SecurityEditText;

import java.util.Set;

class SecurityEditPlugin$ReleaseTextViewsTask implements Runnable {
    final SecurityEditPlugin plugin;
    final Set<String> keys;

    SecurityEditPlugin$ReleaseTextViewsTask(SecurityEditPlugin securityEditPlugin, Set<String> set) {
        this.plugin = securityEditPlugin;
        this.keys = set;
    }

    public void run() {
        for (String key : this.keys) {
            SecurityEditText text = this.plugin.textViews.get(key);

            // A field is removed from its parent only if it is attached, then closed whether or
            // not it was attached.
            if (text.getParent() != null) {
                ((ViewGroup) text.getParent()).removeView(text);
            }

            text.close();
        }
    }
}
