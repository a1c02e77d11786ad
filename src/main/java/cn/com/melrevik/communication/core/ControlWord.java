package cn.com.melrevik.communication.core;

public class ControlWord
{
    private ControlWord$MessageType messageType;
    private ControlWord$CommandType commandType;
    private ControlWord$Direction direction;
    private boolean dataFlag;
    private byte lowNibble;

    public final ControlWord$Direction getDirection()
    {
        return direction;
    }

    public final void parse(byte value)
    {
        byte mask;
        if ((value & 0x80) == (byte) 0)
        {
            messageType = ControlWord$MessageType.SIMPLE;
        }
        else
        {
            messageType = ControlWord$MessageType.COMMAND;
            mask = (byte) 0x60;
            byte commandFlag = (byte) ((byte) (value & mask) >> 5);
            switch (commandFlag)
            {
                case (byte) 0x0:
                    commandType = ControlWord$CommandType.DATA;
                    break;
                case (byte) 0x1:
                    commandType = ControlWord$CommandType.READ;
                    break;
                case (byte) 0x2:
                    commandType = ControlWord$CommandType.WRITE;
                    break;
                case (byte) 0x3:
                    commandType = ControlWord$CommandType.EXECUTE;
                    break;
            }
        }

        mask = (byte) 0x10;
        if ((byte) (value & mask) == 0)
        {
            direction = ControlWord$Direction.SEND;
        }
        else
        {
            direction = ControlWord$Direction.RECEIVE;
        }

        if (direction == ControlWord$Direction.RECEIVE)
        {
            if (messageType == ControlWord$MessageType.SIMPLE)
            {
                if ((value & 0xF) == 0)
                    dataFlag = false;
                else
                    dataFlag = true;
            }
            else
            {
                if (commandType == ControlWord$CommandType.DATA)
                {
                    if ((value & 0xF) == 0)
                        dataFlag = false;
                    else
                        dataFlag = true;
                }
                else
                {
                    lowNibble = (byte) (value & 0xF);
                }
            }
        }
    }

    public final void setCommandType(ControlWord$CommandType value)
    {
        try
        {
            commandType = value;
        }
        catch (ControlWordException ex)
        {
        }
    }

    public final void setDirection(ControlWord$Direction value)
    {
        try
        {
            direction = value;
        }
        catch (ControlWordException ex)
        {
        }
    }

    public final void setMessageType(ControlWord$MessageType value)
    {
        try
        {
            messageType = value;
        }
        catch (ControlWordException ex)
        {
        }
    }

    public final ControlWord$CommandType getCommandType()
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

    public final byte encode()
    {
        byte result = 0;

        int firstByte;

        if (messageType == ControlWord$MessageType.COMMAND)
        {
            firstByte = 0x80;
            switch (commandType)
            {
                case DATA:
                    break;
                case READ:
                    firstByte = 0xA0;
                    break;
                case WRITE:
                    firstByte = 0xC0;
                    break;
                case EXECUTE:
                    firstByte = 0xE0;
                    break;
            }
        }
        else
        {
            firstByte = 0;
        }


        if (direction == ControlWord$Direction.RECEIVE)
        {
            if (commandType == ControlWord$CommandType.DATA ||
                    messageType == ControlWord$MessageType.SIMPLE)
            {
                if (dataFlag)
                    result = 0x01;
            }
            else
            {
                result = (byte) (lowNibble & 0xF);
            }
        }
        else
        {
            result = (byte) firstByte;
        }

        return result;
    }
}
