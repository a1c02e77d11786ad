package cn.com.melrevik.communication.exception.session;

import cn.com.melrevik.FM_Exception;

/**
 * 关闭会话异常
 */
public class CloseSessionException extends FM_Exception {
	
	/**
	 * protected so can only be used in this package or by subclasses
	 */
	protected CloseSessionException()
	{
		super(null);
	}
}
