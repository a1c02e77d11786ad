/*
 * Stand-in for LeanCloud's analytics (com.avos.avoscloud.AVAnalytics; the LeanCloud SDK is not served
 * by Maven Central). Members the app calls only: page resume/pause and events. It sends nothing: it
 * logs each call under the tag "AVAnalytics" and keeps the last event for whoever wants to look.
 */
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AVAnalytics {

    private static final String TAG = "AVAnalytics";

    private static String lastEvent;
    private static Map<String, String> lastEventParams;

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + (context == null ? "" : context.getClass().getName()));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + (context == null ? "" : context.getClass().getName()));
    }

    public static synchronized void onEvent(Context context, String event, Map<String, String> params) {
        lastEvent = event;
        lastEventParams = params == null ? null : new HashMap<String, String>(params);
        Log.d(TAG, "event " + event + " " + params);
    }

    public static synchronized String getLastEvent() {
        return lastEvent;
    }

    public static synchronized Map<String, String> getLastEventParams() {
        return lastEventParams;
    }
}
