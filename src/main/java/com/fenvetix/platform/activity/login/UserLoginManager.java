/*
 * Single shared coordinator for the steps that follow a login request. login sends the request and
 * remembers whether to finish the calling activity afterwards. The response handler, the dialog
 * delegate and onActivityResult then chain the follow-up screens: the protocol screen leading to
 * wallet opening (code 6), device verification by SMS (code 5) and gesture setup (code 7). The
 * successful paths converge on onLoginSuccess, which ends with result -1 and a finish, or launches
 * "home", depending on finishAfterLogin. The host activity has to pass its results to
 * onActivityResult here for the chain to continue.
 */
package com.fenvetix.platform.activity.login;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.avos.avoscloud.AVInstallation;
import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.util.DeviceUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.dao.UserDao;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.platform.request.login.LoginRequestFactory;
import com.fenvetix.ui.dialog.AlertDialog;

public class UserLoginManager {

    private static UserLoginManager instance;
    private final int deviceAuthRequestCode;
    private final int gestureRequestCode;
    private final int invalidCode;
    /**
     * Held by the single instance, so each call to login overwrites the value from the previous
     * one.
     */
    private boolean finishAfterLogin;
    private final int protocolRequestCode;

    /**
     * Created lazily on the first call; synchronized so that concurrent first calls share one
     * instance.
     */
    public static synchronized UserLoginManager getInstance() {
        if (instance == null) {
            instance = new UserLoginManager();
        }
        return instance;
    }

    private UserLoginManager() {
        this.protocolRequestCode = 6;
        this.invalidCode = -1;
        this.gestureRequestCode = 7;
        this.deviceAuthRequestCode = 5;
        this.finishAfterLogin = false;
    }

    public final void login(FragmentActivity fragmentActivity, boolean z, String str, String str2) {
        // The device id and the installation id are sent along with the two given values, which
        // reach requestLogin in the same order.
        String deviceUniqueId = DeviceUtil.getDeviceUniqueId(fragmentActivity);
        this.finishAfterLogin = z;
        BusinessRequest requestLogin = LoginRequestFactory.requestLogin(fragmentActivity, str, str2, deviceUniqueId, AVInstallation.getCurrentInstallation().getInstallationId());
        requestLogin.setEvents(new UserLoginManager$LoginRequestEvents(this, fragmentActivity));
        requestLogin.execute();
    }

    /**
     * Reads the user saved by the login response. Without a device it shows the verify dialog and
     * stops until device authentication returns. Otherwise it loads the stored gesture password
     * for the mobile onto the user and saves it. Without a gesture password the gesture guide
     * opens under code 7; with one, the activity gets result -1 and finishes, or home is launched
     * when finishAfterLogin is false.
     */
    final void onLoginSuccess(FragmentActivity fragmentActivity) {
        User user = ApplicationEx.getInstance().getUserInfo();
        if (!user.hasDevice()) {
            showDeviceVerifyDialog(fragmentActivity, user);
            return;
        }
        user.setGesturePwd(UserDao.getInstance().getGesturePwd(user.getMobile()));
        user.save();
        if (!user.hasGesturePwd()) {
            Intent intent = new Intent(fragmentActivity, SetGestureLockActivity.class);
            intent.setAction("com.set.gesture.guide");
            fragmentActivity.startActivityForResult(intent, 7);
            return;
        }
        fragmentActivity.setResult(-1);
        if (this.finishAfterLogin) {
            fragmentActivity.finish();
        } else {
            BusinessLauncher.getInstance().launch("home");
        }
    }

    /**
     * Code 5 continues only on -1. Code 6 opens the wallet on -1 and logs the session out on any
     * other result. Code 7 sets result -1 only when the gesture screen returned -1, but finishes
     * or launches home in either case. Other codes are ignored.
     */
    public final void onActivityResult(FragmentActivity fragmentActivity, int i, int i2) {
        switch (i) {
            case 5:
                if (i2 == -1) {
                    onLoginSuccess(fragmentActivity);
                    return;
                }
                return;
            case 6:
                if (i2 == -1) {
                    openWallet(fragmentActivity);
                    return;
                } else {
                    ApplicationEx.getInstance().getSession().logout();
                    return;
                }
            case 7:
                if (i2 == -1) {
                    fragmentActivity.setResult(-1);
                }
                if (this.finishAfterLogin) {
                    fragmentActivity.finish();
                    return;
                } else {
                    BusinessLauncher.getInstance().launch("home");
                    return;
                }
            default:
                return;
        }
    }

    /**
     * The protocol was accepted: the wallet is opened before the login goes on.
     */
    private void openWallet(final FragmentActivity fragmentActivity) {
        // Only success continues the flow, by running onLoginSuccess again; a failure is left to
        // the default events.
        BusinessRequest request = LoginRequestFactory.requestOpenWallet(fragmentActivity);
        request.setEvents(new IHttpRequestEvents() {
            @Override
            public void onSuccess(HttpRequest httpRequest) {
                super.onSuccess(httpRequest);
                onLoginSuccess(fragmentActivity);
            }
        });
        request.execute();
    }

    private void showDeviceVerifyDialog(FragmentActivity fragmentActivity, User user) {
        AlertDialog alertDialog = new AlertDialog();
        alertDialog.setMiddleMessage(String.format(fragmentActivity.getString(R.string.plat_login_device_verify_error_prompt), user.getMobile()));
        // Cancel comes first and ok second, giving the indexes 0 and 1 that the dialog delegate
        // switches on.
        alertDialog.setButtons(new String[]{fragmentActivity.getString(R.string.button_cancel), fragmentActivity.getString(R.string.button_ok)});
        alertDialog.setDelegate(new UserLoginManager$DeviceVerifyDialogDelegate(this, fragmentActivity, user));
        alertDialog.showDialog(fragmentActivity.getSupportFragmentManager());
    }
}
