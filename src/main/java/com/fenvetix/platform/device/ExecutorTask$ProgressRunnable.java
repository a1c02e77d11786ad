/*
 * Posted by ExecutorTask.notifyProgress; carries a value with progress and total counts to
 * onProgress on the handler thread, leaving the task's succeeded flag unchanged.
 */
package com.fenvetix.platform.device;

class ExecutorTask$ProgressRunnable implements Runnable {
    final ExecutorTask task;
    final int progress;
    final int total;
    final Object value;
    
    ExecutorTask$ProgressRunnable(ExecutorTask task, Object value, int progress, int total) {
        this.task = task;
        this.value = value;
        this.progress = progress;
        this.total = total;
    }
    
    @Override
    public void run() {
        task.callback.onProgress(value, progress, total);
    }
}
