/*
 * Button handler for the prompts PayPwdProcess shows when no security question is set: the button
 * at index 1 launches "setquestion", and every button then dismisses the dialog before the base
 * delegate runs.
 */
package com.fenvetix.platform.paypwd;

import android.view.View;

import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.ui.dialog.AlertDialog;

final class PayPwdProcess$SetSecurityQuestionDialogDelegate extends AlertDialog.AlertDialogDelegate {
    PayPwdProcess$SetSecurityQuestionDialogDelegate() {
        super();
    }

    @Override
    public final void onButtonClick(AlertDialog dialog, View v, int idx) {
        switch(idx) {
            case 1: {
                BusinessLauncher.getInstance().launch("setquestion");
                break;
            }
        }

        dialog.dismiss();
        super.onButtonClick(dialog, v, idx);
    }
}
