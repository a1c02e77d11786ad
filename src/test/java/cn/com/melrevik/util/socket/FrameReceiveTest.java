package cn.com.melrevik.util.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.com.melrevik.communication.core.NFCosDataLengthHandler;
import cn.com.melrevik.util.FM_Bytes;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;

/** The card socket's frames: a 4-byte length header [~x, x, hi, lo] with x = hi ^ lo, then the body. */
public class FrameReceiveTest {
    private final NFCosDataLengthHandler lengths = new NFCosDataLengthHandler();

    private static DataInputStream stream(byte[]... parts) {
        return new DataInputStream(new ByteArrayInputStream(FM_Bytes.concatArrays(new byte[0], parts)));
    }

    @Test
    public void headerCarriesLengthAndItsCheck() {
        assertArrayEquals(new byte[]{(byte) ~0x22, 0x22, 0x01, 0x23}, lengths.getLengthBytes(0x0123));
    }

    @Test
    public void receiveSkipsNoiseBeforeTheHeaderAndReadsOneFrame() throws Exception {
        byte[] body = {1, 2, 3, 4, 5};
        DataInputStream in = stream(new byte[]{0x55, 0x13}, lengths.encodeLength(body.length), body, new byte[]{9});
        assertArrayEquals(body, ReceiveHandler.getInstance().receive(lengths, 1000, in));
        assertEquals(1, in.available());
    }

    @Test(expected = EOFException.class)
    public void truncatedBodyFails() throws Exception {
        ReceiveHandler.getInstance().receive(lengths, 1000, stream(lengths.encodeLength(4), new byte[]{1, 2}));
    }
}
