package cn.com.melrevik.communication.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.melrevik.communication.core.ControlWord.CommandType;
import cn.com.melrevik.communication.core.ControlWord.Direction;
import cn.com.melrevik.communication.core.ControlWord.MessageType;
import cn.com.melrevik.communication.core.MessageHead.CheckType;
import cn.com.melrevik.communication.core.MessageHead.SecurityLevel;

import org.junit.Test;

public class MessageHeadTest {

    private static ControlWord parsed(int value) {
        ControlWord cw = new ControlWord();
        cw.parse((byte) value);
        return cw;
    }

    @Test
    public void requestsEncodeTypeAndCommandBits() {
        ControlWord cw = new ControlWord();
        cw.setDirection(Direction.REQUEST);
        cw.setMessageType(MessageType.CONTROL);
        for (CommandType type : CommandType.values()) {
            cw.setCommandType(type);
            byte encoded = cw.encode();
            assertEquals(0x80 | type.ordinal() << 5, encoded & 0xFF);
            ControlWord back = parsed(encoded);
            assertEquals(type, back.getCommandType());
            assertEquals(Direction.REQUEST, back.getDirection());
        }
        cw.setMessageType(MessageType.DATA);
        assertEquals(0x00, cw.encode());
    }

    @Test
    public void responsesKeepTheErrorNibbleOrTheMoreDataFlag() {
        ControlWord closeRefused = parsed(0xC0 | 0x10 | 0x05);
        assertEquals(CommandType.CLOSE_SESSION, closeRefused.getCommandType());
        assertEquals(Direction.RESPONSE, closeRefused.getDirection());
        assertEquals(5, closeRefused.getLowNibble());
        assertEquals((byte) 0xD5, closeRefused.encode());

        ControlWord moreData = parsed(0x10 | 0x03);
        assertTrue(moreData.isDataFlag());
        assertEquals(0, moreData.getLowNibble());
        assertEquals((byte) 0x11, moreData.encode());
        assertFalse(parsed(0x10).isDataFlag());
    }

    @Test
    public void headRoundTrip() {
        MessageHead head = new MessageHead();
        head.resetStatus();
        ControlWord cw = new ControlWord();
        cw.setDirection(Direction.REQUEST);
        cw.setMessageType(MessageType.CONTROL);
        cw.setCommandType(CommandType.HEARTBEAT);
        head.setControlWord(cw);
        head.setAddress(new byte[] { SecurityLevel.ENCRYPTED.getValue(), CheckType.MAC.getValue() });
        head.setAmount(0xFEDCBA98L);
        head.setTail(new byte[] { 1, 2, 3, 4 });
        byte[] bytes = head.toBytes();
        assertArrayEquals(new byte[] { 0x11, (byte) 0xE0, 0x01, 0x02, (byte) 0xFE, (byte) 0xDC, (byte) 0xBA,
                (byte) 0x98, 1, 2, 3, 4 }, bytes);

        MessageHead back = new MessageHead();
        back.parse(bytes);
        assertEquals(0xFEDCBA98L, back.getAmount());
        assertEquals(CommandType.HEARTBEAT, back.getControlWord().getCommandType());
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, back.getTail());
        assertArrayEquals(bytes, back.toBytes());
    }
}
