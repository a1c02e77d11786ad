/*
 * Marks the shared session as logged in for the given user, restarts its activity time and stores
 * the user's mac, pin and work keys under the user's terminal id. Nothing happens when either the
 * user or the session is null.
 */
package com.fenvetix.platform.activity.login;

import com.fenvetix.platform.bean.Session;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.swiper.TerminalKey;

public class SaveUserLoginInfo {
    public static void saveUserLoginInfo(User user) {
        if (user != null) {
            Session session = ApplicationEx.getInstance().getSession();
            if (session != null) {
                session.setUser(user);
                session.setLoggedIn(true);
                session.resetLastActiveTime();
                TerminalKey.saveMacKey(user.getTerminalId(), user.getMacKey());
                TerminalKey.savePinKey(user.getTerminalId(), user.getPinKey());
                TerminalKey.saveWorkKey(user.getTerminalId(), user.getWorkKey());
                // The "login_out" flag is removed only when it is set to true.
                if (LklPreferences.getInstance().getBooleanWithDefault("login_out", false)) {
                    LklPreferences.getInstance().remove("login_out");
                }
            }
        }
    }
}
