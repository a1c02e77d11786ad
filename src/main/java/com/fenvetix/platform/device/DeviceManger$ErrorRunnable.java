package com.fenvetix.platform.device;

/**
 * Reports an error with onError, then onFinished, so the handler always gets a final call.
 */
class DeviceManger$ErrorRunnable implements Runnable {
    final DeviceManger manager;
    final ExecutingHandler handler;
    final Exception ex;
    
    DeviceManger$ErrorRunnable(DeviceManger manager, ExecutingHandler handler, Exception exception) {
        this.manager = manager;
        this.handler = handler;
        this.ex = exception;
    }
    
    @Override
    public void run() {
        handler.onError(ex);
        handler.onFinished();
    }
}
