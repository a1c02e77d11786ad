/*
 * Exception for this message package; the constructor passes its message text to FM_Exception.
 */
package cn.com.melrevik.communication.message.exception;

import cn.com.melrevik.FM_Exception;

/**
 * 本包中的公共的异常类
 * 
 */
public class FMCommunicationMessageException extends FM_Exception {

	public FMCommunicationMessageException(String message) {
		super(message);
	}

}
