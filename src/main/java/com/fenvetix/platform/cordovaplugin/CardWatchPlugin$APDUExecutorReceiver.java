/*
 * Turns executor broadcasts into plugin notifications. Each received intent that carries a
 * non-empty "tag" extra is matched by its action and forwarded to the owning CardWatchPlugin. The
 * plugin then sends the event to every registered JavaScript callback. Before dispatch, the
 * executor is looked up by tag in SimCardExecutorQueue, and actions other than the six handled
 * here fall through without effect.
 */
package com.fenvetix.platform.cordovaplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvetix.platform.device.APDUExecutor;
import com.fenvetix.platform.device.SimCardExecutorQueue;

class CardWatchPlugin$APDUExecutorReceiver extends BroadcastReceiver {
    /**
     * Plugin that owns this receiver; it registers the receiver in initialize and unregisters it
     * in onDestroy.
     */
    final CardWatchPlugin plugin;

    CardWatchPlugin$APDUExecutorReceiver(CardWatchPlugin cardWatchPlugin) {
        this.plugin = cardWatchPlugin;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String tag = intent.getStringExtra("tag");
        // Intents with a missing or empty tag are dropped for every action, including failures.
        if (! TextUtils.isEmpty(tag)) {
            APDUExecutor executor = SimCardExecutorQueue.getInstance().findExecutor(tag);
            switch (action) {
                // The added case passes only the tag, so it does not use the executor found above.
                case "com.fenvetix.cardwath.apduexecutor.action.added":
                    CardWatchPlugin.dispatchAdded(this.plugin, tag);
                    break;

                case "com.fenvetix.cardwath.apduexecutor.action.start":
                    this.plugin.onStart(executor);
                    break;

                case "com.fenvetix.cardwath.apduexecutor.action.process":
                    this.plugin.onProgress(executor, executor.getProgress());
                    break;

                case "com.fenvetix.cardwath.apduexecutor.action.finish":
                    this.plugin.onFinish(executor);
                    break;

                case "com.fenvetix.cardwath.apduexecutor.action.success":
                    this.plugin.onSuccess(executor);
                    break;

                case "com.fenvetix.cardwath.apduexecutor.action.fail":
                    // The failure event carries the exception as a serializable extra rather than
                    // the executor.
                    this.plugin.onFailure((Exception) intent.getSerializableExtra("exception"));
                    break;

                default:
                    break;
            }
        }
    }
}
