/*
 * Packs and unpacks one control byte: bit 7 selects data or control, bits 6–5 give the control
 * command, bit 4 gives request or response, and the low nibble holds a data flag or a raw value.
 * parse fills the fields from a byte and encode rebuilds a byte from the fields. MessageHead.parse
 * and MessageHead.toBytes call these two methods.
 */
package cn.com.melrevik.communication.core;

public class ControlWord
{
    private MessageType messageType;
    private CommandType commandType;
    private Direction direction;
    private boolean dataFlag;
    private byte lowNibble;

    public final Direction getDirection()
    {
        return direction;
    }

    /**
     * Fields that a given byte does not touch keep their earlier values: a data message leaves
     * commandType unchanged, and a request leaves dataFlag and lowNibble unchanged. Example 0xB3:
     * bit 7 is set, giving CONTROL; (0xB3 & 0x60) >> 5 = 1, giving OPEN_SESSION; bit 4 is set,
     * giving RESPONSE; and lowNibble = 3.
     */
    public final void parse(byte value)
    {
        byte mask;
        if ((value & 0x80) == (byte) 0)
        {
            messageType = MessageType.DATA;
        }
        else
        {
            messageType = MessageType.CONTROL;
            mask = (byte) 0x60;
            // Masking before the shift keeps the value between 0 and 3, so the four cases cover
            // every result.
            byte commandFlag = (byte) ((byte) (value & mask) >> 5);
            switch (commandFlag)
            {
                case (byte) 0x0:
                    commandType = CommandType.DATA;
                    break;
                case (byte) 0x1:
                    commandType = CommandType.OPEN_SESSION;
                    break;
                case (byte) 0x2:
                    commandType = CommandType.CLOSE_SESSION;
                    break;
                case (byte) 0x3:
                    commandType = CommandType.HEARTBEAT;
                    break;
            }
        }

        mask = (byte) 0x10;
        if ((byte) (value & mask) == 0)
        {
            direction = Direction.REQUEST;
        }
        else
        {
            direction = Direction.RESPONSE;
        }

        if (direction == Direction.RESPONSE)
        {
            if (messageType == MessageType.DATA)
            {
                // Any nonzero low nibble counts as true, and the exact value is not kept.
                if ((value & 0xF) == 0)
                    dataFlag = false;
                else
                    dataFlag = true;
            }
            else
            {
                if (commandType == CommandType.DATA)
                {
                    if ((value & 0xF) == 0)
                        dataFlag = false;
                    else
                        dataFlag = true;
                }
                else
                {
                    // The raw nibble is kept only for control responses whose command is not DATA.
                    lowNibble = (byte) (value & 0xF);
                }
            }
        }
    }

    public final void setCommandType(CommandType value)
    {
        try
        {
            commandType = value;
        }
        catch (ControlWordException ex)
        {
        }
    }

    public final void setDirection(Direction value)
    {
        try
        {
            direction = value;
        }
        catch (ControlWordException ex)
        {
        }
    }

    public final void setMessageType(MessageType value)
    {
        try
        {
            messageType = value;
        }
        catch (ControlWordException ex)
        {
        }
    }

    public final CommandType getCommandType()
    {
        return commandType;
    }

    public final boolean isDataFlag()
    {
        return dataFlag;
    }

    public final byte getLowNibble()
    {
        return lowNibble;
    }

    /**
     * Requests keep the low nibble at zero whatever dataFlag or lowNibble hold. Example: CONTROL,
     * CLOSE_SESSION, RESPONSE with lowNibble 2 gives 0xC0 | 0x10 | 2 = 0xD2, and a DATA request
     * gives 0x00.
     */
    public final byte encode()
    {
        byte result = 0;

        int firstByte;

        if (messageType == MessageType.CONTROL)
        {
            firstByte = 0x80;
            switch (commandType)
            {
                case DATA:
                    break;
                case OPEN_SESSION:
                    firstByte = 0xA0;
                    break;
                case CLOSE_SESSION:
                    firstByte = 0xC0;
                    break;
                case HEARTBEAT:
                    firstByte = 0xE0;
                    break;
            }
        }
        else
        {
            firstByte = 0;
        }


        if (direction == Direction.RESPONSE)
        {
            // A set data flag is written back as 0x01, so a parsed nibble such as 0x5 comes back
            // as 0x1.
            if (commandType == CommandType.DATA ||
                    messageType == MessageType.DATA)
            {
                if (dataFlag)
                    result = 0x01;
            }
            else
            {
                result = (byte) (lowNibble & 0xF);
            }
            result |= (byte) (firstByte | 0x10);
        }
        else
        {
            result = (byte) firstByte;
        }

        return result;
    }

    /**
     * 报文类型(第7位): 0 数据, 1 控制
     */
    public enum MessageType
    {
        DATA, CONTROL
    }

    /**
     * 控制命令(第6-5位): 00 数据, 01 打开会话, 10 关闭会话, 11 心跳
     */
    public enum CommandType
    {
        DATA, OPEN_SESSION, CLOSE_SESSION, HEARTBEAT
    }

    /**
     * 传输方向(第4位): 0 请求, 1 响应
     */
    public enum Direction
    {
        REQUEST, RESPONSE
    }
}
