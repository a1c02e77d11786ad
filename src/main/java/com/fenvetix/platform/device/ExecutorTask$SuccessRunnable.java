/*
 * Posted by ExecutorTask.notifySuccess; on the handler thread it sets succeeded before calling
 * onSuccess and then onFinished, so both callbacks already see the flag.
 */
package com.fenvetix.platform.device;

import com.fenvetix.platform.bean.Device;

class ExecutorTask$SuccessRunnable implements Runnable {
    final ExecutorTask task;
    final Device device;
    final Object value;
    
    ExecutorTask$SuccessRunnable(ExecutorTask task, Device device, Object value) {
        this.task = task;
        this.device = device;
        this.value = value;
    }
    
    @Override
    public void run() {
        task.succeeded = true;
        task.callback.onSuccess(device, value);
        task.callback.onFinished();
    }
}
