/*
 * Pairs a task type with the callback BleTaskManager adopts when runNext expands that type into
 * operations.
 */
package bluetooth.le.lib.delegate;

import bluetooth.le.lib.callback.BleBaseCallback;

class QueuedTask {
    final BleTaskManager owner;
    Integer taskType;
    BleBaseCallback callback;

    public QueuedTask(BleTaskManager owner, int taskType, BleBaseCallback callback) {
        this.owner = owner;
        this.taskType = taskType;
        this.callback = callback;
    }
}
