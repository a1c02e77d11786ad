/*
 * Produces a 7-byte block from session data that is derived lazily from the current date and then
 * cached.
 */
package cn.com.melrevik.communication.core;

import cn.com.melrevik.util.FM_CN;
import cn.com.melrevik.util.FM_Shorts;
import cn.com.melrevik.util.Util4Java;

public class CloseSessionRequest
{
    private byte[] sessionData;

    public final byte[] toBytes()
    {
        byte[] timeHex = new byte[7];

        // The data is filled on the first call only, so every later call returns the same bytes.
        if (sessionData == null)
        {
            sessionData = FM_CN.hexStringToBytes(Util4Java.getCurrentDate(
                    FM_Shorts.xorDecodeShorts(2, 25, "")));
        }

        for (int i = 0; i < 7; i++)
        {
            // A fresh array is returned each time, and sessionData must convert to at least 7
            // bytes.
            timeHex[0 + i] = sessionData[i];
        }
        return timeHex;
    }
}
