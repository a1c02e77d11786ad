package com.zalrilix.sdk.nrs.nr.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The NR message fields as built for and read from the wire.
 */
public class MsgCodecTest {

    @Test
    public void callRequestNamesSurviveTheWireEvenWithTheFlagPatch() {
        PairRequest read = new PairRequest(new PairRequest("+8613800000001", "13900000009").buildPacket());
        assertEquals("+8613800000001", read.getFirstName());
        assertEquals("13900000009", read.getSecondName());
    }

    @Test
    public void dtmfKeyTravelsAsTwoBytes() {
        assertEquals('\u2605', new SignalRequest(new SignalRequest("u", '\u2605').buildPacket()).signalChar);
    }

    @Test
    public void receivedSmsReadsSenderAndPayload() {
        byte[] text = "hi".getBytes(StandardCharsets.UTF_16BE);
        ByteBuffer b = ByteBuffer.allocate(76 + text.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(15).putInt(68 + text.length).putInt(1).put("u".getBytes(), 0, 1).position(40);
        b.putInt(5).put("10086".getBytes()).position(72);
        b.putInt(text.length).put(text);
        CompoundMessage m = new CompoundMessage(b.array());
        assertEquals("10086", m.getText().trim());
        assertArrayEquals(text, m.getPayloadBytes());
    }
}
