/*
 * Broadcast receiver paired with a filter builder: createIntentFilter collects the executor,
 * connection, authority and fetch actions so a caller can register this receiver for all of them
 * at once, and onReceive checks each incoming intent's action against them. The added action is
 * the one SimCardExecutorQueue broadcasts, with a tag extra, when an executor is queued.
 */
package com.fenvetix.platform.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class DeviceStateChangedReceiver extends BroadcastReceiver {
    /**
     * Builds a new filter on every call; registering code must pass it together with a receiver
     * instance, and an action missing here never reaches onReceive.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.added");
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.start");
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.process");
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.finish");
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.success");
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.fail");
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.auto_search");
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.auto_connecting");
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.auto_disconnected");
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.device_busy_state_changed");
        // This action's prefix differs from the others, and filters match action strings exactly,
        // so senders must use it verbatim.
        filter.addAction("com.fenvetix.cardwatch.device.action.ACTION_STATE_SEARCH_DONE");
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.waiting_authority");
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.authority_success");
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.authority_fail");
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.FETCH_SE_SUCCESS");
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.FETCH_SE_FAIL");
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.FETCH_CARDINFO_SUCCESS");
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.FETCH_CARDINFO_FAIL");
        filter.addAction("com.fenvetix.cardwath.apduexecutor.action.auto_connected");
        return filter;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without an action are ignored before any comparison.
        if (intent != null && intent.getAction() != null) {
            if ("com.fenvetix.cardwath.apduexecutor.action.auto_disconnected".equals(intent.getAction())) {
            }
        }
    }
}
