package com.fenvetix.triplink;

import com.crashlytics.android.Crashlytics;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.device.lvxin.TraveRelyManger;
import com.veltedor.lib.service.FileUtils;

import io.fabric.sdk.android.Fabric;

/**
 * Application entry point; crash reporting is set up right after the base class finishes its own
 * startup.
 */
public class ClientApplication extends ApplicationEx {
    @Override
    public void onCreate() {
        super.onCreate();
        // the band service's keeper (PhoneStatReceiver on boot) starts it from this context
        FileUtils.appContext = this;
        // 初始化Crash错误上报
        initCrashReporting();
        // the calls/SMS SDK, on the app's own device layer
        TraveRelyManger.init(this);
    }

    /**
     * 初始化Crash错误上报
     */
    private void initCrashReporting() {
        Fabric.with(new Fabric.Builder(this).debuggable().kits(new Crashlytics()).build());
        // These keys are attached to every crash report so reports can be grouped by build and
        // distribution channel.
        Crashlytics.setString("BuildTimestamp", getBuildTimestamp());
        Crashlytics.setString("Channel", getChannelId());
    }

}
