package cn.com.melrevik.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.melrevik.nfcos.client.libs.general.util.TagUitl;

import org.junit.Test;

/** The check values and conversions the card protocol's frames are built from. */
public class CodecTest {

    @Test
    public void crc16IsCcittWithZeroInit() {
        assertArrayEquals(new byte[]{0x31, (byte) 0xC3}, CRCUtil.crc16("123456789".getBytes()));
        // a zero byte leaves a zero register untouched
        assertArrayEquals(new byte[]{0, 0}, CRCUtil.crc16(new byte[]{0, 0}));
    }

    @Test
    public void bccXorsEveryByte() {
        assertEquals(0x70, BCCUtil.xorChecksum(new byte[]{0x12, 0x34, 0x56}));
        assertEquals(0x12, BCCUtil.xorChecksum(new byte[]{0x12}));
        assertEquals(0, BCCUtil.xorChecksum(new byte[0]));
    }

    @Test
    public void bcdEncodesMessageIdsAndStopsAtANonDigitNibble() {
        assertArrayEquals(new byte[]{0x10, 0x22}, FM_CN.intToBcd(1022));
        assertEquals(3011, FM_CN.bcdToInt(new byte[]{0x30, 0x11}));
        assertEquals(3000, FM_CN.bcdToInt(new byte[]{0x30, (byte) 0xA1}));
        assertEquals("3011", FM_CN.bytesToDigitString(new byte[]{0x00, 0x30, 0x11}));
    }

    @Test
    public void hexKeepsLeadingZeros() {
        assertEquals("05A000", FM_Bytes.bytesToHex(new byte[]{0x05, (byte) 0xA0, 0}));
        assertArrayEquals(new byte[]{0x0A, (byte) 0xBC}, FM_CN.hexStringToBytes("abc"));
        assertEquals((byte) 0x80, Util4Java.parseHexByte("80"));
    }

    @Test
    public void integersAreBigEndian() {
        assertArrayEquals(new byte[]{0, 1, 2}, FM_Bytes.intToBytes(0x0102, 3));
        assertEquals(0x010203, FM_Bytes.bytesToInt(new byte[]{1, 2, 3}));
        // a length or status word with its high bit set stays unsigned
        assertEquals(0x9000, FM_Bytes.bytesToInt(new byte[]{(byte) 0x90, 0}));
        assertNull(FM_Bytes.intToBytes(1, 0));
        assertArrayEquals(new byte[]{1, 2}, FM_Bytes.copyArray(new byte[]{0, 1, 2, 3}, 1, 3));
    }

    @Test
    public void padding80FillsToEightAndComesOff() {
        byte[] padded = FM_Bytes.addPadding(new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3, (byte) 0x80, 0, 0, 0, 0}, padded);
        assertEquals(16, FM_Bytes.addPadding(new byte[8]).length);
        assertTrue(FM_Bytes.hasPadding(padded));
        assertArrayEquals(new byte[]{1, 2, 3}, FM_Bytes.removePadding(padded));
        assertTrue(FM_Bytes.hasTrailerMarker(new byte[]{0x6F, (byte) 0x90, 0}));
        assertFalse(FM_Bytes.hasTrailerMarker(new byte[]{0x6A, (byte) 0x82}));
    }

    @Test
    public void tlvOfALongValueCarriesItsLengthAfterAnFfMark() {
        byte[] tlv = TagUitl.encodeTlv((byte) 0x02, new byte[300]);
        assertArrayEquals(new byte[]{0x02, (byte) 0xFF, 0x01, 0x2C}, FM_Bytes.copyArray(tlv, 0, 4));
        assertEquals(304, tlv.length);
    }
}
