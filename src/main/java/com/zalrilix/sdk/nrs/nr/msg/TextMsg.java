/*
 * Parses a text frame into a 32-byte FixedString header from offset 8 and a length-prefixed
 * payload running from offset 40 to the end. getText decodes the payload as UTF-16BE.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

import java.io.UnsupportedEncodingException;

public class TextMsg {
    public FixedString header = null;
    public LengthPrefixedBytes payload = null;

    public TextMsg(byte[] bytes) {
        header = new FixedString(ByteUtil.subArray(bytes, 8, 32));
        payload = new LengthPrefixedBytes(ByteUtil.subArray(bytes, 8 + 32, bytes.length - 8 - 32));
    }

    public String getText() {
        String str = "";
        try {
            // UTF-16BE uses two bytes per character, so a 6-byte payload yields 3 characters.
            str = new String(payload.data, "UTF-16BE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }
}
