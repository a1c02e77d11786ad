/*
 * Finishes the upgrade flow on the activity's handler thread in two messages. Message 1 dismisses
 * the progress dialog, shows a toast, sends the action_notify_update sticky broadcast and posts
 * message 10. Message 10 closes the activity.
 */
package com.fenvetix.platform.fileupgrade;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fenvetix.library.util.ToastUtil;

class HandleResultActivity$UpgradeMessageCallback implements Handler.Callback {
    final HandleResultActivity outer;

    HandleResultActivity$UpgradeMessageCallback(HandleResultActivity o) { this.outer = o; }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (outer.progressDialog != null)
                    outer.progressDialog.dismiss();
                ToastUtil.showToast(outer.activity, "");
                outer.activity.sendStickyBroadcast(new Intent("action_notify_update"));
                outer.postWhat(10);
                break;
            case 10:
                outer.activity.finish();
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing by
        // default.
        return false;
    }
}
