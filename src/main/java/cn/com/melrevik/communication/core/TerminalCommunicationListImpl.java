/*
 * Keeps one TerminalCommunicationHandler per address name. The handler is created on the first
 * request and the same instance is returned on later calls with that name.
 */
package cn.com.melrevik.communication.core;

import cn.com.melrevik.communication.TerminalCommunication;
import cn.com.melrevik.communication.TerminalCommunicationList;

import java.util.HashMap;
import java.util.Map;

public class TerminalCommunicationListImpl implements TerminalCommunicationList
{
    /**
     * volatile applies to this field reference, not to updates inside the HashMap.
     */
    private volatile Map<String, TerminalCommunication> communications;

    public TerminalCommunicationListImpl()
    {
        communications = new HashMap<>();
    }

    @Override
    public final TerminalCommunication getCommunication(String address)
    {
        TerminalCommunication communication;

        // Null or empty names return null and are never stored.
        if (address == null || address.length() == 0)
        {
            communication = null;
        }
        else
        {
            communication = communications.get(address);
            if (communication == null)
            {
                communication = new TerminalCommunicationHandler();
                communications.put(address, communication);
            }
        }
        return communication;
    }
}
