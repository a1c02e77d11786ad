/*
 * Wraps one raw APDU response, keeping its bytes and its two trailing status-word bytes. Equality
 * and text form both go through the hex string of the bytes, and success means status word 9000 or
 * 6310.
 */
package com.fenvetix.platform.device;

import com.fenvetix.library.util.StringUtil;

import java.util.Arrays;

public class APDU {
    private byte[] data;

    private byte[] statusWord;


    public final byte[] getStatusWord() {
        return statusWord;
    }

    public String toString() {
        return StringUtil.bytesToHex(data);
    }

    public boolean equals(Object object) {
        if (object instanceof APDU) {
            return object.toString().equals(toString());
        }
        return false;
    }

    public APDU() {

    }

    public APDU(byte[] data) {
        this.data = data;
        this.statusWord = new byte[2];
        // The last two bytes are the status word, so data must hold at least two bytes; with 4
        // bytes, indexes 2 and 3 are copied.
        System.arraycopy(data, data.length - 2, statusWord, 0, 2);
    }

    /**
     * 判断SW  9000 || 6310 代表执行成功
     *
     * @return
     */
    public final boolean isSuccess() {
        return Arrays.equals(statusWord, new byte[]{-112, 0}) || Arrays.equals(statusWord, new byte[]{0x63, 0x10});
    }
}
