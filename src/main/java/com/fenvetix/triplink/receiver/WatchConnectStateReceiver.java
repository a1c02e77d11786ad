/*
 * Reacts to watch connection broadcasts. An auto-connected action calls
 * FirmwareUpdateManager.onWatchConnected with the context, and an auto-disconnected action calls
 * onWatchDisconnected. Both calls are posted through a Handler rather than run inside onReceive.
 * Every other action is ignored, as are a null intent and an action that StringUtil.isValid
 * rejects.
 */
package com.fenvetix.triplink.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.common.FirmwareUpdateManager;

public class WatchConnectStateReceiver extends BroadcastReceiver {

    /**
     * Bound to the Looper of the thread that created the receiver.
     */
    private Handler handler = new Handler();

    @Override
    public void onReceive(final Context context, Intent intent) {

        if (null != intent && StringUtil.isValid(intent.getAction())) {
            final String action = intent.getAction();

            if ("com.fenvetix.cardwath.apduexecutor.action.auto_connected".equals(action)) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        FirmwareUpdateManager.getInstance().onWatchConnected(context);

                    }
                });
            } else if ("com.fenvetix.cardwath.apduexecutor.action.auto_disconnected".equals(action)) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        FirmwareUpdateManager.getInstance().onWatchDisconnected();

                    }
                });
            }
        }
    }

}
