/*
 * Frames a length for a socket stream as a 4-byte header and finds that header again in incoming
 * bytes. encodeLength writes the complement of a check byte, the check byte itself (the XOR of the
 * two length bytes), then the two length bytes. readLength slides over the stream until both
 * checks pass and returns the length built from the last two bytes.
 */
package cn.com.melrevik.communication.core;

import cn.com.melrevik.util.BCCUtil;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;
import cn.com.melrevik.util.socket.DataLengthHandle;

import java.io.DataInputStream;
import java.io.IOException;

public class NFCosDataLengthHandler implements DataLengthHandle
{
    private FMLog log = null;
    private String logTag = NFCosDataLengthHandler.class.getName();

    /**
     * Returns -1 only for a null stream. Otherwise it blocks until a header matches, and
     * DataInputStream.readByte throws EOFException if the stream ends first.
     */
    @Override
    public final int readLength(DataInputStream input) throws IOException
    {
        if (log != null)
        {
            log = LogFactory.getFactory().getLog();
        }
        byte[] readBytes;
        byte nfcos1, nfcos2, nfcos3, nfcos4, nfcos5;

        if (input != null)
        {
            int available = input.available();
            if (log != null)
            {
                new StringBuilder(BCCUtil.xorDecodeString("", 2, 2)).append(available);
            }
            nfcos1 = input.readByte();

            nfcos2 = input.readByte();
            // 查找同步字节：第一字节为第二字节取反，第二字节为两个长度字节的异或
            while (true)
            {
                // If the complement check fails, the window moves forward by one byte and is
                // tested again.
                if (nfcos1 != ((byte) (~nfcos2)))
                {
                    nfcos3 = input.readByte();
                    nfcos1 = nfcos2;
                    nfcos2 = nfcos3;
                    continue;
                }

                nfcos3 = input.readByte();
                nfcos4 = input.readByte();
                if (nfcos2 == (byte) (nfcos3 ^ nfcos4))
                {
                    readBytes = new byte[]{0, 0, nfcos3, nfcos4};

                    return FM_Bytes.bytesToInt(readBytes);
                }

                // After a failed XOR check, the search resumes from the byte after nfcos4, so
                // nfcos3 and nfcos4 are not tested as a header start.
                nfcos5 = input.readByte();
                nfcos1 = nfcos2;
                nfcos2 = nfcos5;
            }
        }

        return -1;
    }

    @Override
    public final byte[] encodeLength(int length)
    {
        byte[] headBytes, data;
        try
        {
            // Example: if FM_Bytes.intToBytes(length, 2) yields 0x01 0x02, the check byte is 0x03
            // and the header is FC 03 01 02, which readLength accepts at once.
            headBytes = new byte[4];
            data = FM_Bytes.intToBytes(length, 2);
            headBytes[1] = (byte) (data[0] ^ data[1]);
            headBytes[0] = (byte) (~headBytes[1]);
            headBytes[2] = data[0];
            headBytes[3] = data[1];
        }
        catch (DataLengthException ex)
        {
            headBytes = null;
        }

        return headBytes;
    }
}
