/*
 * Reads a length at offset 0x28 (40), takes that many bytes of text from 0x2C (44), and decodes
 * them as big-endian UTF-16.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

import java.io.UnsupportedEncodingException;

public class StringMessage {
    byte[] headerBytes = new byte[4];//消息头
    byte[] typeBytes = new byte[4];
    byte[] sequenceBytes = new byte[4];//序列号
    byte[] reservedBytes = new byte[28];//保留字节
    byte[] lengthField = new byte[4];
    byte[] textBytes;

    public StringMessage(byte[] packet) {
        lengthField = ByteUtil.subArray(packet, 0x28, 4);
        // The length counts bytes, not characters, so a length of 10 yields five characters.
        textBytes = ByteUtil.subArray(packet, 0x2C, ByteUtil.getInt(lengthField));
    }

    public String getText() {
        String s = "";
        try {
            s = new String(textBytes, "UTF-16BE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }
}
