/*
 * Handles the buttons of the device-verify dialog built in
 * UserLoginManager.showDeviceVerifyDialog. Index 0, the first button in that dialog's array, only
 * dismisses. Index 1 dismisses and requests an SMS code for the user's mobile; the success of that
 * request is handled by the SmsCodeRequestEvents class, which holds this delegate. Any other index
 * is ignored.
 */
package com.fenvetix.platform.activity.login;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.request.CommonRequestFactory;
import com.fenvetix.ui.dialog.AlertDialog;

class UserLoginManager$DeviceVerifyDialogDelegate extends AlertDialog.AlertDialogDelegate {
    final UserLoginManager manager;
    final FragmentActivity activity;
    final User user;

    UserLoginManager$DeviceVerifyDialogDelegate(UserLoginManager userLoginManager, FragmentActivity fragmentActivity, User user) {
        super();
        this.manager = userLoginManager;
        this.activity = fragmentActivity;
        this.user = user;
    }

    @Override
    public final void onButtonClick(AlertDialog alertDialog, View view, int i) {
        super.onButtonClick(alertDialog, view, i);
        switch (i) {
            case 0:
                alertDialog.dismiss();
                return;
            case 1:
                alertDialog.dismiss();
                // The mobile comes from the user given to the dialog; the other two arguments are
                // fixed values.
                BusinessRequest requestSmsCode = CommonRequestFactory.requestSmsCode(this.activity, this.user.getMobile(), "0", "228102");
                requestSmsCode.setEvents(new UserLoginManager$DeviceVerifyDialogDelegate$SmsCodeRequestEvents(this));
                requestSmsCode.execute();
                return;
            default:
                return;
        }
    }
}
