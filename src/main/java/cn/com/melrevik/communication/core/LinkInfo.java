/*
 * Holds the address, port and connect timeout passed to TerminalCommunication.open. Values are
 * stored as given, without range checks; port starts at 0 and address at null.
 */
package cn.com.melrevik.communication.core;

public class LinkInfo
{
    private String address;
    private int port;
    private int timeout = -1;

    public final int getPort()
    {
        return port;
    }

    /**
     * Any int is accepted, including values outside 0–65535.
     */
    public final void setPort(int value)
    {
        try
        {
            port = value;
        }
        catch (LinkInfoException ex)
        {
        }
    }

    /**
     * 地址
     *
     * @param value String
     */
    public final void setAddress(String value)
    {
        try
        {
            address = value;
        }
        catch (LinkInfoException ex)
        {
        }
    }

    public final int getTimeout()
    {
        return timeout;
    }

    /**
     * 连接超时时间，默认为-1
     *
     * @param value int
     */
    public final void setTimeout(int value)
    {
        try
        {
            timeout = value;
        }
        catch (LinkInfoException ex)
        {
        }
    }

    public final String getAddress()
    {
        return address;
    }
}
