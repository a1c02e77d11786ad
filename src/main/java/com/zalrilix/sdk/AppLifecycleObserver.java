/*
 * Detects when the whole app goes to the background or comes back, by timing the gap between one
 * activity pausing and the next one resuming, and on return starts an automatic login. Each pause
 * starts a one-shot timer. If no resume cancels it within the delay, BackgroundTimerTask marks the
 * app as backgrounded, and the next resume runs onReturnFromBackground. inBackground starts as
 * true, so the first resume after registration also counts as a return. The flags and resumeTime
 * are written both from the timer thread and from the lifecycle callbacks.
 */
package com.zalrilix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.util.NetUtil;
import com.zalrilix.sdk.util.SpUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AppLifecycleObserver implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    /**
     * Milliseconds; a pause followed by a resume within this window, such as a switch between two
     * activities, is not treated as going to the background.
     */
    private final long backgroundDelay = 2000;

    boolean inBackground = true;
    boolean firstResume = true;
    private Timer timer;
    private TimerTask timerTask;

    private Date pauseTime;
    Date resumeTime;

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {

        // True either from its initial value or because the timer fired after 2000 ms with no
        // resume.
        if (inBackground) {
            onReturnFromBackground();
        }
        // Stops the pending timer, so a resume 500 ms after a pause, for example, never reaches
        // the 2000 ms mark and never sets inBackground.
        cancelBackgroundTimer();
        inBackground = false;
        firstResume = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pauseTime = new Date();
        startBackgroundTimer();

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    // If no activity resumes within the delay, the app is treated as being in the background
    private void startBackgroundTimer() {
        // A new Timer is created on every pause, because a cancelled java.util.Timer cannot
        // schedule again.
        timer = new Timer();
        timerTask = new BackgroundTimerTask(this);
        timer.schedule(timerTask, backgroundDelay);
    }

    private void cancelBackgroundTimer() {
        // Null checks cover a resume that arrives before any pause has created a timer.
        if (timerTask != null)
            timerTask.cancel();
        if (timer != null)
            timer.cancel();
        inBackground = false;
    }

    private void onReturnFromBackground() {
        {
            LogUtil.i("lifecycle", "App comes from background");
            resumeTime = new Date();
            // Auto-login runs only when a network is available and both a user name and a stored
            // password exist; otherwise only a log line is written.
            if (NetUtil.isNetworkAvailable(NRController.getInstance().getAppContext())) {
                if (TextUtils.isEmpty(NRController.getInstance().getUserName()) || TextUtils.isEmpty(SpUtil.getLongPswd(NRController.getInstance().getAppContext()))) {
                    LogUtil.i("lifecycle", "empty");
                } else {
                    // The login runs in an AsyncTask, so the network call stays off the lifecycle
                    // callback's thread.
                    new AutoLoginTask(this).execute();
                }
            }
        }

    }
}
