package cn.com.melrevik.script.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.script.ApduHandler;
import cn.com.melrevik.script.ScriptHandler;
import cn.com.melrevik.script.ScriptHandlerFactory;
import cn.com.melrevik.script.bean.ApduReponseList;
import cn.com.melrevik.script.bean.ApduRequestList;
import cn.com.melrevik.script.exception.FMScriptHandleException;
import cn.com.melrevik.script.exception.FMScriptHandleException.ScriptHandleExceptionType;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_CN;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScriptHandlerImplTest {

    /** A decoded script tag as the platform message carries it: A1 list of A0 / A4 requests. */
    static class T implements ITag {
        final byte id;
        final byte[] value;
        final ITag[] children;

        T(int id, String hex, ITag... children) {
            this.id = (byte) id;
            this.value = hex == null ? null : FM_CN.hexStringToBytes(hex);
            this.children = children;
        }

        @Override public byte getTagId() { return id; }
        @Override public boolean isConstructed() { return true; }
        @Override public int getTagLength() { return children.length; }
        @Override public ITag getChild(int index) { return children[index]; }
        @Override public ITag[] getChildren() { return children; }
        @Override public byte[] getBytes() { return value; }
        @Override public int getLength() { return FM_Bytes.bytesToInt(value); }
        @Override public int childIndexOf(ITag child) { return 0; }
        @Override public int indexOfName(String name) { return 0; }
        @Override public int indexOfTagBytes(byte[] tagBytes) { return 0; }
        @Override public int lengthOfChild(int index) { return 0; }
        @Override public byte[] getValue() { return value; }
        @Override public String getName() { return null; }
    }

    /** A0: index | APDU | expected status word (FFFF: any). */
    static T plain(String hex) {
        return new T(0xA0, hex);
    }

    /** A4: index, APDU and status-word entries SW(2) + jump(1): 0 next, FF stop, else that index. */
    static T extended(int index, String apdu, String... entries) {
        List<ITag> tags = new ArrayList<>(List.of(new T(0x38, String.format("%02X", index)), new T(0x39, apdu)));
        for (String entry : entries) {
            tags.add(new T(0x3C, entry));
        }
        return new T(0xA4, null, tags.toArray(new ITag[0]));
    }

    static class Card implements ApduHandler {
        final Map<String, String> answers;
        final List<String> sent = new ArrayList<>();

        Card(Map<String, String> answers) { this.answers = answers; }

        @Override public ApduHandlerType getType() { return ApduHandlerType.CPU; }
        @Override public void reset() { }
        @Override public boolean buildRequest(byte[] apdu) { return true; }
        @Override public boolean isComplete() { return true; }
        @Override public boolean isSent() { return false; }

        @Override
        public byte[] handleResponse(byte[] apdu) {
            sent.add(FM_Bytes.bytesToHex(apdu));
            return FM_CN.hexStringToBytes(answers.get(FM_Bytes.bytesToHex(apdu)));
        }
    }

    private static ApduReponseList run(Card card, T... requests) throws Exception {
        ApduRequestList list = new ApduRequestList();
        list.parseTag(new T(0xA1, null, requests));
        ScriptHandler handler = ScriptHandlerFactory.create(card);
        return handler.execute(list);
    }

    @Test
    public void runsExpectedStatusWordsWildcardAndJumps() throws Exception {
        Card card = new Card(Map.of("00A4040002A001", "9000", "80CA9F7F00", "6A88",
                "805000000101", "11229000", "0084000004", "6D00", "00B0000004", "AABBCCDD9000"));
        ApduReponseList responses = run(card,
                plain("01" + "00A4040002A001" + "9000"),
                plain("02" + "80CA9F7F00" + "FFFF"),
                extended(3, "805000000101", "900005"),
                extended(4, "0084000004", "900000"),
                extended(5, "00B0000004", "900000"));
        // request 3 jumps over 4 to 5
        assertEquals(List.of("00A4040002A001", "80CA9F7F00", "805000000101", "00B0000004"), card.sent);
        assertEquals(4, responses.size());
    }

    @Test
    public void stopsOnAnUnexpectedStatusWordOrAStopEntry() throws Exception {
        Card refused = new Card(Map.of("00A4040002A001", "6A82", "80CA9F7F00", "9000"));
        assertEquals(1, run(refused, plain("01" + "00A4040002A001" + "9000"), plain("02" + "80CA9F7F00" + "9000")).size());
        assertEquals(List.of("00A4040002A001"), refused.sent);

        Card stopped = new Card(Map.of("805000000101", "6985", "80CA9F7F00", "9000"));
        ApduReponseList responses = run(stopped, extended(1, "805000000101", "900000", "6985FF"),
                extended(2, "80CA9F7F00"));
        assertEquals(1, responses.size());
        assertEquals(List.of("805000000101"), stopped.sent);
    }

    @Test
    public void aJumpBackwardsIsRefused() {
        Card card = new Card(Map.of("805000000101", "9000", "80CA9F7F00", "9000"));
        FMScriptHandleException e = assertThrows(FMScriptHandleException.class,
                () -> run(card, extended(1, "805000000101", "900002"), extended(2, "80CA9F7F00", "900001")));
        assertEquals(ScriptHandleExceptionType.INVALID_ORDER, e.getType());
    }
}
