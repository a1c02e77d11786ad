package bluetooth.le.lib.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler that forwards its messages to the owning connection
 */

class MessageHandler2 extends Handler {
    /**
     * Connection that receives every message.
     */
    final BleConnection owner;

    MessageHandler2(BleConnection owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    /**
     * Runs on the looper given at construction, the main looper for connections.
     */
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        owner.handleMessage(msg);
    }
}
