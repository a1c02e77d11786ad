/*
 * Handles taps on a push notification. It takes the PushMsgInfo parcel from the intent, hands it
 * to PushMessageManager for dispatch and logs a PUSH-2 statistics event.
 */
package com.fenvetix.triplink.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.fenvetix.platform.statistic.StatisticManager;
import com.fenvetix.triplink.bean.PushMsgInfo;
import com.fenvetix.triplink.common.PushMessageManager;

import java.util.HashMap;

public class PushClickReceiver extends BroadcastReceiver {
    /**
     * Created on the thread that constructs the receiver, so work is posted to that thread's
     * Looper.
     */
    private Handler handler = new Handler();

    @Override
    public void onReceive(final Context context, final Intent intent) {

        handler.post(new Runnable() {

            @Override
            public void run() {
                PushMsgInfo info = (PushMsgInfo) intent.getParcelableExtra("key_push_info");
                // Intents without the parcel are ignored, and nothing is logged for them.
                if (null != info) {
                    PushMessageManager.getInstance().dispatchPushMessage(context, info);
                    reportClick(info.getTitle());
                }
            }
        });

    }

    static void reportClick(String pushId) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", pushId);
        StatisticManager.getInstance();
        StatisticManager.traceEventWithParams("PUSH-2", map);
    }

}
