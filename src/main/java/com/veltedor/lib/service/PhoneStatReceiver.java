package com.veltedor.lib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 开机自启动
 */
public class PhoneStatReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts HostMonitor by component name after boot; FileUtils.appContext must be set for
        // the cache path.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {// 开机自启动
            NativeRuntime.getInstance().startService(
                    context.getPackageName() + "/com.veltedor.lib.service.HostMonitor",FileUtils.getCachePath());

        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {// 手机解锁
            if (NativeRuntime.getInstance() == null) {
                NativeRuntime.getInstance().startService(
                        context.getPackageName() + "/com.veltedor.lib.service.HostMonitor",FileUtils.getCachePath());
            }
        }
    }

}
