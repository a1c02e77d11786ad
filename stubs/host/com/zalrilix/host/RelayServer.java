package com.zalrilix.host;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN (test scope) for the NR relay of the calls/SMS SDK, on 127.0.0.1. It speaks the NR
 * framing (int32 LE id, int32 LE body length, body; text fields LV32 = int32 LE length + 28 bytes)
 * and routes what the jobs need between its TCP connections and its {@link Line}s, phones it
 * serves itself (the outside network):
 * <ul>
 * <li>21 TCP login (user) gets 22 code 0; 1 register gets 2 type 0; 65 box key gets 66 result 1
 * with a 16-byte key; 35 keepalive gets 36; 17 gets 18; 4, 16, 27 (DTMF) and 50 (NR on/off) are
 * kept in {@link #received}.</li>
 * <li>52 verify by box gets 53 version 0 naming {@link #verifyNumber}, then an SMS (15) from that
 * number carrying the challenge.</li>
 * <li>5 call: the callee's connection or line rings (8 with caller and media address), the caller
 * gets 20 (alert, media address); the callee's 9 (answer) gives the caller 6 type 0; an unknown
 * callee gives 6 type 1. 10 (bye) from one side gives the other 11.</li>
 * <li>57 SMS to a number reaches its connection (15, split with a 05 00 03 header when longer
 * than 67 characters) or line; the sender gets 13 with result 0, or 1 when nobody has the
 * number.</li>
 * </ul>
 * Numbers match on their last 11 digits. With {@link #silent} set it reads and answers nothing.
 */
public class RelayServer {
    /** Media address handed to both ends of a call. */
    public static final String MEDIA_IP = "127.0.0.1";
    public static final int MEDIA_PORT = 11500;

    private ServerSocket server;
    private final Map<String, Conn> users = new ConcurrentHashMap<>();
    private final Map<String, Line> lines = new ConcurrentHashMap<>();
    private final List<Conn> conns = Collections.synchronizedList(new ArrayList<Conn>());
    /** Frames received from the SDK, as "id:user" (DTMF "27:user:digit", 50 "50:user:on"). */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /** Sender number of the verification SMS. */
    public volatile String verifyNumber = "10659000";
    public volatile boolean silent;
    private int smsRef;

    /** A phone on the relay's own side: it can be called, call in, answer, hang up and text. */
    public class Line {
        public final String number;
        /** Who rings this line or talks on it; null when idle. */
        public volatile String peer;
        public volatile boolean ringing;
        public volatile boolean talking;
        /** Texts received, as "from:text". */
        public final List<String> inbox = Collections.synchronizedList(new ArrayList<String>());

        Line(String number) {
            this.number = number;
        }

        public void answer() throws IOException {
            ringing = false;
            talking = true;
            conn(peer).send(6, itemInfo(number, 0));
        }

        public void hangUp() throws IOException {
            ringing = talking = false;
            Conn c = conn(peer);
            peer = null;
            c.peer = null;
            c.send(11, lv(number));
        }

        public void call(String user) throws IOException {
            Conn c = conn(user);
            peer = user;
            c.peer = number;
            c.send(8, incoming(number));
        }

        public void sendSms(String user, String text) throws IOException {
            deliver(conn(user), number, text);
        }
    }

    public RelayServer start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "relay-accept");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // closed
        }
        for (Conn c : new ArrayList<>(conns)) {
            c.close();
        }
    }

    public Line line(String number) {
        Line line = lines.get(key(number));
        if (line == null) {
            line = new Line(number);
            lines.put(key(number), line);
        }
        return line;
    }

    /** True while a TCP connection has logged in as the user. */
    public boolean online(String user) {
        Conn c = users.get(key(user));
        return c != null && !c.socket.isClosed();
    }

    /** The user a TCP connection has logged in as (the first one), or null when none has. */
    public String onlineUser() {
        for (Conn c : users.values()) {
            if (!c.socket.isClosed()) {
                return c.user;
            }
        }
        return null;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Conn c = new Conn(server.accept());
                conns.add(c);
                Thread t = new Thread(c::readLoop, "relay-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private class Conn {
        final Socket socket;
        volatile String user = "";
        volatile String peer;

        Conn(Socket socket) {
            this.socket = socket;
        }

        void readLoop() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] head = new byte[8];
                    in.readFully(head);
                    ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                    int id = h.getInt();
                    byte[] frame = Arrays.copyOf(head, 8 + h.getInt());
                    in.readFully(frame, 8, frame.length - 8);
                    if (!silent) {
                        handle(this, id, frame);
                    }
                }
            } catch (IOException e) {
                close();
            }
        }

        synchronized void send(int id, byte[] body) throws IOException {
            ByteBuffer b = ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(id).putInt(body.length).put(body);
            OutputStream out = socket.getOutputStream();
            out.write(b.array());
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closed
            }
            conns.remove(this);
        }
    }

    private void handle(Conn c, int id, byte[] f) throws IOException {
        switch (id) {
            case 21:
                c.user = text(f, 8);
                users.put(key(c.user), c);
                c.send(22, new byte[36]);
                break;
            case 1:
                c.send(2, new byte[100]);
                break;
            case 65:
                byte[] result = new byte[56];
                put(result, 32, 1);
                put(result, 36, 16);
                for (int i = 0; i < 16; i++) {
                    result[40 + i] = (byte) (i + 1);
                }
                c.send(66, result);
                break;
            case 52:
                byte[] query = new byte[68];
                byte[] number = verifyNumber.getBytes(StandardCharsets.UTF_8);
                put(query, 32, number.length);
                System.arraycopy(number, 0, query, 36, number.length);
                c.send(53, query);
                StringBuilder challenge = new StringBuilder();
                for (int i = 0; i < int32(f, 72); i++) {
                    challenge.append((char) ('0' + f[76 + i]));
                }
                deliver(c, verifyNumber, challenge.toString());
                break;
            case 5:
                call(c, text(f, 8), text(f, 40));
                break;
            case 9:
                Conn caller = users.get(key(c.peer == null ? "" : c.peer));
                if (caller != null) {
                    caller.send(6, itemInfo(c.user, 0));
                } else if (c.peer != null && lines.containsKey(key(c.peer))) {
                    lines.get(key(c.peer)).talking = true;
                }
                break;
            case 10:
                bye(c);
                break;
            case 57:
                sms(c, text(f, 40), Arrays.copyOfRange(f, 76, 76 + int32(f, 72)));
                break;
            case 35:
                c.send(36, lv(c.user));
                break;
            case 17:
                c.send(18, new byte[36]);
                break;
            case 27:
                received.add("27:" + c.user + ":" + (char) ((f[40] & 0xff) | (f[41] & 0xff) << 8));
                return;
            case 50:
                received.add("50:" + c.user + ":" + (int32(f, 44) == 1 ? "on" : "off"));
                return;
            default:
                break;
        }
        received.add(id + ":" + c.user);
    }

    private void call(Conn c, String caller, String callee) throws IOException {
        Conn target = users.get(key(callee));
        Line line = lines.get(key(callee));
        if (target != null && target != c) {
            target.peer = c.user;
            c.peer = callee;
            target.send(8, incoming(caller));
        } else if (line != null && line.peer == null) {
            line.peer = c.user;
            line.ringing = true;
            c.peer = callee;
        } else {
            c.send(6, itemInfo(callee, 1));
            return;
        }
        c.send(20, alert());
    }

    private void bye(Conn c) throws IOException {
        String peer = c.peer;
        c.peer = null;
        if (peer == null) {
            return;
        }
        Conn other = users.get(key(peer));
        if (other != null) {
            other.peer = null;
            other.send(11, lv(c.user));
        }
        Line line = lines.get(key(peer));
        if (line != null) {
            line.peer = null;
            line.ringing = line.talking = false;
        }
    }

    private void sms(Conn c, String to, byte[] ucs2) throws IOException {
        String text = new String(ucs2, StandardCharsets.UTF_16BE);
        Conn target = users.get(key(to));
        Line line = lines.get(key(to));
        int result = 0;
        if (target != null) {
            deliver(target, c.user, text);
        } else if (line != null) {
            line.inbox.add(c.user + ":" + text);
        } else {
            result = 1;
        }
        byte[] ack = new byte[36];
        System.arraycopy(lv(c.user), 0, ack, 0, 32);
        put(ack, 32, result);
        c.send(13, ack);
    }

    /** An SMS (15) to a connection, in 67-character parts with a 05 00 03 header when longer. */
    private void deliver(Conn to, String from, String text) throws IOException {
        List<byte[]> parts = new ArrayList<>();
        if (text.length() <= 70) {
            parts.add(text.getBytes(StandardCharsets.UTF_16BE));
        } else {
            int total = (text.length() + 66) / 67;
            byte ref = (byte) ++smsRef;
            for (int i = 0; i < total; i++) {
                byte[] chars = text.substring(i * 67, Math.min(text.length(), i * 67 + 67)).getBytes(StandardCharsets.UTF_16BE);
                byte[] part = new byte[6 + chars.length];
                System.arraycopy(new byte[]{5, 0, 3, ref, (byte) total, (byte) (i + 1)}, 0, part, 0, 6);
                System.arraycopy(chars, 0, part, 6, chars.length);
                parts.add(part);
            }
        }
        for (byte[] payload : parts) {
            byte[] body = new byte[68 + payload.length];
            System.arraycopy(lv(to.user), 0, body, 0, 32);
            System.arraycopy(lv(from), 0, body, 32, 32);
            put(body, 64, payload.length);
            System.arraycopy(payload, 0, body, 68, payload.length);
            to.send(15, body);
        }
    }

    private Conn conn(String user) throws IOException {
        Conn c = users.get(key(user));
        if (c == null) {
            throw new IOException("not online: " + user);
        }
        return c;
    }

    /** Body of 8: the caller's number at 44 and the media address at 72 and 104 (frame offsets). */
    private static byte[] incoming(String caller) {
        byte[] body = new byte[100];
        byte[] number = caller.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(number, 0, body, 36, Math.min(28, number.length));
        byte[] ip = MEDIA_IP.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(ip, 0, body, 64, ip.length);
        put(body, 96, MEDIA_PORT);
        return body;
    }

    /** Body of 20: the media address at 40 and 72 (frame offsets). */
    private static byte[] alert() {
        byte[] body = new byte[68];
        byte[] ip = MEDIA_IP.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(ip, 0, body, 32, ip.length);
        put(body, 64, MEDIA_PORT);
        return body;
    }

    /** Body of 6: name at 12 and type at 40 (frame offsets). */
    private static byte[] itemInfo(String name, int type) {
        byte[] body = new byte[36];
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(n, 0, body, 4, Math.min(28, n.length));
        put(body, 32, type);
        return body;
    }

    private static byte[] lv(String text) {
        byte[] out = new byte[32];
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        int len = Math.min(28, t.length);
        put(out, 0, len);
        System.arraycopy(t, 0, out, 4, len);
        return out;
    }

    private static String text(byte[] frame, int at) {
        int len = Math.max(0, Math.min(28, int32(frame, at)));
        return new String(frame, at + 4, len, StandardCharsets.UTF_8).trim();
    }

    private static int int32(byte[] b, int at) {
        return ByteBuffer.wrap(b, at, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private static void put(byte[] b, int at, int value) {
        ByteBuffer.wrap(b, at, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(value);
    }

    private static String key(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        return digits.length() > 11 ? digits.substring(digits.length() - 11) : digits;
    }
}
