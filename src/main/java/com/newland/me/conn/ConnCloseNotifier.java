package com.newland.me.conn;

import android.os.Handler;

import com.newland.mtype.ConnectionCloseEvent;

/**
 * Hands a link-close event on to the close listener given to the connection manager.
 */
class ConnCloseNotifier implements Runnable {

    private final ConnCloseListener listener;
    private final ConnectionCloseEvent event;
    private final Handler handler;

    ConnCloseNotifier(ConnCloseListener listener, ConnectionCloseEvent event, Handler handler) {
        this.listener = listener;
        this.event = event;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (listener.outerManager.closeListener != null) {
            listener.outerManager.closeListener.onEvent(event, handler);
        }
    }
}
