/*
 * Contract for talking to one terminal: register a CommunicationNotify, open a connection
 * described by LinkInfo, select a terminal by TerminalInfo, then exchange byte messages. Instances
 * come from TerminalCommunicationList.getCommunication. The declared exceptions tell apart socket,
 * parameter, session and general communication failures.
 */
package cn.com.melrevik.communication;

import cn.com.melrevik.communication.core.LinkInfo;
import cn.com.melrevik.communication.core.TerminalInfo;
import cn.com.melrevik.communication.exception.CommunicationException;
import cn.com.melrevik.communication.exception.SocketException;
import cn.com.melrevik.communication.exception.session.CloseSessionException;
import cn.com.melrevik.communication.exception.session.OpenSessionException;
import cn.com.melrevik.exception.InvalidParameterException;

public interface TerminalCommunication
{
    /**
     * 设置事件通知
     *
     * @param value CommunicationNotify实例
     */
    void setNotify(CommunicationNotify value);

    /**
     * 是否已连接
     *
     * @return true-已连接 false-未连接
     */
    boolean isConnected() throws SocketException;

    /**
     * 打开指定连接
     *
     * @param link LinkInfo实例
     * @return 是否成功
     * @throws SocketException 连接错误
     */
    boolean open(LinkInfo link) throws SocketException, InvalidParameterException;

    /**
     * 选择指定终端
     */
    boolean selectTerminal(TerminalInfo info)
            throws OpenSessionException, InvalidParameterException, SocketException, CommunicationException;

    /**
     * 发送报文串并接收响应报文串
     *
     * @param request Request报文串
     * @return Respone报文串
     * @throws SocketException 连接错误
     */
    byte[] transceive(byte[] request) throws SocketException, InvalidParameterException, CommunicationException;

    /**
     * Besides socket and parameter failures, this check can raise CloseSessionException.
     */
    boolean isReady() throws CloseSessionException, InvalidParameterException, SocketException, CommunicationException;

    /**
     * Unlike transceive, it takes no request and declares only communication and socket failures.
     */
    byte[] receive() throws CommunicationException, SocketException;

    /**
     * Neither this method nor isBusy declares any checked exception.
     */
    boolean isLinkAlive();

    boolean isBusy();
}
