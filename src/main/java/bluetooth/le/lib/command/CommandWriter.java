package bluetooth.le.lib.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import bluetooth.le.lib.delegate.BleTaskManager;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

/**
 * Writes commands to the box on its own thread. With a checksum, one byte (the XOR of all the
 * command's bytes) is appended; the command then goes out in writes of 20 bytes, each one after
 * the box acknowledged the one before (wakeUp). The next command waits for the box's reply, so
 * its first write needs no acknowledgement. Writes go to the writable characteristic of the
 * profile's service.
 */
public class CommandWriter extends Thread {

    private static final int PACKET_SIZE = 20;

    private final LinkedList<byte[]> commands = new LinkedList<byte[]>();
    private BleTaskManager delegate;
    private UUID serviceUuid;
    private BluetoothGatt gatt;
    private volatile Boolean running = false;
    private Boolean acknowledged = false;
    /** Counts resets, so a command cut off by reset is not written on. */
    private int generation;

    public CommandWriter() {
        setDaemon(true);
    }

    public void setDelegate(BleTaskManager delegate) {
        this.delegate = delegate;
    }

    public void setServiceUuid(String uuid) {
        serviceUuid = UUID.fromString(uuid);
    }

    public synchronized void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public Boolean getRunning() {
        return running;
    }

    @Override
    public synchronized void start() {
        running = true;
        super.start();
    }

    public synchronized void enqueueCommand(byte[] command, Boolean checksum) {
        byte[] data = command;
        if (checksum) {
            data = Arrays.copyOf(command, command.length + 1);
            for (byte b : command) {
                data[command.length] ^= b;
            }
        }
        commands.add(data);
        notifyAll();
    }

    /**
     * The last write was acknowledged.
     */
    public synchronized void wakeUp() {
        acknowledged = true;
        notifyAll();
    }

    /**
     * Drops the queued commands and the rest of the one being written.
     */
    public synchronized void reset() {
        commands.clear();
        generation++;
        notifyAll();
    }

    @Override
    public void run() {
        try {
            while (running) {
                byte[] data;
                int current;
                synchronized (this) {
                    while (commands.isEmpty()) {
                        wait();
                    }
                    data = commands.poll();
                    current = generation;
                }
                for (int i = 0; i < data.length; i += PACKET_SIZE) {
                    byte[] packet = Arrays.copyOfRange(data, i, Math.min(data.length, i + PACKET_SIZE));
                    if (!write(packet, current, i + PACKET_SIZE >= data.length)) {
                        break;
                    }
                }
            }
        } catch (InterruptedException e) {
            running = false;
        }
    }

    /**
     * Writes one packet and, unless it is the last, waits for its acknowledgement; false when the
     * command is to be left.
     */
    private synchronized Boolean write(byte[] packet, int current, boolean last) throws InterruptedException {
        if (current != generation) {
            return false;
        }
        BluetoothGattCharacteristic target = null;
        BluetoothGattService service = gatt != null ? gatt.getService(serviceUuid) : null;
        if (service != null) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if ((c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    target = c;
                    break;
                }
            }
        }
        acknowledged = false;
        if (target == null || !target.setValue(packet) || !gatt.writeCharacteristic(target)) {
            BleOperation task = delegate != null ? delegate.getCurrentTask() : null;
            if (task != null && task.isAttached()) {
                task.onFailure(1, "写入失败");
            }
            return false;
        }
        while (!last && !acknowledged && current == generation) {
            wait();
        }
        return current == generation;
    }
}
