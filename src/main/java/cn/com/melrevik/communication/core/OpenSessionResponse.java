/*
 * Splits the 32-byte session-opening response into session id (bytes 0–7), sequence (8–11), key
 * (12–27) and checksum (28–31). The constructor chains each offset from the field before it. parse
 * copies into arrays allocated once per instance, and the getters return those same arrays, so a
 * second parse changes arrays a caller already holds. The checksum is stored but not compared
 * here.
 */
package cn.com.melrevik.communication.core;

import cn.com.melrevik.communication.exception.session.OpenSessionException;
import cn.com.melrevik.util.FM_Long;

public class OpenSessionResponse
{
    /**
     * responseLength and keyLength are public and final, fixed at 32 and 16 by the constructor.
     */
    public final int responseLength;
    private final int sessionIdOffset;
    private final int sessionIdLength;
    private final int sequenceOffset;
    private final int sequenceLength;
    private final int keyOffset;
    public final int keyLength;
    private final int checksumOffset;
    private final int checksumLength;
    private byte[] sessionId;
    private byte[] sequence;
    private byte[] key;
    private byte[] checksum;

    public OpenSessionResponse()
    {
        responseLength = 32;
        sessionIdOffset = 0;
        sessionIdLength = 8;
        sequenceOffset = sessionIdOffset + sessionIdLength;
        sequenceLength = 4;
        keyOffset = sequenceOffset + sequenceLength;
        keyLength = 16;
        checksumOffset = keyOffset + keyLength;
        checksumLength = 4;
        sessionId = new byte[sessionIdLength];
        sequence = new byte[sequenceLength];
        key = new byte[keyLength];
        checksum = new byte[checksumLength];
    }

    public final void parse(byte[] bytes) throws OpenSessionException
    {
        try
        {
            // A null input returns without error and keeps the previous field contents.
            if (bytes == null)
                return;

            // Any other length raises OpenSessionException before any field changes.
            if (bytes.length != responseLength)
            {
                throw new OpenSessionException(
                        FM_Long.xorDecodeLong("", 2));
            }

            for (int i = 0; i < sessionIdLength; i++)
            {
                sessionId[i] = bytes[sessionIdOffset + i];
            }

            for (int i = 0; i < sequenceLength; i++)
            {
                sequence[i] = bytes[sequenceOffset + i];
            }
            for (int i = 0; i < keyLength; i++)
            {
                key[i] = bytes[keyOffset + i];
            }

            for (int i = 0; i < checksumLength; i++)
            {
                checksum[i] = bytes[checksumOffset + i];
            }
        }
        catch (OpenSessionResponseException ex)
        {
        }
    }


    public final byte[] getSessionId()
    {
        return sessionId;
    }

    public final byte[] getSequence()
    {
        return sequence;
    }

    public final byte[] getKey()
    {
        return key;
    }

    public final byte[] getChecksum()
    {
        return checksum;
    }
}
