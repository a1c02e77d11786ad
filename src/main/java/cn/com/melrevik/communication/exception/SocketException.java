/*
 * Checked exception for socket-level failures that adds nothing to FM_Exception beyond passing its
 * message to the constructor.
 */
package cn.com.melrevik.communication.exception;

import cn.com.melrevik.FM_Exception;

/**
 * 
 * Socket Exception
 * 
 */
@SuppressWarnings("serial")
public class SocketException extends FM_Exception {
	
	public SocketException( String message )
	{
		super( message );
	}
}
