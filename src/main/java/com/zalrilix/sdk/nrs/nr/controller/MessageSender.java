package com.zalrilix.sdk.nrs.nr.controller;

import com.zalrilix.sdk.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tr.mivetra.zalrilix.TRLog;

/**
 * The TCP link to the NR relay. A reader thread connects, then hands every 2048-byte read to
 * CommandManager, which cuts it into frames for the callback; writes go out in order on a writer
 * thread, so send never blocks its caller. A link that drops (or never comes up) is reported once
 * through onDisconnected, unless it was closed on purpose.
 */
public class MessageSender {
    private static final String TAG = "MessageSender";
    /** A failed connect is reported after this pause, so a relay that is down is not hammered. */
    private static final long RETRY_PAUSE_MS = 5000;

    public interface MessageCallback {
        void onConnected();

        void onDisconnected();

        /**
         * @param intent 0 a whole frame, 1 the stream broke (the service restarts)
         */
        void onMessage(int msgId, byte[] packet, int intent);
    }

    private final MessageCallback callback;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile Socket socket;
    private volatile boolean connected;
    private volatile boolean closed;
    private Thread reader;

    public MessageSender(MessageCallback callback) {
        this.callback = callback;
    }

    public synchronized boolean isStarted() {
        return reader != null;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Opens the link on a new thread; does nothing while a link is already open or opening.
     */
    public synchronized void connect(final String host, final int port) {
        if (reader != null || closed) {
            return;
        }
        reader = new Thread("nr-tcp") {
            @Override
            public void run() {
                readLoop(host, port);
            }
        };
        reader.start();
    }

    private void readLoop(String host, int port) {
        Socket s = new Socket();
        socket = s;
        try {
            TRLog.log("4", "TCP connect %s:%d", host, port);
            s.connect(new InetSocketAddress(host, port), 10000);
            connected = true;
            callback.onConnected();
            InputStream in = s.getInputStream();
            byte[] buf = new byte[2048];
            int n;
            while ((n = in.read(buf)) > 0) {
                CommandManager.getInstance().parseMessages(buf, n, callback);
            }
        } catch (IOException e) {
            LogUtil.w(TAG, "TCP link: " + e);
            if (!connected && !closed) {
                try {
                    Thread.sleep(RETRY_PAUSE_MS);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        } finally {
            connected = false;
            closeQuietly(s);
        }
        if (!closed) {
            callback.onDisconnected();
        }
    }

    /**
     * Queues one whole frame; frames sent while the link is down are dropped.
     */
    public void send(final byte[] data) {
        if (data == null || closed) {
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                Socket s = socket;
                if (!connected || s == null) {
                    LogUtil.w(TAG, "TCP not connected, frame dropped");
                    return;
                }
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(data);
                    out.flush();
                } catch (IOException e) {
                    LogUtil.w(TAG, "TCP send: " + e);
                    closeQuietly(s);
                }
            }
        });
    }

    /**
     * Drops the link; the reader then reports it down and the service builds a new one.
     */
    public void reconnect() {
        TRLog.log("4", "TCP reconnect");
        closeQuietly(socket);
    }

    /**
     * Called when a command needs the link while it is down: with no connect under way, it is
     * reported down so the service builds it.
     */
    public void onNotConnected() {
        if (!isStarted() && !closed) {
            callback.onDisconnected();
        }
    }

    /**
     * Closes the link for good, without reporting it.
     */
    public void close() {
        closed = true;
        connected = false;
        closeQuietly(socket);
        writer.shutdown();
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
