/*
 * Reads one 32-byte FixedString slot, a length plus 28 data bytes, from offset 0.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class DigestReply {
    public FixedString digest = null;

    public DigestReply(byte[] bytes) {
        digest = new FixedString(ByteUtil.subArray(bytes, 0, 32));
    }
}
