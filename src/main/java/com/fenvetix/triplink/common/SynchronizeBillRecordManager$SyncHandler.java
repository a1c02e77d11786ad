/*
 * Main-looper handler that receives the message posted by sendSyncMessage and calls startSync with
 * the context, user id, terminal serial and MAC unpacked from it.
 */
package com.fenvetix.triplink.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SynchronizeBillRecordManager$SyncHandler extends Handler {
    final SynchronizeBillRecordManager outer;

    SynchronizeBillRecordManager$SyncHandler(SynchronizeBillRecordManager manager, Looper looper) {
        super(looper);
        this.outer = manager;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Only what 15, the value sendSyncMessage uses, is acted on; the bundle keys read here
        // must match the ones written there.
        switch(message.what) {
            case 15:
                Context context = (Context)message.obj;
                String terminalSn = message.getData().getString("");
                String userId = message.getData().getString("userId");
                String terminalMac = message.getData().getString("terminalId");
                this.outer.startSync(context, userId, terminalSn, terminalMac);
            default:
        }
    }
}
