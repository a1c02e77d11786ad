package com.zalrilix.sdk.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tr.mivetra.zalrilix.util.FileUtils;

/**
 * Writes the controller's log lines to the SDK log file on its own looper, so callers never wait
 * for the disk.
 */
public class LogHandler extends Handler {
    private final Context context;

    public LogHandler(Looper looper, Context context) {
        super(looper);
        this.context = context;
    }

    /**
     * Queues one line; what 1 is a log line, other codes are ignored.
     */
    public void procMsg(int what, String line) {
        sendMessage(obtainMessage(what, line));
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && msg.obj != null) {
            FileUtils.writeFile(String.valueOf(msg.obj), context);
        }
    }
}
