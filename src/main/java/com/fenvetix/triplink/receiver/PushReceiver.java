/*
 * Accepts push broadcasts whose action is com.fenvetix.triplink.action.avospush and parses the
 * JSON data extra. It stores the message through PushDao, hands it to PushMessageManager and logs
 * a PUSH-1 statistics event with the push id.
 */
package com.fenvetix.triplink.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.statistic.StatisticManager;
import com.fenvetix.triplink.common.PushMessageManager;
import com.fenvetix.triplink.dao.PushDao;

import java.util.HashMap;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        intent.getStringExtra("com.avos.avoscloud.Channel");
        String data = intent.getStringExtra("com.avos.avoscloud.Data");

        // Broadcasts missing either the action or the data extra are dropped before any parsing.
        if (StringUtil.isBlank(action) || StringUtil.isBlank(data)) {
            return;
        }

        if ("com.fenvetix.triplink.action.avospush".equals(action)) {
            // A JSON parse failure, or a failure in storage, dispatch or logging, lands in the
            // catch below and skips the remaining steps.
            try {
                JSONObject jsonObj = new JSONObject(data);
                PushDao.getInstance().insertPush(jsonObj);
                PushMessageManager.getInstance().onPushReceived(context, jsonObj);
                reportReceive(jsonObj.optString("id"));
            } catch (Exception e) {
                // malformed push payloads are ignored
            }

        }

    }

    private static void reportReceive(String pushId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", pushId);
        StatisticManager.getInstance();
        StatisticManager.traceEventWithParams("PUSH-1", map);
    }

}
