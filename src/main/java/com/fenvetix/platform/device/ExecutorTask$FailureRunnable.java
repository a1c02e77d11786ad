/*
 * Posted by ExecutorTask.notifyFailure; on the handler thread it marks the task failed, then calls
 * onError and onFinished in that order.
 */
package com.fenvetix.platform.device;

class ExecutorTask$FailureRunnable implements Runnable {
    final ExecutorTask task;
    final Exception exp;
    
    ExecutorTask$FailureRunnable(ExecutorTask task, Exception exception) {
        this.task = task;
        this.exp = exception;
    }
    
    @Override
    public void run() {
        task.succeeded = false;
        task.callback.onError(exp);
        task.callback.onFinished();
    }
}
