package cn.com.melrevik.communication;

public interface TerminalCommunicationList
{
    /**
     * 根据名称返回终端通信实例
     *
     * @param address 名称
     * @return TerminalCommunication实例，名称为空时返回null
     */
    TerminalCommunication getCommunication(String address);
}
