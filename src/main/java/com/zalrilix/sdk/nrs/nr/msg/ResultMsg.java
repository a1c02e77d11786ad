/*
 * Reads a name, a result code and a payload whose lengths are stored in the frame. The name length
 * is at 8 and the name at 12, the result at 40, the payload length at 44, and the payload from 48.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

public class ResultMsg {
    public String name = null;
    public int result = 0;
    private byte[] payload = null;

    public ResultMsg(byte[] body) {
        int nameLen = ByteUtil.getInt(ByteUtil.subArray(body, 8, 4));
        name = new String(ByteUtil.subArray(body, 8 + 4, nameLen));
        result = ByteUtil.getInt(ByteUtil.subArray(body, 8 + 32, 4));
        int payloadLen = ByteUtil.getInt(ByteUtil.subArray(body, 8 + 32 + 4, 4));
        payload = ByteUtil.subArray(body, 8 + 32 + 4 * 2, payloadLen);
    }

    public boolean isSuccess() {
        // Only a result of exactly 1 counts as success.
        return (result == 1) ? true : false;
    }

    public byte[] getPayload() {
        return this.payload;
    }
}
