package bluetooth.le.lib.command;

import bluetooth.le.lib.connect.BleConnection;
import bluetooth.le.lib.connect.GattConnection;
import bluetooth.le.lib.connect.LklOperation;
import bluetooth.le.lib.delegate.BleTaskManager;

import tr.caltevan.TRStatus;

/**
 * One command to the box, run by BleTaskManager on the connection it is attached to. The
 * commands are shared single instances: attaching hands one to a connection, and a failure
 * (clear) detaches it again.
 */
public abstract class BleOperation {

    /** The connection the command is written to. */
    protected BleConnection device;
    protected BleTaskManager delegate;
    protected byte[] sendBuffer;
    protected String operationName = "";
    /** Replies come in several notifications and are gathered in receiveBuffer. */
    protected Boolean receiving = false;
    protected byte[] receiveBuffer = new byte[0];
    /** The whole reply is in. */
    protected Boolean complete = false;
    /** When the last command of a run is ready, the connection's idle timer starts. */
    public Boolean ready = true;
    /** The command is longer than one write. */
    private Boolean success = false;
    private Boolean notified = false;

    protected BleOperation() {
    }

    public abstract void execute();

    public abstract Boolean handleResponse(byte[] response);

    public abstract void onFailure(int error, String info);

    public abstract void begin();

    public BleOperation attach(BleConnection connection) {
        device = connection;
        complete = false;
        reset();
        return this;
    }

    public BleOperation createOperation(GattConnection connection) {
        return attach(connection);
    }

    public BleOperation setDevice(LklOperation connection) {
        return attach(connection);
    }

    public BleOperation setReceiving(Boolean receiving) {
        this.receiving = receiving;
        return this;
    }

    public void setDelegate(BleTaskManager delegate) {
        this.delegate = delegate;
    }

    public Boolean isAttached() {
        return device != null;
    }

    public Boolean getComplete() {
        return complete;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setNotified(Boolean notified) {
        this.notified = notified;
    }

    /**
     * A whole reply came from the app's device layer.
     */
    public void onResultReceived() {
        complete = true;
    }

    /**
     * Takes one notification. Without receiving it is the whole reply; with receiving the parts
     * are gathered until the length in the reply's header is reached ({@code len ... 90 00} or
     * {@code 01 len ... 90 00}).
     *
     * @return true once the whole reply is in
     */
    public Boolean receiveData(byte[] data) {
        if (!receiving) {
            complete = true;
            return true;
        }
        if (data != null) {
            byte[] joined = new byte[receiveBuffer.length + data.length];
            System.arraycopy(receiveBuffer, 0, joined, 0, receiveBuffer.length);
            System.arraycopy(data, 0, joined, receiveBuffer.length, data.length);
            receiveBuffer = joined;
        }
        int size = receiveBuffer.length;
        if (size > 1 && (receiveBuffer[0] & 0xFF) == 0x01) {
            complete = size >= (receiveBuffer[1] & 0xFF) + 4;
        } else {
            complete = size > 0 && size >= (receiveBuffer[0] & 0xFF) + 3;
        }
        return complete;
    }

    /**
     * The reply was handled: the queue goes on with the next command.
     */
    public void setConnected(Boolean done) {
        if (done && delegate != null) {
            delegate.cancelAndNext();
        }
    }

    /**
     * Takes the command out of the queue.
     */
    public void cancel() {
        if (delegate != null) {
            delegate.removeTask(this);
        }
        complete = false;
        reset();
    }

    /**
     * No reply came in time.
     */
    public void handleTimeout() {
        onFailure(TRStatus.TRERROR_BLE_TIMEOUT, "超时");
    }

    /**
     * Detaches the command after a failure.
     */
    protected void clear() {
        device = null;
        complete = false;
        reset();
    }

    /**
     * Drops the gathered reply.
     */
    protected void reset() {
        receiveBuffer = new byte[0];
    }
}
