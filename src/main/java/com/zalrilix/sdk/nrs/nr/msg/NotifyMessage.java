/*
 * Parses a notification packet into a 32-byte header field, a four-byte event count at offset 40
 * and a length-prefixed body starting at offset 44.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

import java.io.UnsupportedEncodingException;

public class NotifyMessage {
    public LengthValueField header;
    public LengthPrefixedBytes body;
    private int eventCount;

    public NotifyMessage(byte[] in) {
        header = new LengthValueField(ByteUtil.subArray(in, 8, 32));
        eventCount = ByteUtil.getInt(ByteUtil.subArray(in, 40, 4));
        body = new LengthPrefixedBytes(ByteUtil.subArray(in, 44, in.length - 44));
    }

    public int getEventCount() {
        return eventCount;
    }

    public String getBodyText() {
        String s = "";
        try {
            // The body is decoded as big-endian UTF-16, two bytes per character. Every Java
            // platform must support UTF-16BE, so the catch branch only leaves the empty string in
            // place.
            s = new String(body.data, "UTF-16BE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }
}
