package com.fenvetix.platform.utils;

import android.content.Context;

/**
 * State of the watch SIM's calls and SMS (lvxin), kept in the app's preferences: whether a call
 * (type 1) or an SMS (type 2) is in progress, whether an incoming call is ringing, and whether the
 * calls/SMS service is ready.
 */
public final class LXUtil {
    private static final String PREFS = "lvxin_state";

    private LXUtil() {
    }

    /** type 1 a call, 2 an SMS; active while it is going on. */
    public static void updateState(Context context, int type, boolean active) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("state_" + type, active).apply();
    }

    /** An incoming call rings until it is answered or ends. */
    public static void onCallComing(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("ring_1", true).apply();
    }

    /** Type 1 a call: it stops ringing once it is answered or rejected. */
    public static void setRingState(Context context, int type, boolean ringing) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("ring_" + type, ringing).apply();
    }

    /** The service has logged in and can carry calls and SMS. */
    public static void onServiceReady(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("ready", true).apply();
    }

    /** The readiness again, some time after it was first reported. */
    public static void onServiceReadyDelayed(Context context) {
        onServiceReady(context);
    }
}
