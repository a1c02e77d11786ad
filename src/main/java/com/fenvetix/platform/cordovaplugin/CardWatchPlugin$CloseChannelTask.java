/*
 * Closes one channel and then drops its handle from the plugin's channels map.
 */
package com.fenvetix.platform.cordovaplugin;

import com.chinamobile.bluetoothapi.IChannel;

class CardWatchPlugin$CloseChannelTask implements Runnable {
    final CardWatchPlugin plugin;
    final IChannel channel;
    final String handle;

    CardWatchPlugin$CloseChannelTask(CardWatchPlugin cardWatchPlugin, IChannel iChannel, String str) {
        this.plugin = cardWatchPlugin;
        this.channel = iChannel;
        this.handle = str;
    }

    @Override
    public void run() {
        try {
            this.channel.close();
            // Removal runs only after close returns, so a channel whose close throws keeps its
            // entry under the same handle.
            this.plugin.channels.remove(this.handle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
