package bluetooth.le.lib;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import bluetooth.le.lib.out.ITRBleDevice;
import bluetooth.le.lib.out.ITRBleMananger;
import bluetooth.le.lib.out.TRBleCallback;
import bluetooth.le.lib.out.TRBleDeviceInfo;
import bluetooth.le.lib.out.TRBleScanCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * STAND-IN (test scope) for the travel box with its SIM. On the GATT path it is a BLE peripheral
 * under Robolectric's Bluetooth shadows: it advertises its profile's 16-bit service UUID to the
 * LE scanner, takes the GATT connection, offers one service (the profile UUID) with the
 * notify/write characteristic d44bc439-abfd-45a2-b575-925416129601 and its CCCD, and answers each
 * command written to it with notifications of at most 20 bytes, sent only once the client wrote
 * the CCCD. Commands come in writes of 20 bytes, with a trailing XOR checksum byte except for the
 * FAA0 profile. For the app's own box the same answers go through {@link #manager()}, a stand-in
 * of the app's device layer (ITRBleMananger / ITRBleDevice).
 *
 * Answers: 0F 0F 57 commands answer {@code 0F 0F 57 sub 01 result} (key state 1 = key stored;
 * write key, verify key, power on/off, pair password 0 = done; battery = level). The reads answer
 * {@code len payload 90 00} ({@code 01 01 payload 90 00} for a one-byte payload): COS version a
 * 4-byte big-endian int, MTSN the serial, SIM info {@code 01 len EF_IMSI, 02 len SMSP,
 * 03 len MSISDN} (numbers as TON byte and BCD), SIM auth the status byte then SRES and Kc,
 * key negotiation an empty payload.
 */
public class StandInBox {

    public static final UUID CHARACTERISTIC = UUID.fromString("d44bc439-abfd-45a2-b575-925416129601");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String mac;
    public final String name;
    private final int profile;

    /** Stored key, null while none was written. */
    public volatile String key;
    public volatile boolean powered;
    public volatile boolean silent;
    public int battery = 87;
    public int cosVersion = 0x0102;
    public byte[] serial = {0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, (byte) 0xF0};
    /** EF_IMSI of IMSI 460001234567890. */
    public byte[] imsiFile = {0x08, 0x49, 0x06, 0x00, 0x21, 0x43, 0x65, (byte) 0x87, 0x09};
    public String smsp = "+8613800100500";
    public String msisdn = "13800138000";
    /** Status byte of the SIM's authentication answer. */
    public volatile int authStatus = 0;
    /** The 16 data bytes of the last key negotiation. */
    public volatile byte[] negotiated;
    /** Every whole command received, checksum removed. */
    public final List<byte[]> commands = Collections.synchronizedList(new ArrayList<byte[]>());

    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();

    /**
     * @param profile the 16-bit service UUID it advertises (0xFEEA, 0xFEE9, 0xFAA0, 0xFDD0), or 0
     *                for the app's own box, which is reached through {@link #manager()}
     */
    public StandInBox(String mac, String name, int profile) {
        this.mac = mac;
        this.name = name;
        this.profile = profile;
    }

    /**
     * Switches the adapter on, names the device, advertises and waits for connections.
     */
    public StandInBox install() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        byte[] nameBytes = name.getBytes();
        byte[] advert = new byte[7 + 2 + nameBytes.length];
        System.arraycopy(new byte[]{2, 1, 6, 3, 3, (byte) profile, (byte) (profile >> 8)}, 0, advert, 0, 7);
        advert[7] = (byte) (nameBytes.length + 1);
        advert[8] = 9;
        System.arraycopy(nameBytes, 0, advert, 9, nameBytes.length);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(advert), -50, 0));
        return this;
    }

    /** The expected SRES for a RAND. */
    public byte[] sres(byte[] rand) {
        byte[] out = new byte[4];
        for (int i = 0; i < 16; i++) {
            out[i % 4] ^= rand[i];
        }
        return out;
    }

    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", profile)),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        ch.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(ch);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(ch);
        shadow.setGattCallback(new Link(shadow.getGattCallback(), ch));
        shadow.notifyConnection(mac);
    }

    /** Sits between the shadow GATT and the client's callback, as the air between them. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback client;
        private final BluetoothGattCharacteristic ch;
        private volatile boolean notifying;

        Link(BluetoothGattCallback client, BluetoothGattCharacteristic ch) {
            this.client = client;
            this.ch = ch;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            client.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            client.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            notifying = CCCD.equals(descriptor.getUuid())
                    && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            client.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            byte[] packet = c.getValue();
            client.onCharacteristicWrite(gatt, c, status);
            byte[] reply = receive(packet);
            for (int i = 0; reply != null && notifying && i < reply.length; i += 20) {
                ch.setValue(Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20)));
                client.onCharacteristicChanged(gatt, ch);
            }
        }
    }

    /** Gathers written packets into a command; the answer once one is whole. */
    private synchronized byte[] receive(byte[] packet) {
        incoming.write(packet, 0, packet.length);
        byte[] buf = incoming.toByteArray();
        boolean checksum = profile != 0xFAA0;
        int size = commandLength(buf);
        if (buf.length < size + (checksum ? 1 : 0)) {
            return null;
        }
        incoming.reset();
        byte[] command = Arrays.copyOf(buf, size);
        byte sum = 0;
        for (byte b : command) {
            sum ^= b;
        }
        return checksum && sum != buf[size] ? null : answer(command);
    }

    private static int commandLength(byte[] b) {
        if (b.length >= 4 && b[0] == 0x0F && b[1] == 0x0F && b[2] == 0x57) {
            return (b[3] == 0x02 || b[3] == 0x03 || b[3] == 0x1B) && b.length > 4 ? 5 + b[4] : 4;
        }
        if (b.length >= 4 && b[0] == (byte) 0xF0 && b[1] == (byte) 0xF0) {
            if (b[2] == 0x52 || b[2] == 0x53) {
                return 25;
            }
            if (b[3] == 0x02 && b.length >= 9 && b[5] == 0x58) {
                return 9 + b[8];
            }
            return b[3] == 0x03 ? 5 : 4;
        }
        return b.length;
    }

    /** The box's answer to one command, or null for none. */
    byte[] answer(byte[] c) {
        commands.add(c);
        if (silent || c.length < 4) {
            return null;
        }
        if (c[0] == 0x0F && c[2] == 0x57) {
            int result = 0;
            switch (c[3]) {
                case 0x00:
                    result = key != null ? 1 : 0;
                    break;
                case 0x02:
                    key = new String(c, 5, 6);
                    break;
                case 0x03:
                    result = new String(c, 5, 6).equals(key) ? 0 : 1;
                    break;
                case 0x18:
                    powered = true;
                    break;
                case 0x08:
                    powered = false;
                    break;
                case 0x19:
                    result = battery;
                    break;
                default:
                    break;
            }
            return new byte[]{c[0], c[1], c[2], c[3], 1, (byte) result};
        }
        if (c[2] == 0x52 || c[2] == 0x53) {
            negotiated = Arrays.copyOfRange(c, 9, 25);
            return frame(new byte[0]);
        }
        if (c[3] == 0x01) {
            return frame(new byte[]{(byte) (cosVersion >> 24), (byte) (cosVersion >> 16),
                    (byte) (cosVersion >> 8), (byte) cosVersion});
        }
        if (c[3] == 0x03) {
            return frame(serial);
        }
        if (c.length > 9) {
            byte[] rand = Arrays.copyOfRange(c, 9, 25);
            if (authStatus != 0) {
                return frame(new byte[]{(byte) authStatus});
            }
            byte[] payload = new byte[13];
            System.arraycopy(sres(rand), 0, payload, 1, 4);
            for (int i = 0; i < 8; i++) {
                payload[5 + i] = (byte) (rand[i] ^ rand[i + 8]);
            }
            return frame(payload);
        }
        ByteArrayOutputStream sim = new ByteArrayOutputStream();
        for (byte[] field : new byte[][]{tlv(1, imsiFile), tlv(2, number(smsp)), tlv(3, number(msisdn))}) {
            sim.write(field, 0, field.length);
        }
        return frame(sim.toByteArray());
    }

    private static byte[] frame(byte[] payload) {
        int head = payload.length == 1 ? 2 : 1;
        byte[] out = new byte[head + payload.length + 2];
        out[0] = (byte) (head == 2 ? 1 : payload.length);
        out[head - 1] = (byte) payload.length;
        System.arraycopy(payload, 0, out, head, payload.length);
        out[out.length - 2] = (byte) 0x90;
        return out;
    }

    private static byte[] tlv(int tag, byte[] value) {
        byte[] out = new byte[value.length + 2];
        out[0] = (byte) tag;
        out[1] = (byte) value.length;
        System.arraycopy(value, 0, out, 2, value.length);
        return out;
    }

    private static byte[] number(String s) {
        String digits = s.replace("+", "");
        byte[] out = new byte[1 + (digits.length() + 1) / 2];
        out[0] = (byte) (s.startsWith("+") ? 0x91 : 0x81);
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0x0F;
            out[1 + i / 2] = (byte) ((high << 4) | (digits.charAt(i) - '0'));
        }
        return out;
    }

    /**
     * The app's own device layer reaching this box: connect, power on and off, commands answered
     * whole, and a scan that finds it.
     */
    public ITRBleMananger manager() {
        final TRBleDeviceInfo info = new TRBleDeviceInfo();
        info.Name = name;
        final ITRBleDevice device = new ITRBleDevice() {
            @Override
            public void active(int timeout, TRBleCallback<byte[]> callback) {
                powered = info.isActive = true;
                callback.onResult(ITRBleMananger.STATUS_SUCCESS, null);
            }

            @Override
            public void deactive(TRBleCallback<String> callback) {
                powered = info.isActive = false;
                callback.onResult(ITRBleMananger.STATUS_SUCCESS, null);
            }

            @Override
            public TRBleDeviceInfo getDeviceInfo() {
                return info;
            }

            @Override
            public void onCMD(byte[] command, int timeout, TRBleCallback<byte[]> callback) {
                byte[] reply = answer(command);
                if (reply != null) {
                    callback.onResult(ITRBleMananger.STATUS_SUCCESS, reply);
                }
            }
        };
        return new ITRBleMananger() {
            @Override
            public void connect(String address, TRBleCallback<String> callback) {
                info.isConnected = address.equals(mac);
                callback.onResult(info.isConnected ? STATUS_SUCCESS : STATUS_FAILED, address);
            }

            @Override
            public void disconnect(String address) {
                info.isConnected = false;
            }

            @Override
            public ITRBleDevice getConnectedDevice(String address) {
                return address.equals(mac) ? device : null;
            }

            @Override
            public void startScan(TRBleScanCallback callback) {
                callback.foundDevice(mac, name, -50);
            }

            @Override
            public void stopScan() {
            }
        };
    }
}
