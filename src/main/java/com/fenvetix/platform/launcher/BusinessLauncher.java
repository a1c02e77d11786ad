package com.fenvetix.platform.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvetix.core.LibApplicationEx;
import com.fenvetix.core.base.LKLActivityDelegate;
import com.fenvetix.platform.common.ConfigFileManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按业务键打开页面. 键的解析:
 * <ul>
 * <li>应用自己的页面 ("home", "pre", "setting", "open", "call", "transRecord", "webView") 按类名打开, 平台不在编译时依赖应用包;</li>
 * <li>注册 ("register") 和找回密码 ("backpassword") 是平台的页面;</li>
 * <li>以 "." 开头的键是应用包中的页面, 如 ".activity.home.SportDay" 为 com.fenvetix.triplink.activity.home.SportDayActivity;</li>
 * <li>业务包 business.json 中配置了 url 的键打开该网页;</li>
 * <li>其他键是网页应用中的页面: www/index-android.html#键.</li>
 * </ul>
 * 网页都在 BaseCordovaWebActivity 中打开 (extra "url"). 没有页面上下文时从 Application 以新任务打开.
 */
public class BusinessLauncher {

    public static final String APP_PACKAGE = "com.fenvetix.triplink";
    public static final String WEB_ACTIVITY = "com.fenvetix.platform.activity.BaseCordovaWebActivity";
    public static final String WEB_PAGE = "file:///android_asset/www/index-android.html#";

    private static final Map<String, String> ACTIVITIES = new HashMap<String, String>();

    static {
        ACTIVITIES.put("home", APP_PACKAGE + ".activity.home.HomeActivity");
        ACTIVITIES.put("pre", APP_PACKAGE + ".activity.PreActivity");
        ACTIVITIES.put("setting", APP_PACKAGE + ".activity.triplink.setting.SettingActivity");
        ACTIVITIES.put("open", APP_PACKAGE + ".activity.triplink.setting.OpenActivity");
        ACTIVITIES.put("call", APP_PACKAGE + ".activity.triplink.phone.CallActivity");
        ACTIVITIES.put("transRecord", APP_PACKAGE + ".activity.business.jiaoyijilu.JiaoYiQueryActivity");
        ACTIVITIES.put("webView", WEB_ACTIVITY);
        ACTIVITIES.put("register", "com.fenvetix.platform.activity.login.RegisterActivity");
        ACTIVITIES.put("backpassword", "com.fenvetix.platform.activity.login.ForgetPasswordActivity");
    }

    private static BusinessLauncher instance;

    /** 打开过且未销毁的页面, 最后一个是当前页面 */
    private final List<Activity> activities = new ArrayList<Activity>();
    private final Map<String, String> webRoutes = new HashMap<String, String>();

    private static final LKLActivityDelegate delegate = new LKLActivityDelegate() {
        @Override
        public void onResume(Activity activity) {
            getInstance().track(activity);
        }

        @Override
        public void onCreate(Activity activity, android.os.Bundle savedInstanceState) {
            getInstance().track(activity);
        }

        @Override
        public void onDestroy(Activity activity) {
            getInstance().untrack(activity);
        }
    };

    public static synchronized BusinessLauncher getInstance() {
        if (instance == null) {
            instance = new BusinessLauncher();
        }
        return instance;
    }

    /** 页面基类的生命周期处理者: 记录当前页面 */
    public static LKLActivityDelegate getActivityDelegate() {
        return delegate;
    }

    private synchronized void track(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    private synchronized void untrack(Activity activity) {
        activities.remove(activity);
    }

    /** 当前页面, 没有时为 null */
    public final synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** 清除页面记录 */
    public final synchronized void reset() {
        activities.clear();
    }

    /** 重新读取业务包中配置的业务网页 */
    public final synchronized void refresh() {
        webRoutes.clear();
        JSONArray array = ConfigFileManager.getInstance().getBusinessConfig().optJSONArray("config");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject business = array.optJSONObject(i);
            if (business != null && business.optString("id").length() > 0
                    && business.optString("url").length() > 0) {
                webRoutes.put(business.optString("id"), business.optString("url"));
            }
        }
    }

    public final void launch(String key) {
        launch(key, new Intent());
    }

    public final void launch(String key, Intent intent) {
        Activity current = getCurrentActivity();
        Intent target = resolve(key, intent);
        if (current != null && !current.isFinishing()) {
            current.startActivity(target);
        } else {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LibApplicationEx.getInstance().startActivity(target);
        }
    }

    public final void launch(Activity activity, String key, Intent intent, int requestCode) {
        activity.startActivityForResult(resolve(key, intent), requestCode);
    }

    /** 键 key 对应的 Intent (带上 intent 的 extras 和 flags) */
    public final Intent resolve(String key, Intent intent) {
        Intent target = intent == null ? new Intent() : new Intent(intent);
        Context context = LibApplicationEx.getInstance();
        String packageName = context.getPackageName();
        String className = ACTIVITIES.get(key);
        if (className == null && key != null && key.startsWith(".")) {
            className = APP_PACKAGE + key + "Activity";
        }
        if (className == null) {
            String url;
            synchronized (this) {
                url = webRoutes.get(key);
            }
            target.putExtra("url", url != null ? url : WEB_PAGE + key);
            className = WEB_ACTIVITY;
        }
        target.setClassName(packageName, className);
        return target;
    }
}
