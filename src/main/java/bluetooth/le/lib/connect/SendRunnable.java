/*
 * Wakes the owner's command writer; handleMessage posts it 100 ms after a write on a task not
 * marked successful.
 */
package bluetooth.le.lib.connect;

/**
 * Send Runnable
 */
class SendRunnable implements Runnable {
    final GattConnection owner;

    SendRunnable(GattConnection owner) {
        this.owner = owner;
    }

    public void run() {
        owner.commandSender.wakeUp();
    }
}
