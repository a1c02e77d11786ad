/*
 * Empty interface whose instances are passed to TerminalCommunication.setNotify.
 */
package cn.com.melrevik.communication;

public interface CommunicationNotify
{
}
