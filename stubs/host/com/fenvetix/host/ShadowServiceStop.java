package com.fenvetix.host;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * THE START's service stop (host side, test scope): on a phone the system takes a stopped service
 * down before the stopping call returns, and its onDestroy follows at once on the idle main thread.
 * Robolectric only records the stop, and the start ends the service on its main thread between
 * steps; a caller on another thread waits here until it has, so that what the caller does next
 * finds the service ended, as on a phone (the calls SDK stops its relay service on a sign-in and,
 * a few milliseconds later on another thread, reads whether the relay link is still up). It keeps
 * the sticky broadcast removal of the ContextImpl shadow it extends (one shadow a class is in force).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowServiceStop extends ShadowStickyContextImpl {

    @Implementation
    @Override
    protected boolean stopService(Intent name) {
        boolean stopped = super.stopService(name);
        if (Looper.myLooper() != Looper.getMainLooper() && name.getComponent() != null) {
            long end = System.currentTimeMillis() + 2000;
            while (AppLauncher.runs(name) && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return stopped;
    }
}
