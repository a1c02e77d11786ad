/*
 * Closes every channel in the plugin's channels map that is non-null and not yet closed. If one
 * close throws, the exception is logged and the loop goes on to the rest, and the map entries
 * themselves are left in place.
 */
package com.fenvetix.platform.cordovaplugin;

import com.chinamobile.bluetoothapi.IChannel;

class CardWatchPlugin$CloseAllChannelsTask implements Runnable {
    final CardWatchPlugin plugin;

    CardWatchPlugin$CloseAllChannelsTask(CardWatchPlugin cardWatchPlugin) {
        this.plugin = cardWatchPlugin;
    }

    @Override
    public void run() {
        for (IChannel channel : this.plugin.channels.values()) {
            if (channel != null && ! channel.isClosed()) {
                try {
                    channel.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
