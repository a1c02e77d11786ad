package com.fenvetix.platform.common;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fenvetix.core.LibApplicationEx;
import com.fenvetix.platform.bean.Session;
import com.fenvetix.platform.bean.User;

/**
 * 平台的 Application: 登录会话、主线程 Handler, 以及渠道、构建时间等应用信息
 * (渠道和构建时间取自 manifest 中 application 的 meta-data "channel" / "build_timestamp").
 */
public class ApplicationEx extends LibApplicationEx {

    private static volatile boolean homeStarted = false;

    private final Session session = new Session();
    private Handler handler;
    private Intent pendingRequest;
    private int newVersionCode;

    public static ApplicationEx getInstance() {
        return (ApplicationEx) LibApplicationEx.getInstance();
    }

    /** 首页还未启动过 (例如推送唤起的新进程) 时需要先经过启动页 */
    public static boolean needsSplash() {
        return !homeStarted;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
    }

    public final Session getSession() {
        return session;
    }

    /** 当前会话的用户, 未登录时为 null */
    public final User getUserInfo() {
        return session.getUser();
    }

    /** 主线程 Handler */
    public final Handler getHandler() {
        return handler;
    }

    /** 登录完成后要继续打开的请求 */
    public final Intent getPendingRequest() {
        return pendingRequest;
    }

    public final void setPendingRequest(Intent pendingRequest) {
        this.pendingRequest = pendingRequest;
    }

    /** 升级检查得到的最新版本号 */
    public final int getNewVersionCode() {
        return newVersionCode;
    }

    public final void setNewVersionCode(int newVersionCode) {
        this.newVersionCode = newVersionCode;
    }

    public final void onHomeStart() {
        homeStarted = true;
    }

    public final String getChannelId() {
        return readMetaData("channel");
    }

    public final String getBuildTimestamp() {
        return readMetaData("build_timestamp");
    }

    private String readMetaData(String key) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
