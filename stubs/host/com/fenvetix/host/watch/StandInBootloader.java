package com.fenvetix.host.watch;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN (test scope): the watch's DFU bootloader, a Nordic legacy DFU bootloader (DFU version
 * 0.8, SDK 7 to 11) under Robolectric's Bluetooth shadows, reachable while the watch is in OTA mode
 * at the watch's address one up. It offers the DFU service (control point, packet, version),
 * takes an application image: DFU start and the image sizes, the extended init packet (device
 * type, revision, application version, SoftDevice list, CRC16 of the image), packet receipt
 * notifications if asked, the image itself; it answers each step with its status, checks the size
 * received and the image's CRC16 (CCITT, 0xFFFF) against the init packet, and on activation keeps
 * the image as the watch's firmware, leaves OTA mode and drops the link as the watch restarts.
 */
public class StandInBootloader {

    private static final UUID SERVICE = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    private static final UUID CONTROL_POINT = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    private static final UUID PACKET = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
    private static final UUID VERSION = UUID.fromString("00001534-1212-efde-1523-785feabcd123");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The connection interval: the phone hears of a write or an answer this much later. */
    private static final long INTERVAL_MS = 20;
    private static final int SUCCESS = 1, INVALID_STATE = 2, NOT_SUPPORTED = 3, DATA_SIZE_EXCEEDS_LIMIT = 4,
            CRC_ERROR = 5, OPERATION_FAILED = 6;

    /** The application image last activated, or null. */
    public volatile byte[] firmware;

    private final StandInWatch watch;
    private final ScheduledExecutorService air = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "bootloader radio");
        t.setDaemon(true);
        return t;
    });
    private volatile BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic control;

    private int step;
    private int appSize;
    private int receiptEvery;
    private int sinceReceipt;
    private final ByteArrayOutputStream init = new ByteArrayOutputStream();
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();

    StandInBootloader(StandInWatch watch) {
        this.watch = watch;
    }

    /** Takes connections at address while the watch is in OTA mode. */
    void install(String address) {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)).setGattConnectionInterceptor(this::onConnect);
    }

    /** CRC16-CCITT (start 0xFFFF) as the bootloader computes it. */
    public static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }

    private synchronized void onConnect(BluetoothGatt g) {
        gatt = g;
        step = 0;
        ShadowBluetoothGatt sg = shadowOf(g);
        app = sg.getGattCallback();
        final BluetoothGattCallback radio = new Radio();
        sg.setGattCallback(radio);
        if (!watch.otaMode) {
            radio.onConnectionStateChange(g, 133, BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        control = new BluetoothGattCharacteristic(CONTROL_POINT, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        control.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic packet = new BluetoothGattCharacteristic(PACKET,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic version = new BluetoothGattCharacteristic(VERSION,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ) {
            @Override
            public byte[] getValue() { // a read is answered with the version, 0.8
                if (super.getValue() == null) {
                    setValue(new byte[]{8, 0});
                }
                return super.getValue();
            }
        };
        service.addCharacteristic(control);
        service.addCharacteristic(packet);
        service.addCharacteristic(version);
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(control);
        radio.onConnectionStateChange(g, 0, BluetoothProfile.STATE_CONNECTED);
    }

    /** What reaches the phone comes a connection interval later, in order, on the radio's thread. */
    private void later(Runnable delivery) {
        air.schedule(delivery, INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    /** The link ends with the status (false: no link to the bootloader). */
    boolean drop(int status) {
        BluetoothGatt g = gatt;
        if (g == null) {
            return false;
        }
        gatt = null;
        later(() -> app.onConnectionStateChange(g, status, BluetoothProfile.STATE_DISCONNECTED));
        return true;
    }

    /**
     * Between the phone's GATT client and the bootloader: hands writes to it and, in their order on
     * its own thread as the phone's Bluetooth stack does, the confirmations and its answers as
     * notifications; nothing more arrives once the link is gone.
     */
    private final class Radio extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            if (state == BluetoothProfile.STATE_DISCONNECTED && gatt == g) {
                gatt = null;
            }
            later(() -> app.onConnectionStateChange(g, status, state));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            later(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            later(() -> app.onMtuChanged(g, 23, status)); // a legacy bootloader keeps the default MTU
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            later(() -> app.onDescriptorWrite(g, d, status));
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            later(() -> app.onCharacteristicRead(g, c, status));
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue().clone();
            boolean command = CONTROL_POINT.equals(c.getUuid());
            later(() -> {
                if (gatt != g) {
                    return;
                }
                byte[] answer = command ? control(value) : packet(value);
                app.onCharacteristicWrite(g, c, status);
                if (answer != null && gatt == g) {
                    control.setValue(answer);
                    app.onCharacteristicChanged(g, control);
                }
                if (command && (value[0] == 5 || value[0] == 6)) { // it restarts
                    air.schedule(() -> drop(19), 200, TimeUnit.MILLISECONDS);
                }
            });
        }
    }

    private static byte[] response(int op, int status) {
        return new byte[]{0x10, (byte) op, (byte) status};
    }

    /** A control point command; the answer to notify, or null. */
    private synchronized byte[] control(byte[] op) {
        switch (op[0]) {
            case 1: // start DFU: the image sizes follow on the packet characteristic
                step = op.length > 1 && op[1] == 4 ? 1 : 0;
                return step == 1 ? null : response(1, NOT_SUPPORTED);
            case 2: // init packet start / complete
                if (step < 2) {
                    return response(2, INVALID_STATE);
                }
                if (op[1] == 0) {
                    init.reset();
                    step = 3;
                    return null;
                }
                step = validInit() ? 4 : 2;
                return response(2, step == 4 ? SUCCESS : OPERATION_FAILED);
            case 8: // packet receipt notifications every N packets
                receiptEvery = (op[1] & 0xFF) | (op[2] & 0xFF) << 8;
                return null;
            case 3: // receive the image
                if (step != 4) {
                    return response(3, INVALID_STATE);
                }
                image.reset();
                sinceReceipt = 0;
                step = 5;
                return null;
            case 4: // validate
                if (step != 6) {
                    return response(4, INVALID_STATE);
                }
                byte[] i = init.toByteArray();
                int crc = (i[i.length - 2] & 0xFF) | (i[i.length - 1] & 0xFF) << 8;
                step = crc16(image.toByteArray()) == crc ? 7 : 0;
                return response(4, step == 7 ? SUCCESS : CRC_ERROR);
            case 5: // activate the image and restart
                if (step == 7) {
                    firmware = image.toByteArray();
                    watch.otaMode = false;
                }
                step = 0;
                return null;
            case 6: // reset
                step = 0;
                return null;
            default:
                return response(op[0], NOT_SUPPORTED);
        }
    }

    /** Data on the packet characteristic: the image sizes, the init packet or the image. */
    private synchronized byte[] packet(byte[] data) {
        if (step == 1) {
            ByteBuffer sizes = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            boolean appOnly = data.length == 12 && sizes.getInt(0) == 0 && sizes.getInt(4) == 0 && sizes.getInt(8) > 0;
            appSize = appOnly ? sizes.getInt(8) : 0;
            step = appOnly ? 2 : 0;
            return response(1, appOnly ? SUCCESS : NOT_SUPPORTED);
        } else if (step == 3) {
            init.write(data, 0, data.length);
        } else if (step == 5) {
            image.write(data, 0, data.length);
            if (image.size() > appSize) {
                step = 0;
                return response(3, DATA_SIZE_EXCEEDS_LIMIT);
            } else if (image.size() == appSize) {
                step = 6;
                return response(3, SUCCESS);
            } else if (receiptEvery > 0 && ++sinceReceipt == receiptEvery) {
                sinceReceipt = 0;
                return ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0x11).putInt(image.size()).array();
            }
        }
        return null;
    }

    /** Device type, revision, application version, a SoftDevice list and the CRC16, as the packet's length says. */
    private boolean validInit() {
        byte[] i = init.toByteArray();
        return i.length >= 12 && i.length == 12 + 2 * ((i[8] & 0xFF) | (i[9] & 0xFF) << 8);
    }
}
