/*
 * Posted by startTimeout 10 seconds ahead; when it runs it hands control to the owner's onTimeout.
 */
package bluetooth.le.lib.connect;

/**
 * Fires when the connection timeout elapses
 *
 */
class TimeoutRunnable implements Runnable {

    final BleConnection owner;

    TimeoutRunnable(BleConnection owner) {
        this.owner = owner;
    }

    public void run() {
        String tag = BleConnection.TAG;
        owner.onTimeout();
    }
}
