package com.fenvetix.triplink.common;

import android.app.Activity;
import android.content.Intent;

import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.fileupgrade.CheckBundleTask;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.triplink.activity.GuideActivity;

/**
 * The app's start from the launch screen: checks the template bundle (CheckBundleTask: local
 * files, then the server's upgrade list), then opens the first-run guide once, or else the page
 * of nextRoute, and closes the launch screen.
 */
public class AppInit {

    /** Set once the first-run guide has been shown. */
    static final String KEY_GUIDE_SHOWN = "guide_shown";

    private final Activity activity;
    private final String nextRoute;

    public AppInit(Activity activity, String nextRoute) {
        this.activity = activity;
        this.nextRoute = nextRoute;
    }

    public final void checkBundle() {
        new CheckBundleTask(new CheckBundleTask.MoveCallBack() {
            @Override
            public void onMoveComplete() {
                proceed();
            }
        }).execute(false);
    }

    private void proceed() {
        if (activity.isFinishing()) {
            return;
        }
        LklPreferences preferences = LklPreferences.getInstance();
        if (!preferences.getBooleanWithDefault(KEY_GUIDE_SHOWN, false)) {
            preferences.putBoolean(KEY_GUIDE_SHOWN, true);
            // the guide's begin button goes on to "pre"
            activity.startActivity(new Intent(activity, GuideActivity.class));
        } else {
            BusinessLauncher.getInstance().launch(nextRoute);
        }
        activity.finish();
    }
}
