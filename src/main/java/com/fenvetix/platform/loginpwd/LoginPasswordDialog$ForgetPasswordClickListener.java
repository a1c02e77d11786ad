/*
 * Click handler for the login dialog's forgot-password link; each click asks BusinessLauncher to
 * start the "backpassword" business, using neither the clicked view nor the held dialog.
 */
package com.fenvetix.platform.loginpwd;

import android.view.View;

import com.fenvetix.platform.launcher.BusinessLauncher;

class LoginPasswordDialog$ForgetPasswordClickListener implements View.OnClickListener {
    final LoginPasswordDialog dialog;

    LoginPasswordDialog$ForgetPasswordClickListener(final LoginPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        BusinessLauncher.getInstance().launch("backpassword");
    }
}
