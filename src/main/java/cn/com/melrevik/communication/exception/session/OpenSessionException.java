package cn.com.melrevik.communication.exception.session;

import cn.com.melrevik.FM_Exception;

/**
 * 打开会话异常
 * 
 */
@SuppressWarnings("serial")
public class OpenSessionException extends FM_Exception {

	/**
	 * 异常类型
	 */
	private OpenSessionException$OpenSessionExceptionType   type;

	public OpenSessionException(String message) {
		super(message);
	}

	/**
	 * 获取异常类型
	 * 
	 * @return type OpenSessionExceptionType
	 */
	public final OpenSessionException$OpenSessionExceptionType getType() {
		return type;
	}


	/**
	 * 设置异常类型
	 * 
	 * @param type OpenSessionExceptionType
	 */
	public final void setType(OpenSessionException$OpenSessionExceptionType type) {
		try {
			this.type = type;
		}
		catch (SessionRuntimeException ex) {
			return;
		}
	}

}
