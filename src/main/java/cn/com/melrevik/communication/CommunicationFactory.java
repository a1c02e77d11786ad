/*
 * Builds terminal lists. Each createList call returns a separate TerminalCommunicationListImpl, so
 * handlers cached in one list are not shared with a list from another call.
 */
package cn.com.melrevik.communication;

import cn.com.melrevik.communication.core.TerminalCommunicationListImpl;

public class CommunicationFactory
{
    /**
     * 创建终端列表
     *
     * @return TerminalCommunicationList实例，失败返回null
     */
    public static TerminalCommunicationList createList()
    {
        TerminalCommunicationList communication = null;
        try
        {
            communication = new TerminalCommunicationListImpl();
        }
        catch (CommunicationRuntimeException ex)
        {
        }

        return communication;
    }
}
