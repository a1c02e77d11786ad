package com.fenvetix.platform.device;

/**
 * Posted by notifyFailure. It reports through onError, then onFinished.
 */
class ExecutorTask$2 implements Runnable {
    final ExecutorTask task;
    final Exception exp;
    
    ExecutorTask$2(ExecutorTask task, Exception exception) {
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
