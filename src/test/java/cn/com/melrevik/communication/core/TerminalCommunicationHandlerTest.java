package cn.com.melrevik.communication.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import cn.com.melrevik.communication.core.ControlWord.CommandType;
import cn.com.melrevik.communication.core.ControlWord.Direction;
import cn.com.melrevik.communication.core.ControlWord.MessageType;
import cn.com.melrevik.communication.core.MessageHead.CheckType;
import cn.com.melrevik.communication.core.MessageHead.SecurityLevel;
import cn.com.melrevik.communication.exception.CommunicationException;
import cn.com.melrevik.communication.exception.CommunicationException.CommunicationExceptionType;
import cn.com.melrevik.communication.exception.session.OpenSessionException;
import cn.com.melrevik.util.FM_Bytes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TerminalCommunicationHandlerTest {
    private ServerSocket server;
    private final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    private final BlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    private final TerminalCommunicationHandler handler = new TerminalCommunicationHandler();

    /** The platform end: reads length-framed requests, answers each with noise then a framed reply. */
    @Before
    public void startPeer() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
        Thread peer = new Thread(() -> {
            try (Socket s = server.accept()) {
                s.setSoTimeout(5000);
                DataInputStream in = new DataInputStream(s.getInputStream());
                OutputStream out = s.getOutputStream();
                while (true) {
                    byte[] head = new byte[4];
                    in.readFully(head);
                    assertEquals((byte) ~head[1], head[0]);
                    assertEquals(head[1], (byte) (head[2] ^ head[3]));
                    byte[] frame = new byte[(head[2] & 0xFF) << 8 | head[3] & 0xFF];
                    in.readFully(frame);
                    received.add(frame);
                    byte[] reply = replies.poll(5, TimeUnit.SECONDS);
                    out.write(new byte[] { 0x55, 0x12 });
                    out.write(new NFCosDataLengthHandler().encodeLength(reply.length));
                    out.write(reply);
                    out.flush();
                }
            } catch (Exception | AssertionError e) {
                received.add(new byte[0]);
            }
        });
        peer.setDaemon(true);
        peer.start();

        LinkInfo link = new LinkInfo();
        link.setAddress("127.0.0.1");
        link.setPort(server.getLocalPort());
        link.setTimeout(5000);
        handler.open(link);
    }

    @After
    public void stop() throws Exception {
        handler.isConnected();
        server.close();
    }

    private static byte[] reply(int controlWord, SecurityLevel level, CheckType check, long sequence, int bodyLength) {
        MessageHead head = new MessageHead();
        head.parse(new byte[12]);
        head.getControlWord().parse((byte) controlWord);
        head.setAddress(new byte[] { level.getValue(), check.getValue() });
        head.setAmount(sequence);
        return FM_Bytes.concatTwoArrays(head.toBytes(), new byte[bodyLength]);
    }

    private byte[] resend(byte[] reply) throws Exception {
        replies.add(reply);
        handler.lastFrame = new byte[] { 0x11, 0x00, 0x01, 0x02 };
        try {
            return handler.receive();
        } finally {
            assertArrayEquals(new byte[] { 0x11, 0x00, 0x01, 0x02 }, received.poll(5, TimeUnit.SECONDS));
        }
    }

    private CommunicationExceptionType refusal(byte[] reply) {
        return assertThrows(CommunicationException.class, () -> resend(reply)).getType();
    }

    @Test
    public void openSessionStopsAtTheHiddenDateFormatBeforeSending() throws Exception {
        TerminalInfo info = new TerminalInfo();
        info.setTerminalId(new byte[] { 0, 1 });
        info.setKeyType((byte) 1);
        info.setSoftwareVersion(new byte[] { 1, 0, 1 });
        info.setHardwareVersion(new byte[64]);
        info.setSerialNumber(new byte[32]);
        assertThrows(OpenSessionException.class, () -> handler.selectTerminal(info));
        assertFalse(handler.isLinkAlive());
        // nothing went out: the next frame the platform sees is the resent one
        assertEquals(CommunicationExceptionType.DIRECTION_ERROR,
                refusal(reply(0x00, SecurityLevel.ENCRYPTED, CheckType.MAC, 0, 12)));
    }

    @Test
    public void responseHeadChecksMapToExceptionTypes() {
        // a control response whose low nibble carries the platform's error code
        assertEquals(CommunicationExceptionType.REQUEST_REJECTED,
                refusal(reply(0x80 | 0x20 | 0x10 | 8, SecurityLevel.ENCRYPTED, CheckType.MAC, 0, 12)));
        assertEquals(CommunicationExceptionType.FRAME_TOO_SHORT, refusal(new byte[] { 0x11, 0x10 }));
        assertEquals(CommunicationExceptionType.SEQUENCE_ERROR,
                refusal(reply(0x10, SecurityLevel.ENCRYPTED, CheckType.MAC, 7, 12)));
        // data must be encrypted and end in a MAC
        assertEquals(CommunicationExceptionType.CHECK_ERROR,
                refusal(reply(0x10, SecurityLevel.PLAIN, CheckType.MAC, 0, 12)));
        assertEquals(CommunicationExceptionType.CHECK_ERROR,
                refusal(reply(0x10, SecurityLevel.ENCRYPTED, CheckType.CRC, 0, 12)));
    }

    @Test
    public void aWellFormedDataResponseStopsAtTheHiddenMacCipher() {
        // the MAC's DES transformation name is a blanked literal: no MAC can be computed
        assertThrows(NullPointerException.class,
                () -> resend(reply(0x10, SecurityLevel.ENCRYPTED, CheckType.MAC, 0, 12)));
    }
}
