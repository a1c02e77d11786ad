/*
 * Sends analytics events through AVAnalytics, tagging each one with a label, origin, mobile,
 * channel ID and a description looked up in the app's JSON config. Page tracing maps an activity
 * or fragment name to a page ID and logs it as a pageTrace event; names that are not in the maps
 * are ignored. Custom events go through traceEventWithParams as eventTrace events with the user's
 * mobile and a common type. The description config is loaded only by getInstance, so until that
 * has run once every desc is empty.
 */
package com.fenvetix.platform.statistic;

import com.avos.avoscloud.AVAnalytics;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.ConfigFileManager;
import com.fenvetix.platform.http.CommonRequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatisticManager {
    private static StatisticManager instance = null;
    private static JSONObject config = null;
    /**
     * Keys are the page or view names passed to traceFragment. Values are the labels sent with
     * pageTrace, which are also used as config keys for the description.
     */
    public static Map<String, String> fragmentIds = new HashMap<String, String>() {
        {
            put("SettingFragment", "Setting-1");
            put("HomeFragment", "Home-1");
            put("SportDay", "Sports day");
            put("SportWeek", "Sports week");
            put("SportMonth", "Sports month");
            put("SleepDay", "Sleep day");
            put("SleepWeek", "Sleep week");
            put("SleepMonth", "Sleep month");
            put("SportDay-1", "Sports day-1");
            put("SportWeek-1", "Sports week-1");
            put("SportMonth-1", "Sports month-1");
            put("SleepDay-1", "Sleep day-1");
            put("SleepWeek-1", "Sleep week-1");
            put("SleepMonth-1", "Sleep month-1");
            put("CardFragment", "Cardlife-1");
            put("WalletFragment", "Wallet-1");
            put("MessageFragment", "News-1");
            put("BuyFragment", "Buy-1");
            put("LinkGuideActivity-first", "Home-2");
            put("LinkGuideActivity-find", "Equipment management-1");
            put("Share", "Share");
            put("Sharesuccess", "Share success");
            put("Sharefail", "Share fail");
        }
    };
    private static Map<String, String> activityIds = new HashMap<String, String>() {
        {
            put("LoginActivity", "Login-3");
        }
    };
    public static String pageTraceEvent = "pageTrace";
    public static String activateEvent = "appActivate";
    public static String launchEvent = "appLaunch";

    /**
     * The static synchronized method and the inner block lock the same class monitor, so the
     * nested lock just re-enters it. If reading the config throws, config stays null and the next
     * call tries again.
     */
    public static synchronized StatisticManager getInstance() {
        StatisticManager statisticManager;
        synchronized (StatisticManager.class) {
            if (instance == null) {
                instance = new StatisticManager();
            }
            if (config == null) {
                try {
                    config = ConfigFileManager.getInstance().getConfigJson().optJSONObject("config");
                } catch (Exception e) {
                    e.getMessage();
                    LogUtil.log();
                }
            }
            statisticManager = instance;
        }
        return statisticManager;
    }

    public static void logEvent(String events, String labels, String orgs, String mobiles) {
        logEventWithParams(events, labels, orgs, mobiles, null);
    }

    /**
     * The given map is filled in place, so the caller's map gains these keys. A desc that is
     * already in the map is kept.
     */
    public static void logEventWithParams(String events, String labels, String orgs, String mobiles, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("label", labels);
        params.put("origin", orgs);
        params.put("mobile", mobiles);
        params.put("channelID", ApplicationEx.getInstance().getChannelId());
        // This runs after label has been stored, so a blank label is still sent as given and only
        // the desc lookup falls back to the event name. For example, label "" with event
        // "eventTrace" looks up config key "eventTrace".
        if (StringUtil.isBlank(labels)) {
            labels = events;
        }
        if (!params.containsKey("desc")) {
            params.put("desc", config == null ? "" : config.optString(labels, ""));
        }
        AVAnalytics.onEvent(ApplicationEx.getInstance(), events, params);
    }

    public static void traceActivity(String pageName, String orgs) {
        if (activityIds.containsKey(pageName)) {
            // The orgs argument goes in the mobile slot, and origin is sent empty.
            logEvent(pageTraceEvent, (String) activityIds.get(pageName), "", orgs);
            new StringBuilder("ClassName=").append(pageName).append("   ___ID=").append((String) activityIds.get(pageName));
            LogUtil.logWithTag("err");
        }
    }

    public static void traceFragment(String str) {
        if (fragmentIds.containsKey(str)) {
            User user = ApplicationEx.getInstance().getUserInfo();
            // With no logged-in user, the mobile is sent as an empty string. For example,
            // "HomeFragment" logs pageTrace with label "Home-1".
            String mobile = user != null ? user.getMobile() : "";
            logEvent(pageTraceEvent, (String) fragmentIds.get(str), "", mobile);
            new StringBuilder("ClassName=").append(str).append("   ___ID=").append((String) fragmentIds.get(str));
            LogUtil.logWithTag("err");
        }
    }

    public static void traceEvent(String str) {
        traceEventWithParams(str, new HashMap<String, String>());
    }

    public static void traceEventWithParams(String str, HashMap<String, String> hashMap) {
        // Any exception from building or sending the event is logged and dropped, so tracing does
        // not throw to the caller.
        try {
            User user = ApplicationEx.getInstance().getUserInfo();
            String mobile = user != null ? user.getMobile() : "";
            hashMap.put("commonType", CommonRequestParams.getCommonType());
            logEventWithParams("eventTrace", str, "", mobile, hashMap);
        } catch (Exception e) {
            e.getMessage();
            LogUtil.log();
        }
    }
}
