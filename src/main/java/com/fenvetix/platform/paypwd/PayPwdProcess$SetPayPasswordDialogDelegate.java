/*
 * Button handler for the prompt shown when no pay password is set: the button at index 1 launches
 * the "setpay" business, and every button then dismisses the dialog before the base delegate's
 * handling runs.
 */
package com.fenvetix.platform.paypwd;

import android.view.View;

import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.ui.dialog.AlertDialog;

final class PayPwdProcess$SetPayPasswordDialogDelegate extends AlertDialog.AlertDialogDelegate {
    PayPwdProcess$SetPayPasswordDialogDelegate() {
        super();
    }

    @Override
    public final void onButtonClick(AlertDialog dialog, View v, int idx) {
        switch(idx) {
            case 1: {
                BusinessLauncher.getInstance().launch("setpay");
                break;
            }
        }

        dialog.dismiss();
        super.onButtonClick(dialog, v, idx);
    }
}
