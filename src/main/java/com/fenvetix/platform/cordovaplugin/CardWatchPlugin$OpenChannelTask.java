/*
 * Opens a channel to the applet named by a hex AID and replies with a handle, the status word and
 * the select response. The handle is the callback id of the openChannel request. The opened
 * channel is stored under that handle in the plugin's channels map, where later transmit and
 * closeChannel calls look it up. Any exception ends in a log line naming the AID and a fixed error
 * message.
 */
package com.fenvetix.platform.cordovaplugin;

import android.util.Log;

import com.chinamobile.bluetoothapi.IChannel;
import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.device.APDU;
import com.fenvetix.platform.device.SimCardManager;

import org.json.JSONObject;

class CardWatchPlugin$OpenChannelTask implements Runnable {
    final CardWatchPlugin plugin;
    final String aid;
    final boolean ree;
    final CallbackContext callbackContext;

    CardWatchPlugin$OpenChannelTask(CardWatchPlugin cardWatchPlugin, String str, boolean z, CallbackContext callbackContext) {
        this.plugin = cardWatchPlugin;
        this.aid = str;
        this.ree = z;
        this.callbackContext = callbackContext;
    }

    @Override
    public void run() {
        try {
            // The ree flag is negated before it is passed to openChannel, so ree set to true sends
            // false.
            IChannel openChannel = SimCardManager.getInstance().openChannel(StringUtil.hexToBytes(this.aid), ! this.ree);
            APDU apdu = new APDU(openChannel.getSelectResponse());
            JSONObject json = new JSONObject();
            json.put("handle", this.callbackContext.getCallbackId());
            json.put("sw", StringUtil.bytesToHex(apdu.getStatusWord()));
            json.put("response", apdu.toString());
            // The map entry is written only after the JSON reply has been built, just before
            // success is sent.
            this.plugin.channels.put(this.callbackContext.getCallbackId(), openChannel);
            this.callbackContext.success(json);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("openChannel", String.format("failed aid is %s", this.aid));
            this.callbackContext.error("打开传输通道失败");
        }
    }
}
