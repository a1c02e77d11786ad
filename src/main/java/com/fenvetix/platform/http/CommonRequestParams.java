package com.fenvetix.platform.http;

import android.content.Context;
import android.os.Build;

import com.fenvetix.core.LibApplicationEx;
import com.fenvetix.library.util.AppUtil;
import com.fenvetix.platform.common.ConfigFileManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每个业务请求带上的公共参数 (CommonType): 平台、系统版本、机型、应用版本和业务包版本.
 * 计算一次后缓存, 业务包升级后由 refresh() 重新计算.
 */
public class CommonRequestParams {

    private static String commonType;
    private static String bundleVersion;

    public static synchronized String getCommonType() {
        if (commonType == null) {
            refresh();
        }
        return commonType;
    }

    /** 业务包版本 (业务包 config.json 的 version) */
    public static synchronized String getBundleVersion() {
        if (bundleVersion == null) {
            refresh();
        }
        return bundleVersion;
    }

    public static synchronized void refresh() {
        Context context = LibApplicationEx.getInstance();
        ConfigFileManager.getInstance().load();
        bundleVersion = ConfigFileManager.getInstance().getConfigJson().optString("version", "");
        JSONObject json = new JSONObject();
        try {
            json.put("Platform", "Android");
            json.put("OSVersion", Build.VERSION.RELEASE);
            json.put("Model", Build.MODEL);
            json.put("AppVersion", context == null ? "" : AppUtil.getVersionName(context));
            json.put("BundleVersion", bundleVersion);
        } catch (JSONException ignored) {
        }
        commonType = json.toString();
    }
}
