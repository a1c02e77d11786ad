package com.fenvetix.platform.device;

/**
 * Works like the error runnable, but calls onFailure instead of onError before onFinished.
 */
class DeviceManger$FailureRunnable implements Runnable {
    final DeviceManger manager;
    final ExecutingHandler handler;
    final Exception ex;
    
    DeviceManger$FailureRunnable(DeviceManger manager, ExecutingHandler handler, Exception exception) {
        this.manager = manager;
        this.handler = handler;
        this.ex = exception;
    }
    
    @Override
    public void run() {
        handler.onFailure(ex);
        handler.onFinished();
    }
}
