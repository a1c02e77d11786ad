/*
 * Carries a terminal's identifying fields as a plain holder passed to
 * TerminalCommunication.selectTerminal. Each byte-array setter stores the caller's array reference
 * and each getter returns it, so later changes to that array by either side show through the
 * object. Nothing is validated: unset arrays stay null and keyType stays 0.
 */
package cn.com.melrevik.communication.core;

public class TerminalInfo
{
    /**
     * 终端ID
     */
    private byte[] terminalId;
    /**
     * 终端类型
     */
    private byte[] terminalType;
    /**
     * 厂商标识
     */
    private byte[] manufacturer;
    /**
     * 密钥类型
     */
    private byte keyType;
    /**
     * 硬件版本号
     */
    private byte[] hardwareVersion;
    /**
     * 软件版本号
     */
    private byte[] softwareVersion;
    /**
     * 终端序列号
     */
    private byte[] serialNumber;

    /**
     * keyType is the only single-byte field, so it is copied by value, unlike the arrays.
     */
    public final void setKeyType(byte value)
    {
        try
        {
            keyType = value;
        }
        catch (TerminalInfoException ex)
        {
        }
    }

    /**
     * There is no length or null check; whatever is stored here is exactly what getTerminalId
     * returns.
     */
    public final void setTerminalId(byte[] value)
    {
        try
        {
            terminalId = value;
        }
        catch (TerminalInfoException ex)
        {
        }
    }

    public final byte[] getTerminalId()
    {
        return terminalId;
    }

    public final void setTerminalType(byte[] value)
    {
        try
        {
            terminalType = value;
        }
        catch (TerminalInfoException ex)
        {
        }
    }

    public final byte[] getTerminalType()
    {
        return terminalType;
    }

    public final void setManufacturer(byte[] value)
    {
        try
        {
            manufacturer = value;
        }
        catch (TerminalInfoException ex)
        {
        }
    }

    public final byte[] getManufacturer()
    {
        return manufacturer;
    }

    public final byte getKeyType()
    {
        return keyType;
    }

    public final void setHardwareVersion(byte[] value)
    {
        try
        {
            hardwareVersion = value;
        }
        catch (TerminalInfoException ex)
        {
        }
    }

    public final void setSoftwareVersion(byte[] value)
    {
        try
        {
            softwareVersion = value;
        }
        catch (TerminalInfoException ex)
        {
        }
    }

    public final byte[] getHardwareVersion()
    {
        return hardwareVersion;
    }

    /**
     * serialNumber has no default, so getSerialNumber returns null until this is called.
     */
    public final void setSerialNumber(byte[] value)
    {
        try
        {
            serialNumber = value;
        }
        catch (TerminalInfoException ex)
        {
        }
    }

    public final byte[] getSoftwareVersion()
    {
        return softwareVersion;
    }

    public final byte[] getSerialNumber()
    {
        return serialNumber;
    }
}
