package cn.com.melrevik.communication.message.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.com.melrevik.communication.message.enumerate.ETagType;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

public class TagTest {

    @Test
    public void parseFromRefusesAHeaderCutBeforeItsLongLength() throws Exception {
        MessageHandler handler = new MessageHandler();
        define(handler, (byte) 0x39, ETagType.B, 0);

        // FF: the length is in the next two bytes, which a cut header lacks
        assertEquals(-1, new Tag(handler).parseFrom(new byte[]{0x39, (byte) 0xFF, 0x00}));
    }

    @Test
    public void parseFromKeepsTheChildrenOfAConstructedTag() throws Exception {
        MessageHandler handler = new MessageHandler();
        define(handler, (byte) 0x39, ETagType.B, 0);
        define(handler, (byte) 0x3A, ETagType.C, 0);

        byte[] tlv = {0x3A, 0x03, 0x39, 0x01, 0x55};
        Tag tag = new Tag(handler);
        tag.parseFrom(tlv);
        assertArrayEquals(tlv, tag.getValue());
    }

    @Test
    public void aConstructedTagWithAMaxLengthEncodesItsChildren() throws Exception {
        MessageHandler handler = new MessageHandler();
        define(handler, (byte) 0x39, ETagType.B, 0);
        TagSubDefinition sub = new TagSubDefinition();
        sub.setTag((byte) 0x39);
        define(handler, (byte) 0x3A, ETagType.C, 10).addChild(sub);

        Tag child = handler.createTag((byte) 0x39);
        child.indexOfTagBytes(new byte[]{0x55});
        Tag tag = handler.createTag((byte) 0x3A);
        tag.childIndexOf(child);
        assertArrayEquals(new byte[]{0x3A, 0x03, 0x39, 0x01, 0x55}, tag.getValue());
    }

    @SuppressWarnings("unchecked")
    private static TagDefinition define(MessageHandler handler, byte id, ETagType type, int maxLength)
            throws Exception {
        TagDefinition define = new TagDefinition();
        define.setTag(id);
        define.setType(type);
        define.setMaxLength(maxLength);
        Field defines = MessageHandler.class.getDeclaredField("tagDefines");
        defines.setAccessible(true);
        ((Map<Byte, TagDefinition>) defines.get(handler)).put(id, define);
        return define;
    }
}
