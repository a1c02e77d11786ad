package com.fenvetix.platform.bean;

import android.graphics.drawable.Drawable;

import org.json.JSONObject;

/**
 * 卡包中的一张卡 (卡应用列表应答 appInfo 的一项): 应用 AID、名称、说明、小卡面地址、图标文件,
 * 卡上实际的 AID (realAid, 未给出时同 appAid) 和是否可用.
 */
public class MyCard {

    private String appAid;
    private final String appName;
    private final String appDesc;
    private final String smallCardUrl;
    private final String iconPath;
    private final String realAid;
    private boolean enabled = true;

    public MyCard(JSONObject appInfo) {
        JSONObject json = appInfo == null ? new JSONObject() : appInfo;
        appAid = json.optString("appAid");
        appName = json.optString("appName");
        appDesc = json.optString("appDesc");
        smallCardUrl = json.optString("smallCardUrl");
        iconPath = json.optString("iconPath");
        realAid = json.optString("realAid", appAid);
    }

    public final String getAppAid() {
        return appAid;
    }

    public final void setAppAid(String appAid) {
        this.appAid = appAid;
    }

    public final String getAppName() {
        return appName;
    }

    public final String getAppDesc() {
        return appDesc;
    }

    public final String getSmallCardUrl() {
        return smallCardUrl;
    }

    public final String getRealAid() {
        return realAid;
    }

    /** 图标, 图标文件不存在时为 null */
    public final Drawable getIcon() {
        return iconPath.length() == 0 ? null : Drawable.createFromPath(iconPath);
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
