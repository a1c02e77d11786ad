/*
 * Click handler for the pay password dialog's forgot-password link; it passes the dialog's host
 * activity to PayPwdProcess.requirePayPassword, which either shows the security-question prompt or
 * launches "backpay".
 */
package com.fenvetix.platform.paypwd;

import android.view.View;

class PayPasswordDialog$ForgetPasswordClickListener implements View.OnClickListener {
    final PayPasswordDialog dialog;

    PayPasswordDialog$ForgetPasswordClickListener(final PayPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PayPwdProcess.requirePayPassword(this.dialog.getActivity());
    }
}
