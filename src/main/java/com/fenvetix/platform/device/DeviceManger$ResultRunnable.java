package com.fenvetix.platform.device;

/**
 * Delivers a result to the handler with onSuccess, then onFinished, on whichever thread runs it.
 */
class DeviceManger$ResultRunnable implements Runnable {
    final DeviceManger manager;
    final ExecutingHandler handler;
    final Object result;
    
    DeviceManger$ResultRunnable(DeviceManger manager, ExecutingHandler handler, Object result) {
        this.manager = manager;
        this.handler = handler;
        this.result = result;
    }
    
    @Override
    public void run() {
        handler.onSuccess(manager.connectedDevice, result);
        handler.onFinished();
    }
}
