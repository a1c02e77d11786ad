/*
 * Base for tasks that run as a Runnable and report results through an ExecutingHandler: subclasses
 * supply run and call the notify methods, which wrap each event in a runnable posted to the
 * application's handler, so callbacks run on that handler's thread rather than the worker's.
 */
package com.fenvetix.platform.device;

import android.os.Handler;

import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.common.ApplicationEx;

public abstract class ExecutorTask<T> implements Runnable {
    private Handler handler;
    ExecutingHandler<T> callback;
    boolean succeeded;
    
    private ExecutorTask(Handler handler, ExecutingHandler<T> callback) {
        this.handler = handler;
        this.callback = callback;
        succeeded = false;
    }
    
    public ExecutorTask(ExecutingHandler<T> callback) {
        this(ApplicationEx.getInstance().getHandler(), callback);
    }
    
    public final void notifySuccess(Device device, T value) {
        // With no handler or callback the event is dropped silently and succeeded stays false.
        if (handler == null || callback == null) return;
        handler.post(new ExecutorTask$SuccessRunnable(this, device, value));
    }
    
    public final void notifyFailure(Exception exp) {
        if (handler == null || callback == null) return;
        handler.post(new ExecutorTask$FailureRunnable(this, exp));
    }
    
    public final void notifyProgress(T value, int progress, int total) {
        if (handler == null || callback == null) return;
        handler.post(new ExecutorTask$ProgressRunnable(this, value, progress, total));
    }
}
