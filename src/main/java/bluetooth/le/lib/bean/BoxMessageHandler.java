/*
 * Runs on the looper it is given; BoxDevice passes the main looper. For MSG_ERROR it reports arg1
 * and the obj text to the delegate's callback, then calls clearAll and runNext on the delegate.
 * Other message codes are ignored.
 */
package bluetooth.le.lib.bean;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

class BoxMessageHandler extends Handler {
    public static final int MSG_ERROR = 0x01;
    final BoxDevice owner;

    BoxMessageHandler(BoxDevice _this, Looper looper) {
        super(looper);
        owner = _this;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            default: break;
            case MSG_ERROR:
                if (owner.delegate != null) {
                    if (owner.delegate.getCallback() != null) {
                        owner.delegate.getCallback().failed(msg.arg1, msg.obj.toString());
                    } else {
                        Log.e(BoxDevice.TAG, "delegate getCallback = null");
                    }
                    // Runs even when no callback is registered, so pending work is still cleared
                    // and advanced after every error.
                    owner.delegate.clearAll();
                    owner.delegate.runNext();
                } else {
                    Log.e(BoxDevice.TAG, "delegate = null");
                }
                break;
        }
    }
}
