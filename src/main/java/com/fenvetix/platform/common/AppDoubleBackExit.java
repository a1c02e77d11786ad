package com.fenvetix.platform.common;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

import com.fenvetix.platform.R;

/**
 * 连按两次返回键退出: 第一次提示, 2 秒内再按一次时结束页面
 */
public class AppDoubleBackExit {

    private static final long EXIT_INTERVAL = 2000;
    private static long lastBackTime = 0;

    public static synchronized void onBackPressed(Activity activity) {
        long now = SystemClock.elapsedRealtime();
        if (lastBackTime != 0 && now - lastBackTime < EXIT_INTERVAL) {
            lastBackTime = 0;
            activity.finish();
        } else {
            lastBackTime = now;
            Toast.makeText(activity, R.string.agin_exit, Toast.LENGTH_SHORT).show();
        }
    }
}
