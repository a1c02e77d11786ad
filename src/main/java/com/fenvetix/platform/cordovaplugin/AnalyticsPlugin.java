/*
 * Bridges the Cordova "event" action to StatisticManager. It logs the category, action and label
 * name from the JS arguments together with the signed-in user's mobile number, or an empty string
 * when there is no user; any other action returns false.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.core.cordova.cordova.CordovaPlugin;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.statistic.StatisticManager;

import org.json.JSONArray;

public class AnalyticsPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) {
        if ("event".equals(action)) {
            return trackEvent(args, callbackContext);
        }

        return false;
    }

    private static boolean trackEvent(JSONArray args,
                                      CallbackContext callbackContext) {
        String category = args.optString(0);
        String act = args.optString(1);
        String labelId = args.optString(2);
        // optString yields an empty string for missing positions, so a short argument array still
        // gets logged.
        String labelName = args.optString(3);

        User user = ApplicationEx.getInstance().getUserInfo();
        String mobile = "";
        if (user != null) {
            mobile = user.getMobile();
        }
        StatisticManager.getInstance();
        StatisticManager.logEvent(category, act, labelName, mobile);
        callbackContext.success();
        return true;
    }
}
