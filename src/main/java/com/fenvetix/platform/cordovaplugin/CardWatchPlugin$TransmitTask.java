/*
 * Sends a list of hex-encoded APDU commands to the card in order and reports the responses to
 * JavaScript. When the tag is "noChannelTransmit", commands go through
 * DeviceManger.transceiveIcApdu. Otherwise they go through a channel looked up by tag in the
 * plugin's channels map, and a SELECT by name reopens that channel for the selected AID. A wake
 * lock is held for the whole run and released in finally. The first failing command stops the run
 * with an error. Otherwise, batch mode replies with one sw/response pair per command, and single
 * mode replies with the last pair and a count.
 */
package com.fenvetix.platform.cordovaplugin;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.bluetoothapi.IChannel;
import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.config.Config;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.SimCardManager;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

class CardWatchPlugin$TransmitTask implements Runnable {
    final CardWatchPlugin plugin;
    /**
     * Key into the plugin's channels map, or the literal "noChannelTransmit" for the path that
     * does not use channels.
     */
    private String channelTag;
    private boolean batch;
    private CallbackContext callback;
    private boolean reuseChannel;
    private JSONArray commands;
    /**
     * Per-command results; created only in batch mode and read only when batch is set.
     */
    private JSONArray results;

    CardWatchPlugin$TransmitTask(CardWatchPlugin cardWatchPlugin, boolean batch, boolean reuseChannel, String channelTag,
            JSONArray commandArray, CallbackContext callbackContext) {
        this.plugin = cardWatchPlugin;
        this.reuseChannel = false;
        this.commands = commandArray;
        this.channelTag = channelTag;
        this.callback = callbackContext;
        this.batch = batch;
        this.reuseChannel = reuseChannel;
        if (batch) {
            this.results = new JSONArray();
        }
    }

    private static void log(String str) {
        if (Config.isDebug()) {
            Log.e("TransmitTask", str);
        }
    }

    private byte[] handleSelectCommand(byte[] bArr) throws IOException {
        log("handleSelectCommand " + StringUtil.bytesToHex(bArr));
        // The new channel replaces any entry stored under the same tag, so later commands in this
        // run and later transmit calls with this handle use it.
        IChannel openChannel = SimCardManager.getInstance().openChannel(bArr, ! this.reuseChannel);
        this.plugin.channels.put(this.channelTag, openChannel);
        return openChannel.getSelectResponse();
    }

    private static PowerManager.WakeLock acquireWakeLock(Context context) {
        // A new wake lock is built for each run; run acquires it before the first command and
        // releases it in finally, including after an early return.
        return ((PowerManager) context.getSystemService("power")).newWakeLock(536870922, "TransmitTask");
    }

    @Override
    public void run() {
        // 阻止设备休眠
        PowerManager.WakeLock wakeLock = acquireWakeLock(ApplicationEx.getInstance());
        wakeLock.acquire();

        try {
            String response = null, sw = null;
            int commandSize = this.commands.length();
            int count = 0;

            for (int i = 0; i < commandSize; i++) {
                String cmd = this.commands.optString(i);
                byte[] commandBytes = StringUtil.hexToBytes(cmd);
                log("transmit command is " + cmd);

                try {
                    byte[] resultBytes;
                    if (this.channelTag.equals("noChannelTransmit")) {
                        // On this path the first command is sent with 0 and every later one with
                        // 1. After the last command a null command with 2 follows, so a
                        // one-command list sends 0 and then 2.
                        if (i == 0) {
                            resultBytes = DeviceManger.getInstance().transceiveIcApdu(commandBytes, 0);
                        } else {
                            resultBytes = DeviceManger.getInstance().transceiveIcApdu(commandBytes, 1);
                        }
                        if (i == commandSize - 1) {
                            DeviceManger.getInstance().transceiveIcApdu(null, 2);
                        }
                    } else {
                        IChannel channel = this.plugin.channels.get(this.channelTag);
                        // In an ISO 7816 command, byte 1 is the instruction and byte 2 the first
                        // parameter, so this test matches SELECT by name. Byte 4 is taken as the
                        // data length and the bytes from index 5 as the AID; for example,
                        // 00A40400021122 yields the two-byte AID 1122.
                        if (commandBytes[1] == (byte) 0xA4 && commandBytes[2] == 0x04) {
                            // SELECT 指令：先关闭当前通道，再用指令中的 AID 重新打开通道
                            if (channel != null && !channel.isClosed()) {
                                channel.close();
                            }
                            byte[] selectCommand = new byte[commandBytes[4]];
                            System.arraycopy(commandBytes, 5, selectCommand, 0, selectCommand.length);
                            resultBytes = handleSelectCommand(selectCommand);
                        } else {
                            // A tag with no entry in the map ends in the catch below, like any
                            // other failed command.
                            resultBytes = channel.transmit(commandBytes);
                        }
                    }

                    response = StringUtil.bytesToHex(resultBytes);
                    // The last four hex digits are the two status bytes, so a response of 6F109000
                    // gives sw 9000. A response shorter than four digits throws here and takes the
                    // error path.
                    sw = response.substring(response.length() - 4);
                    log("transmit result is " + response);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The error is sent before cleanup, and the return below skips the remaining
                    // commands; finally still releases the wake lock.
                    this.callback.error("传输指令异常");

                    if (this.channelTag.equals("noChannelTransmit")) {
                        DeviceManger.getInstance().transceiveIcApdu(null, 2);
                    }
                    // If the device is no longer connected, every stored channel is closed and the
                    // whole map is cleared. Every handle then becomes invalid, and openChannel
                    // must be called again.
                    if (! CardWatchPlugin.isDeviceConnected()) {
                        // 设备已断开，关闭并清除所有通道
                        for (String handle : this.plugin.channels.keySet()) {
                            IChannel channel = this.plugin.channels.get(handle);
                            if (channel != null) {
                                channel.close();
                            }
                        }
                        this.plugin.channels.clear();
                    }
                    return;
                }

                // Any failure returns above, so on the success path count always equals the number
                // of commands.
                count++;
                if (this.batch) {
                    JSONObject itemJo = new JSONObject();
                    // When sw is empty, the whole response is reported in its place.
                    itemJo.put("sw", TextUtils.isEmpty(sw) ? response : sw);
                    itemJo.put("response", response);
                    this.results.put(itemJo);
                }
            }

            if (this.batch) {
                this.callback.success(this.results);
            } else {
                JSONObject jo = new JSONObject();
                jo.put("sw", TextUtils.isEmpty(sw) ? response : sw);
                jo.put("response", response);
                // Single mode is only created by transmit with one string command, so count is 1
                // here.
                jo.put("count", count);
                this.callback.success(jo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures outside a single command, such as JSON errors, report only the exception's
            // simple class name.
            this.callback.error(e.getClass().getSimpleName());
        } finally {
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
    }
}
