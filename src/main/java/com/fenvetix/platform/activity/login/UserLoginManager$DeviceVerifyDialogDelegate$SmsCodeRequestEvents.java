/*
 * After the device-verify dialog's SMS code request succeeds, opens DeviceAuthActivity with the
 * user's mobile under "mobile". It is started for result with request code 5, which
 * UserLoginManager.onActivityResult continues on result -1; failures are left to the base events.
 */
package com.fenvetix.platform.activity.login;

import android.content.Intent;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;

class UserLoginManager$DeviceVerifyDialogDelegate$SmsCodeRequestEvents extends IHttpRequestEvents {
    final UserLoginManager$DeviceVerifyDialogDelegate dialogDelegate;

    UserLoginManager$DeviceVerifyDialogDelegate$SmsCodeRequestEvents(UserLoginManager$DeviceVerifyDialogDelegate deviceVerifyDialogDelegate) {
        super();
        this.dialogDelegate = deviceVerifyDialogDelegate;
    }

    @Override
    public final void onSuccess(HttpRequest httpRequest) {
        super.onSuccess(httpRequest);
        Intent intent = new Intent(this.dialogDelegate.activity, DeviceAuthActivity.class);
        intent.putExtra("mobile", this.dialogDelegate.user.getMobile());
        this.dialogDelegate.activity.startActivityForResult(intent, 5);
    }
}
