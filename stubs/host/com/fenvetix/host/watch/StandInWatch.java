package com.fenvetix.host.watch;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import bluetooth.le.lib.out.ITRBleDevice;

import com.newland.me.BleDeviceProtocol;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN (test scope): the watch, an ME-series card-reader band, under Robolectric's Bluetooth
 * shadows. It offers the driver's GATT service on the given address, reads the driver's frames
 * (02 LEN BODY 03 LRC) from the write characteristic and answers by notification. It keeps its
 * tags, consume records, IC card (with a transit card application), files, date, binding, battery,
 * balance AIDs and OTA mode in memory (OTA mode restarts it into its bootloader, StandInBootloader,
 * which takes firmware; its link drops), and records the band
 * link's frames (8A FF ...) as they come. The travel box it carries
 * (its box field) gets the box power and SDK commands (1D50, 1D51, 1D52). Fields are sent
 * as the request classes declare them (variable ones with a two-byte BCD
 * length). failNext(code) makes it answer the next command with that error code; silent makes it
 * answer nothing. Installed under a name, it advertises: while the phone runs an LE scan, the scan
 * callbacks hear of it on the main thread (as BluetoothLeScanner delivers them); hidden stops that.
 */
public class StandInWatch {

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Stored tag values (tag to value). */
    public final Map<Integer, byte[]> tags = new LinkedHashMap<Integer, byte[]>();
    /** Consume records the band holds; a DF14 write queues them for DF11 reads. */
    public final List<byte[]> consumeRecords = new ArrayList<byte[]>();
    /** Command codes received, as hex. */
    public final List<String> commands = new ArrayList<String>();
    /** Band frames (8A FF ...) written by the band link, BTLinkerUtils. */
    public final List<byte[]> bandFrames = new java.util.concurrent.CopyOnWriteArrayList<byte[]>();
    /** Files uploaded (name to content). */
    public final Map<String, ByteArrayOutputStream> files = new LinkedHashMap<String, ByteArrayOutputStream>();

    public volatile boolean silent;
    /** Out of range: it no longer advertises. */
    public volatile boolean hidden;
    public volatile String battery = "85";
    public volatile String date;
    public volatile boolean bound;
    public volatile boolean otaMode;
    public volatile byte[] balanceAids;
    public volatile boolean cardPowered;
    /** The maker's user-defined TLV in the device info: its type (tag 01) and organization (tag 02). */
    public volatile byte[] userDefined = hex("0102" + hexOf("W1".getBytes()) + "0203" + hexOf("ORG".getBytes()));
    public final byte[] atr = hex("3B6800000073C84013009000");
    /** The card's applets (AID to FCI): a debit applet and the transit card application. */
    private static final Map<String, String> APPLETS = new LinkedHashMap<String, String>();
    public static final String TRANSIT_AID = "A00000000386980701";

    static {
        APPLETS.put("A000000333010101", "6F0A8408A000000333010101");
        APPLETS.put(TRANSIT_AID, "6F0B8409" + TRANSIT_AID);
    }

    /** The transit card: its purse balance in fen, its issuer file and its trade records (the newest first). */
    public volatile int transitBalance = 4800;
    public final byte[] transitIssuerFile = hex("3100000000000000" + "02" + "01" + "00003100123456780012"
            + "20240101" + "20341231" + "0000");
    /** Each record: number, overdraft limit, amount, trade type (02 recharge, 06 purchase), terminal, date, time. */
    public final List<byte[]> transitRecords = new java.util.concurrent.CopyOnWriteArrayList<byte[]>(Arrays.asList(
            hex("0002" + "000000" + "000000C8" + "06" + "310000000001" + "20240302" + "083000"),
            hex("0001" + "000000" + "00001388" + "02" + "310000000002" + "20240301" + "190000")));
    /** The applet selected on each channel, and the transit application's selected file (0: none). */
    private final Map<Integer, String> selected = new java.util.concurrent.ConcurrentHashMap<Integer, String>();
    private volatile int transitFile;
    /** Its DFU bootloader, answering at bootloaderAddress() in OTA mode. */
    public final StandInBootloader bootloader = new StandInBootloader(this);

    private final String mac;
    private final Deque<byte[]> pendingRecords = new ArrayDeque<byte[]>();
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private volatile String failCode;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    public StandInWatch(String mac) {
        this.mac = mac;
        factorySettings();
    }

    /**
     * A step goal of 10000, the sedentary reminder off at 60 minutes, five alarms unset (DF60 to
     * DF64: hour and minute 99) and the settings block DF7F with the call alerts on (slots 0 and 3)
     * and the rest off.
     */
    private void factorySettings() {
        tags.put(0xDF06, new byte[]{0, 0, 0x27, 0x10});
        tags.put(0xDF0A, new byte[]{0, 0, 0, 60});
        for (int tag = 0xDF60; tag <= 0xDF64; tag++) {
            byte[] alarm = new byte[16];
            alarm[0] = 99;
            alarm[1] = 99;
            tags.put(tag, alarm);
        }
        tags.put(0xDF7F, new byte[]{1, 0, 0, 1, 0, 0, 0, 0});
    }

    /**
     * Records of a day worn: 1000 steps at 8 h and 2000 at 9 h (sport record DF21), deep sleep from
     * 1 to 3 h and light sleep from 3 to 4 h (sleep record DF41), one consume record; day is the
     * date as yyyyMMdd.
     */
    public StandInWatch worn(String day) {
        byte[] sport = new byte[4 + 24 * 10];
        System.arraycopy(hex(day), 0, sport, 0, 4);
        sport[4 + 8 * 10] = 0x03;
        sport[4 + 8 * 10 + 1] = (byte) 0xE8;
        sport[4 + 9 * 10] = 0x07;
        sport[4 + 9 * 10 + 1] = (byte) 0xD0;
        byte[] sleep = new byte[4 + 24];
        System.arraycopy(hex(day), 0, sleep, 0, 4);
        Arrays.fill(sleep, 4, sleep.length, (byte) 0xFF);
        sleep[4 + 1] = 0;
        sleep[4 + 2] = 0;
        sleep[4 + 3] = 0x55;
        tags.put(0xDF3F, new byte[]{(byte) 0xDF, 0x21});
        tags.put(0xDF21, sport);
        tags.put(0xDF5F, new byte[]{(byte) 0xDF, 0x41});
        tags.put(0xDF41, sleep);
        // and a card paid with once: the card application's AID, then its 23-byte record
        byte[] aid = hex("A000000632010105");
        byte[] record = new byte[1 + aid.length + 23];
        record[0] = (byte) aid.length;
        System.arraycopy(aid, 0, record, 1, aid.length);
        System.arraycopy(hex(day), 0, record, 1 + aid.length, 4);
        consumeRecords.add(record);
        return this;
    }

    /** Makes the watch reachable at its address. */
    /** The travel box whose SIM the watch carries (1D50/1D51/1D52 reach it), or null for none. */
    public volatile ITRBleDevice box;

    public StandInWatch install() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
        bootloader.install(bootloaderAddress());
        return this;
    }

    /** Makes the watch reachable under the Bluetooth name, advertising to LE scans. */
    public StandInWatch install(String name) {
        install();
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!hidden && adapter.isEnabled()) {
                    // in OTA mode its bootloader answers at the next address
                    BluetoothDevice shown = otaMode ? adapter.getRemoteDevice(bootloaderAddress()) : device;
                    for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(
                            shadowOf(adapter).getLeScanCallbacks())) {
                        scan.onLeScan(shown, -50, new byte[0]);
                    }
                    for (ScanCallback scan : new ArrayList<ScanCallback>(
                            shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
                        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(shown, null, -50, 0));
                    }
                }
                main.postDelayed(this, 500);
            }
        });
        return this;
    }

    /** The DFU bootloader's address: the watch's, its last byte one up. */
    public String bootloaderAddress() {
        int last = Integer.parseInt(mac.substring(15), 16) + 1;
        return mac.substring(0, 15) + String.format("%02X", last & 0xFF);
    }

    public void failNext(String code) {
        failCode = code;
    }

    /** The radio link drops (the bootloader's, while a firmware transfer has it). */
    public void dropLink() {
        if (bootloader.drop(8) || app == null) {
            return;
        }
        app.onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
    }

    private void onConnect(BluetoothGatt g) {
        gatt = g;
        ShadowBluetoothGatt sg = shadowOf(g);
        BluetoothGattService service = new BluetoothGattService(BleDeviceProtocol.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BleDeviceProtocol.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BleDeviceProtocol.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        sg.addDiscoverableService(service);
        app = sg.getGattCallback();
        final BluetoothGattCallback radio = new Radio(notify);
        sg.setGattCallback(radio);
        new Thread(() -> radio.onConnectionStateChange(g, 0, BluetoothProfile.STATE_CONNECTED)).start();
    }

    /** Between the phone's GATT client and the watch: hands writes to the watch. */
    private final class Radio extends BluetoothGattCallback {
        private final BluetoothGattCharacteristic notify;

        Radio(BluetoothGattCharacteristic notify) {
            this.notify = notify;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            app.onConnectionStateChange(g, status, state);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] chunk = c.getValue();
            app.onCharacteristicWrite(g, c, status);
            if (chunk.length > 0 && chunk[0] == (byte) 0x8A) {
                bandFrames.add(chunk);
                return;
            }
            byte[] answer = receive(chunk);
            if (answer == null) {
                return;
            }
            byte[] frame = BleDeviceProtocol.frame(answer);
            for (int off = 0; off < frame.length; off += BleDeviceProtocol.CHUNK) {
                notify.setValue(Arrays.copyOfRange(frame, off, Math.min(frame.length, off + BleDeviceProtocol.CHUNK)));
                app.onCharacteristicChanged(g, notify);
            }
        }
    }

    /** Collects a frame; returns the answer body once it is complete (null: nothing to send). */
    synchronized byte[] receive(byte[] chunk) {
        incoming.write(chunk, 0, chunk.length);
        byte[] buf = incoming.toByteArray();
        if (buf.length < 3) {
            return null;
        }
        int len = ((buf[1] & 0xFF) << 8) | (buf[2] & 0xFF);
        if (buf.length < len + 5) {
            return null;
        }
        incoming.reset();
        if (buf[0] != BleDeviceProtocol.STX || buf[len + 3] != BleDeviceProtocol.ETX
                || BleDeviceProtocol.lrc(buf, 1, len + 4) != buf[len + 4]) {
            return null;
        }
        byte[] code = Arrays.copyOfRange(buf, 3, 5);
        Reader in = new Reader(Arrays.copyOfRange(buf, 5, 3 + len));
        commands.add(hexOf(code));
        if (silent) {
            return null;
        }
        String rc = failCode;
        failCode = null;
        Writer out = new Writer(code);
        if (rc == null) {
            rc = handle(hexOf(code), in, out) ? "00" : "01";
        }
        return rc.equals("00") ? out.body() : new Writer(code).answer(rc);
    }

    /** Answers one command; false for a command the watch does not know. */
    private boolean handle(String code, Reader in, Writer out) {
        switch (code) {
            case "1D31": // bind
                in.fixed(32);
                bound = true;
                out.fixed(new byte[]{0});
                return true;
            case "F101": // device info
                // the app version's fourth character tells the app a watch carrying a box's SIM (1); its
                // number is the one the image it last took names in its first 16 bytes (1.2.0 from the factory)
                String version = bootloader.firmware == null ? "1.2.0"
                        : new String(bootloader.firmware, 0, 16, StandardCharsets.US_ASCII).trim();
                out.fixed(ascii("WATCH0000001", 12)).fixed(new byte[]{1})
                        .fixed(ascii((box != null ? "APP" : "APP-") + version, 16))
                        .fixed(new byte[10]).fixed(new byte[]{0}).fixed(ascii("FENVETIX-W0305", 16))
                        .fixed(hex("FFFF9876543210E0")).fixed(new byte[2]).fixed(new byte[2])
                        .fixed(ascii("SN000000000042", 14))
                        .var(userDefined)
                        .var("PROFILE-7".getBytes());
                return true;
            case "1D04": // set date
                date = new String(in.fixed(14), StandardCharsets.US_ASCII);
                return true;
            case "1D0C": // battery, two ASCII digits
                out.fixed(ascii(battery, 2));
                return true;
            case "1F01": // write tags
                writeTags(in.var());
                return true;
            case "1F02": // read tags
                out.var(readTags(in.var()));
                return true;
            case "E103": // IC power on
                in.fixed(2);
                cardPowered = true;
                selected.clear();
                out.var(atr);
                return true;
            case "E105": // APDU
                in.fixed(2);
                out.var(apdu(in.var()));
                return true;
            case "E104": // IC power off
                in.fixed(2);
                cardPowered = false;
                return true;
            case "1D50": // travel box power on
            case "1D51": // travel box power off
                out.var(new byte[]{0});
                return box != null;
            case "1D52": { // a travel box (SDK) command, answered by the box
                final byte[][] reply = new byte[1][];
                if (box != null) {
                    box.onCMD(in.var(), 5, (status, data) -> reply[0] = data);
                }
                out.var(reply[0]);
                return reply[0] != null;
            }
            case "1D30": // restore factory settings: its records and settings go
                in.fixed(4);
                tags.clear();
                consumeRecords.clear();
                factorySettings();
                return true;
            case "1D36": // balance-enquiry AIDs
                balanceAids = in.var();
                return true;
            case "1D33": // OTA mode: it restarts into its bootloader, and its link drops
                otaMode = in.fixed(1)[0] == 0;
                if (otaMode) { // once it has answered
                    final BluetoothGatt g = gatt;
                    final BluetoothGattCallback phone = app;
                    java.util.concurrent.CompletableFuture.delayedExecutor(200, java.util.concurrent.TimeUnit.MILLISECONDS)
                            .execute(() -> phone.onConnectionStateChange(g, 8, BluetoothProfile.STATE_DISCONNECTED));
                }
                return true;
            case "1D41": { // file operation (delete): echo
                byte[] op = in.fixed(2);
                byte[] data = in.var();
                files.clear();
                out.fixed(op).var(data);
                return true;
            }
            case "1D40": { // file upload
                String name = new String(in.var(), StandardCharsets.ISO_8859_1);
                in.fixed(9);
                byte[] data = in.var();
                files.computeIfAbsent(name, k -> new ByteArrayOutputStream()).write(data, 0, data.length);
                return true;
            }
            default:
                return false;
        }
    }

    private void writeTags(byte[] tlv) {
        for (Map.Entry<Integer, byte[]> e : parseTlv(tlv).entrySet()) {
            int tag = e.getKey();
            byte[] v = e.getValue();
            if (tag == 0xDF14) {
                pendingRecords.clear();
                pendingRecords.addAll(consumeRecords);
            } else if (tag == 0xDF11 && v.length == 0) {
                consumeRecords.clear();
                pendingRecords.clear();
            } else if (tag >= 0xDF01 && tag <= 0xDF03) {
                tags.put(tag, new byte[]{v[v.length - 1]});
            } else {
                tags.put(tag, v);
            }
        }
    }

    private byte[] readTags(byte[] list) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i + 1 < list.length; i += 2) {
            int tag = ((list[i] & 0xFF) << 8) | (list[i + 1] & 0xFF);
            byte[] v = tag == 0xDF11 ? pendingRecords.poll() : tags.get(tag);
            if (v != null) {
                out.write(tag >> 8);
                out.write(tag);
                if (v.length >= 0x80) {
                    out.write(0x81);
                }
                out.write(v.length);
                out.write(v, 0, v.length);
            }
        }
        return out.toByteArray();
    }

    /**
     * The card (the IC slot and the SE slot alike): SELECT by name answers only for an applet it
     * holds (a debit applet and the transit card application, a name matching the start of its AID),
     * 6A82 otherwise; MANAGE CHANNEL opens channel 1. The debit applet (or none selected) answers
     * READ BINARY with 8 bytes, GET CHALLENGE with 6108 and GET RESPONSE with the rest.
     */
    private byte[] apdu(byte[] a) {
        if (!cardPowered) {
            return hex("6985");
        }
        int ins = a[1] & 0xFF;
        int channel = a[0] & 0x03;
        if (ins == 0xA4 && a[2] == 0x04) {
            String name = hexOf(Arrays.copyOfRange(a, 5, 5 + (a[4] & 0xFF)));
            selected.remove(channel);
            for (String aid : APPLETS.keySet()) {
                if (!name.isEmpty() && aid.startsWith(name)) {
                    selected.put(channel, aid);
                    return hex(APPLETS.get(aid) + "9000");
                }
            }
            return hex("6A82");
        } else if (TRANSIT_AID.equals(selected.get(channel))) {
            return transit(a);
        } else if (ins == 0xB0) {
            return hex("0102030405060708" + "9000");
        } else if (ins == 0x84) { // GET CHALLENGE: card data waiting
            return hex("6108");
        } else if (ins == 0xC0) {
            return hex("1122334455667788" + "9000");
        } else if (ins == 0x70) { // MANAGE CHANNEL: open gives channel 1, close answers 9000
            if ((a[2] & 0xFF) == 0x80) {
                selected.remove(a[3] & 0x03);
                return hex("9000");
            }
            return hex("01" + "9000");
        }
        return hex("6D00");
    }

    /**
     * The transit card application (its own file 3F01): the issuer file (SFI 15) by READ BINARY, the
     * trade records (SFI 18, the newest first) by READ RECORD, the purse balance by GET BALANCE and
     * INITIALIZE FOR PURCHASE (balance, offline count, overdraft limit, key version, algorithm, random).
     */
    private byte[] transit(byte[] a) {
        int ins = a[1] & 0xFF;
        int p1 = a[2] & 0xFF;
        int p2 = a[3] & 0xFF;
        if (ins == 0xA4) { // SELECT by file id
            int fid = ((a[5] & 0xFF) << 8) | (a[6] & 0xFF);
            if (fid != 0x3F01 && fid != 0x15 && fid != 0x18) {
                return hex("6A82");
            }
            transitFile = fid == 0x3F01 ? 0 : fid;
            return hex((fid == 0x3F01 ? APPLETS.get(TRANSIT_AID) : "") + "9000");
        } else if (ins == 0xB0 && ((p1 & 0x80) != 0 ? p1 & 0x1F : transitFile) == 0x15) {
            int offset = (p1 & 0x80) != 0 ? p2 : 0;
            return concat(Arrays.copyOfRange(transitIssuerFile, offset, transitIssuerFile.length), hex("9000"));
        } else if (ins == 0xB2 && (p2 & 0x07) == 4 && (p2 >> 3 == 0 ? transitFile : p2 >> 3) == 0x18) {
            return p1 >= 1 && p1 <= transitRecords.size() ? concat(transitRecords.get(p1 - 1), hex("9000")) : hex("6A83");
        } else if (ins == 0xB0 || ins == 0xB2) {
            return hex("6A82");
        } else if ((a[0] & 0xFC) == 0x80 && ins == 0x5C) { // GET BALANCE
            return concat(intBytes(transitBalance, 4), hex("9000"));
        } else if ((a[0] & 0xFC) == 0x80 && ins == 0x50 && (p1 == 0x01 || p1 == 0x03)) { // INITIALIZE FOR PURCHASE
            byte[] random = new byte[4];
            new java.util.Random().nextBytes(random);
            return concat(intBytes(transitBalance, 4), intBytes(transitRecords.size(), 2), intBytes(0, 3),
                    hex("0100"), random, hex("9000"));
        }
        return hex("6D00");
    }

    private static byte[] intBytes(int value, int length) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = (byte) (value >> (8 * (length - 1 - i)));
        }
        return b;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static Map<Integer, byte[]> parseTlv(byte[] d) {
        Map<Integer, byte[]> m = new LinkedHashMap<Integer, byte[]>();
        int i = 0;
        while (i < d.length) {
            int tag = d[i++] & 0xFF;
            if ((tag & 0x1F) == 0x1F) {
                tag = (tag << 8) | (d[i++] & 0xFF);
            }
            int len = d[i++] & 0xFF;
            if (len == 0x81) {
                len = d[i++] & 0xFF;
            }
            m.put(tag, Arrays.copyOfRange(d, i, i + len));
            i += len;
        }
        return m;
    }

    private static final class Reader {
        private final byte[] d;
        private int pos;

        Reader(byte[] d) {
            this.d = d;
        }

        byte[] fixed(int n) {
            byte[] v = Arrays.copyOfRange(d, pos, pos + n);
            pos += n;
            return v;
        }

        byte[] var() {
            byte[] l = fixed(2);
            int n = ((l[0] >> 4) & 0xF) * 1000 + (l[0] & 0xF) * 100 + ((l[1] >> 4) & 0xF) * 10 + (l[1] & 0xF);
            return fixed(n);
        }
    }

    private static final class Writer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private final byte[] code;

        Writer(byte[] code) {
            this.code = code;
        }

        Writer fixed(byte[] v) {
            out.write(v, 0, v.length);
            return this;
        }

        Writer var(byte[] v) {
            String n = String.format("%04d", v.length);
            return fixed(hex(n)).fixed(v);
        }

        byte[] answer(String rc) {
            byte[] f = out.toByteArray();
            byte[] b = new byte[4 + f.length];
            System.arraycopy(code, 0, b, 0, 2);
            b[2] = (byte) rc.charAt(0);
            b[3] = (byte) rc.charAt(1);
            System.arraycopy(f, 0, b, 4, f.length);
            return b;
        }

        byte[] body() {
            return answer("00");
        }
    }

    private static byte[] ascii(String s, int len) {
        byte[] b = new byte[len];
        byte[] v = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(v, 0, b, 0, Math.min(len, v.length));
        return b;
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public static String hexOf(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }
}
