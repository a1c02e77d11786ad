package cn.com.melrevik.communication.exception.session;

/**
 * 会话相关的运行时异常
 */
public class SessionRuntimeException extends RuntimeException {
		
	
}
