/*
 * Reads one 32-byte FixedString slot, a length plus 28 data bytes, from offset 0.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class DigestMsg {
    public FixedString digest = null;

    public DigestMsg(byte[] bytes) {
        digest = new FixedString(ByteUtil.subArray(bytes, 0, 32));
    }
}
