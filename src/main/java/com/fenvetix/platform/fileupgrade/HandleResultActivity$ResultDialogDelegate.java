/*
 * Handles the result dialog's only button, index 0. It closes the dialog, shows a progress dialog
 * that cannot be cancelled, and starts the upgrade on a new thread, which reports back through
 * postWhat.
 */
package com.fenvetix.platform.fileupgrade;

import android.view.View;

import com.fenvetix.ui.dialog.AlertDialog;
import com.fenvetix.ui.dialog.ProgressDialog;

class HandleResultActivity$ResultDialogDelegate extends AlertDialog.AlertDialogDelegate {
    final HandleResultActivity outer;

    HandleResultActivity$ResultDialogDelegate(HandleResultActivity o) { this.outer = o; }

    @Override
    public final void onButtonClick(AlertDialog dialog, View v, int buttonIndex) {
        super.onButtonClick(dialog, v, buttonIndex);
        switch (buttonIndex) {
            case 0:
                dialog.dismiss();
                // Stored on the activity so the message callback can dismiss it when message 1
                // arrives.
                outer.progressDialog = new ProgressDialog();
                outer.progressDialog.setMessage("");
                outer.progressDialog.setCancelable(false);
                outer.progressDialog.showDialog(outer.getSupportFragmentManager());
                new Thread(new HandleResultActivity$ResultDialogDelegate$ApplyUpgradeTask(this)).start();
                break;
        }
    }
}
