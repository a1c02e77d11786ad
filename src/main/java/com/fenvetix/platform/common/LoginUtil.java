/*
 * Ends the user's session in three steps: stop device work, clear stored user data while keeping
 * the login name, then end the session and open the pre-login screen. logout and logoutWithRequest
 * also set the login_out flag, the latter after starting a logout request with no progress
 * indicator; logoutLocal leaves the flag alone.
 */
package com.fenvetix.platform.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenvetix.platform.dao.UserDao;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.platform.request.CommonRequestFactory;

public class LoginUtil {
    /**
     * 注销登录
     */
    public static void logout() {

        LklPreferences.getInstance().putBoolean("login_out", true);
        stopDeviceServices();
        relaunchLoginPage();
    }

    /**
     * 注销登录（通知服务端）
     */
    public static void logoutWithRequest(Context activity) {
        BusinessRequest request = CommonRequestFactory.requestLogout(activity);
        request.setShowProgress(false);
        request.execute();

        stopDeviceServices();
        LklPreferences.getInstance().putBoolean("login_out", true);
        relaunchLoginPage();

    }

    /*注销登录清理服务*/
    private static void stopDeviceServices() {

        FirmwareUpdateManager.getInstance().cancelUpdate();


        // Device disconnection runs only on API level 18 and above and only when the device
        // reports ready; the link status is then marked DISCONNECT.
        if (Build.VERSION.SDK_INT >= 18) {
            if (DeviceManger.getInstance().isDeviceReady()) {
                DeviceManger.getInstance().disconnectAndResetLink();
                LinkStatusManager.getInstance().setStatus(LinkStatusManager.LINK_STATUS.DISCONNECT);
            }
        }
    }

    /**
     * 本地注销，重新登录
     */
    public static void logoutLocal() {
        stopDeviceServices();
        relaunchLoginPage();
    }

    private static void relaunchLoginPage() {

        try {
            // The login name is read after clearing user data and saved as login_name; any
            // exception here is swallowed so the session logout and relaunch below still happen.
            UserDao.getInstance().clearUserData();
            String loginName = ApplicationEx.getInstance().getUserInfo().getLoginName();
            LklPreferences.getInstance().putString("login_name", loginName);
        } catch (Exception e) {
            // DO NOTHING
        }

        ApplicationEx.getInstance().getSession().logout();
        Intent intent = new Intent();
        intent.putExtra("key_action_flag", "loginOut");
        // CLEAR_TOP drops activities above the launched one when it is already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        BusinessLauncher.getInstance().launch("pre", intent);
    }
}
