/*
 * Runs on the Timer thread when no activity has resumed within the observer's delay after a pause,
 * and marks the app as backgrounded so that the next resume triggers a return-from-background
 * login.
 */
package com.zalrilix.sdk;

import com.zalrilix.sdk.log.LogUtil;

import java.util.Date;
import java.util.TimerTask;

class BackgroundTimerTask extends TimerTask {
    final AppLifecycleObserver appLifecycle;

    BackgroundTimerTask(AppLifecycleObserver appLifecycle) {
        this.appLifecycle = appLifecycle;
    }

    @Override
    public void run() {
        LogUtil.i("lifecycle", "App goes to background");
        appLifecycle.inBackground = true;

        // resumeTime is set only on a return from background, so this logs the current time and
        // the resume time once per foreground session, then clears it.
        if (null != appLifecycle.resumeTime) {
            LogUtil.i("lifecycle", "from=" + new Date().getTime() + ":to=" + appLifecycle.resumeTime.getTime());
            appLifecycle.resumeTime = null;
        }

    }
}
