/*
 * Fires from BleTaskManager's 5 s timer: clears all queued work, lets the current operation handle
 * the timeout, then calls runNext.
 */
package bluetooth.le.lib.delegate;

class TimeoutTask implements Runnable {
    final BleTaskManager owner;

    TimeoutTask(BleTaskManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.clearAll();

        if (owner.currentTask != null) {
            owner.currentTask.handleTimeout();
            owner.runNext();
        }
    }
}
