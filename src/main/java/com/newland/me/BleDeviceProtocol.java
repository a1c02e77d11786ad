package com.newland.me;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.DeviceProtocol;
import com.newland.mtypex.bluetooth.ConnectResultListener;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The ME device link over Bluetooth LE.
 * <p>
 * The phone writes frames to {@link #WRITE_UUID} of service {@link #SERVICE_UUID} in pieces of at
 * most {@link #CHUNK} bytes, and the device answers by notifications of {@link #NOTIFY_UUID}.
 * A frame is {@code 02 | LEN (2 bytes, big-endian) | BODY | 03 | LRC}, LRC being the XOR of the
 * bytes from LEN to 03. A request's BODY is its 2-byte command code and its fields; an answer's
 * BODY is the same command code, a 2-character answer code ("00" for success) and its fields.
 */
public class BleDeviceProtocol extends DeviceProtocol {

    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final int STX = 0x02;
    public static final int ETX = 0x03;
    public static final int CHUNK = 20;
    static final String ANSWER_OK = "00";

    private static final byte[] CANCELLED = new byte[0];

    private final DeviceLogger logger = DeviceLoggerFactory.getLogger(BleDeviceProtocol.class);
    private final DeviceEventListener<ConnectionCloseEvent> closeListener;
    private final ConnectResultListener resultListener;
    private final BlockingQueue<byte[]> answers = new LinkedBlockingQueue<byte[]>();
    private final Semaphore written = new Semaphore(0);
    private final CountDownLatch ready = new CountDownLatch(1);
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeChar;
    private volatile boolean open;
    private volatile boolean closing;

    BleDeviceProtocol(DeviceEventListener<ConnectionCloseEvent> closeListener, ConnectResultListener resultListener) {
        this.closeListener = closeListener;
        this.resultListener = resultListener;
    }

    /** Connects, finds the service and turns notifications on; reports the result either way. */
    void open(Context context, BluetoothDevice device, int timeoutSeconds) {
        gatt = device.connectGatt(context, false, new Callback());
        boolean up;
        try {
            up = ready.await(timeoutSeconds, TimeUnit.SECONDS) && open;
        } catch (InterruptedException e) {
            up = false;
        }
        if (!up) {
            closing = true;
            if (gatt != null) {
                gatt.close();
            }
            resultListener.onConnectResult(false, 5);
            throw new ProcessTimeoutException("device " + device.getAddress() + " not connected in " + timeoutSeconds + "s");
        }
    }

    boolean isOpen() {
        return open;
    }

    /** Makes the command now waiting give up. */
    void cancel() {
        answers.offer(CANCELLED);
    }

    /** Closes the link at the user's wish. */
    void close() {
        if (closing) {
            return;
        }
        closing = true;
        open = false;
        cancel();
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        closeListener.onEvent(new ConnectionCloseEvent(true, null), closeListener.getUIHandler());
    }

    @Override
    protected synchronized byte[] transmit(byte[] code, byte[] payload, long timeout, TimeUnit unit) {
        if (!open) {
            throw new DeviceRTException(-102, "device not connected");
        }
        answers.clear();
        byte[] body = new byte[2 + payload.length];
        System.arraycopy(code, 0, body, 0, 2);
        System.arraycopy(payload, 0, body, 2, payload.length);
        byte[] frame = frame(body);
        logger.debug("send " + ISOUtils.hexString(frame));
        for (int off = 0; off < frame.length; off += CHUNK) {
            writeChunk(Arrays.copyOfRange(frame, off, Math.min(frame.length, off + CHUNK)));
        }
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        while (true) {
            byte[] answer;
            try {
                answer = answers.poll(Math.max(0, deadline - System.nanoTime()), TimeUnit.NANOSECONDS);
            } catch (InterruptedException e) {
                throw new DeviceRTException(-103, "interrupted", e);
            }
            if (answer == null) {
                throw new ProcessTimeoutException("no answer to command " + ISOUtils.hexString(code));
            }
            if (answer == CANCELLED) {
                throw new DeviceRTException(-103, "command " + ISOUtils.hexString(code) + " cancelled");
            }
            if (answer.length < 4 || answer[0] != code[0] || answer[1] != code[1]) {
                logger.debug("answer to another command dropped: " + ISOUtils.hexString(answer));
                continue;
            }
            String rc = new String(answer, 2, 2);
            if (!ANSWER_OK.equals(rc)) {
                throw new DeviceInvokeException(rc, "device answered " + rc + " to command " + ISOUtils.hexString(code));
            }
            return Arrays.copyOfRange(answer, 4, answer.length);
        }
    }

    @SuppressWarnings("deprecation")
    private void writeChunk(byte[] chunk) {
        writeChar.setValue(chunk);
        if (!gatt.writeCharacteristic(writeChar)) {
            throw new DeviceRTException(-102, "write refused");
        }
        try {
            if (!written.tryAcquire(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                throw new ProcessTimeoutException("write not confirmed");
            }
        } catch (InterruptedException e) {
            throw new DeviceRTException(-103, "interrupted", e);
        }
    }

    /** 02 | LEN | BODY | 03 | LRC. */
    public static byte[] frame(byte[] body) {
        byte[] f = new byte[body.length + 5];
        f[0] = STX;
        f[1] = (byte) (body.length >> 8);
        f[2] = (byte) body.length;
        System.arraycopy(body, 0, f, 3, body.length);
        f[f.length - 2] = ETX;
        f[f.length - 1] = lrc(f, 1, f.length - 1);
        return f;
    }

    /** XOR of the bytes from start (inclusive) to end (exclusive). */
    public static byte lrc(byte[] b, int start, int end) {
        byte x = 0;
        for (int i = start; i < end; i++) {
            x ^= b[i];
        }
        return x;
    }

    /** Adds notified bytes; each complete, valid frame's body goes to the answers. */
    private void receive(byte[] data) {
        synchronized (incoming) {
            incoming.write(data, 0, data.length);
            byte[] buf = incoming.toByteArray();
            int start = 0;
            while (start < buf.length && buf[start] != STX) {
                start++;
            }
            if (buf.length - start < 3) {
                keep(buf, start);
                return;
            }
            int len = ((buf[start + 1] & 0xFF) << 8) | (buf[start + 2] & 0xFF);
            int total = len + 5;
            if (buf.length - start < total) {
                keep(buf, start);
                return;
            }
            byte[] f = Arrays.copyOfRange(buf, start, start + total);
            keep(buf, start + total);
            if (f[total - 2] != ETX || lrc(f, 1, total - 1) != f[total - 1]) {
                logger.error("bad frame dropped: " + ISOUtils.hexString(f));
                return;
            }
            answers.offer(Arrays.copyOfRange(f, 3, 3 + len));
        }
    }

    private void keep(byte[] buf, int from) {
        incoming.reset();
        incoming.write(buf, from, buf.length - from);
    }

    private class Callback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean wasOpen = open;
                open = false;
                if (closing) {
                    return;
                }
                ready.countDown();
                if (wasOpen) {
                    cancel();
                    resultListener.onConnectResult(false, 2);
                    closeListener.onEvent(new ConnectionCloseEvent(false,
                            new DeviceRTException(-102, "link lost, status " + status)), closeListener.getUIHandler());
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE_UUID);
            if (service == null || service.getCharacteristic(WRITE_UUID) == null
                    || service.getCharacteristic(NOTIFY_UUID) == null) {
                logger.error("device service not found");
                ready.countDown();
                resultListener.onConnectResult(false, 0);
                return;
            }
            writeChar = service.getCharacteristic(WRITE_UUID);
            BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD_UUID);
            if (cccd != null) {
                cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (g.writeDescriptor(cccd)) {
                    return;
                }
            }
            opened();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (CCCD_UUID.equals(d.getUuid())) {
                opened();
            }
        }

        private void opened() {
            open = true;
            ready.countDown();
            resultListener.onConnectResult(true, 1);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            written.release();
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            if (NOTIFY_UUID.equals(c.getUuid())) {
                receive(c.getValue());
            }
        }
    }
}
