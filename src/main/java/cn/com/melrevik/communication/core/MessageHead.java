/*
 * Holds the 12-byte message header: status byte, encoded control word, 2-byte address field,
 * 4-byte amount and 4-byte tail. parse splits a received header into these fields and hands byte 1
 * to ControlWord.parse. toBytes reassembles the fields, using ControlWord.encode for byte 1.
 * Setters and getters pass array references directly, and parse writes into the current address
 * and tail arrays in place, so arrays already handed out change with it.
 */
package cn.com.melrevik.communication.core;

import cn.com.melrevik.util.FM_Bytes;

public class MessageHead
{
    private final int addressLength;

    /**
     * 状态字节与控制字，共2字节
     */
    private final int headerLength;

    /**
     * 流数量域(交易包号) 4 字节
     */
    private final int amountLength;

    private final int tailLength;

    private final int blockLength;
    private final int checkLength;
    /**
     * 状态字节
     */
    private byte statusByte;
    /**
     * 流数量域(交易包号)
     */
    private long amount;
    /**
     * 控制字
     */
    private ControlWord controlWord;
    /**
     * 报文头中的地址域
     */
    private byte[] address;
    private byte[] tail;

    /**
     * The address array is allocated with 4 bytes, but parse and toBytes only read or write its
     * first addressLength (2) bytes.
     */
    public MessageHead()
    {
        addressLength = 2;
        headerLength = 2;
        amountLength = 4;
        tailLength = 4;
        blockLength = 8;
        checkLength = 4;
        amount = 0;
        controlWord = new ControlWord();
        address = new byte[4];
        tail = new byte[tailLength];
    }

    /**
     * 重置状态字节为0x11
     */
    public final void resetStatus()
    {
        try
        {
            statusByte = 0x11;
        }
        catch (MessageHeadException ex)
        {
        }
    }

    public final void setAmount(long value)
    {
        try
        {
            amount = value;
        }
        catch (MessageHeadException ex)
        {
        }
    }

    public final void setControlWord(ControlWord value)
    {
        try
        {
            controlWord = value;
        }
        catch (MessageHeadException ex)
        {
        }
    }

    public final void setAddress(byte[] value)
    {
        try
        {
            // The array is stored as given; toBytes needs at least two bytes in it, and parse
            // overwrites those two in place.
            address = value;
        }
        catch (MessageHeadException ex)
        {
        }
    }

    public final ControlWord getControlWord()
    {
        return controlWord;
    }

    public final void setTail(byte[] value)
    {
        try
        {
            // toBytes reads tailLength (4) bytes from this array, and parse overwrites them in
            // place.
            tail = value;
        }
        catch (MessageHeadException ex)
        {
        }
    }

    public final void parse(byte[] bytes)
    {
        try
        {
            // Any length other than 12 (2 + 2 + 4 + 4) leaves every field untouched and does not
            // signal the caller.
            if (bytes == null || bytes.length != headerLength + addressLength + amountLength + tailLength)
                return;

            statusByte = bytes[0];
            controlWord.parse(bytes[1]);
            for (int i = 0; i < addressLength; i++)
            {
                address[i] = bytes[headerLength + i];
            }
            byte[] amountBytes = new byte[4];
            for (int i = 0; i < 4; i++)
            {
                amountBytes[i] = bytes[headerLength + addressLength + i];
            }
            // A zero byte is prepended to the four amount bytes before FM_Bytes.bytesToLong
            // converts them.
            amount = FM_Bytes.bytesToLong(FM_Bytes.concatTwoArrays(new byte[1], amountBytes));
            for (int i = 0; i < tailLength; i++)
            {
                tail[i] = bytes[headerLength + addressLength + amountLength + i];
            }
        }
        catch (MessageHeadException ex)
        {
        }
    }

    public final byte[] getAddress()
    {
        return address;
    }

    public final long getAmount()
    {
        return amount;
    }

    public final byte[] getTail()
    {
        return tail;
    }

    /**
     * 返回全部头信息
     *
     * @return byte[]数组
     */
    public final byte[] toBytes()
    {
        // The output is 12 bytes; statusByte is 0 until resetStatus or parse sets it.
        byte[] result = new byte[headerLength + addressLength + amountLength + tailLength];

        result[0] = statusByte;
        result[1] = controlWord.encode();

        for (int i = 0; i < addressLength; i++)
        {
            result[headerLength + i] = address[i];
        }
        // Only the first four bytes of FM_Bytes.longToBytes(amount) are copied, so which part of
        // the long is sent depends on that helper's byte order.
        byte[] amountBytes = FM_Bytes.longToBytes(amount);
        for (int i = 0; i < 4; i++)
        {
            result[headerLength + addressLength + i] = amountBytes[i];
        }

        for (int i = 0; i < tailLength; i++)
        {
            result[headerLength + addressLength + amountLength + i] = tail[i];
        }
        return result;
    }

    /**
     * 地址域第1字节: 报文体是否加密
     */
    public enum SecurityLevel
    {
        PLAIN((byte) 0x00), ENCRYPTED((byte) 0x01);

        private final byte value;

        SecurityLevel(byte value)
        {
            this.value = value;
        }

        public final byte getValue()
        {
            return value;
        }
    }

    /**
     * 地址域第2字节: 报文尾的校验方式
     */
    public enum CheckType
    {
        NONE((byte) 0x00), CRC((byte) 0x01), MAC((byte) 0x02);

        private final byte value;

        CheckType(byte value)
        {
            this.value = value;
        }

        public final byte getValue()
        {
            return value;
        }
    }
}
