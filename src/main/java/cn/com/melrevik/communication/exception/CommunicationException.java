/*
 * Carries a communication failure as a checked exception, extending FM_Exception with a failure
 * type and a transfer direction that callers set after construction. The nested
 * CommunicationExceptionType pairs each failure with a numeric code and a description, and
 * fromCode turns a received code back into a type.
 */
package cn.com.melrevik.communication.exception;

import cn.com.melrevik.FM_Exception;

/**
 * 通信相关异常
 */
public class CommunicationException extends FM_Exception {
	
	/**
	 * Stays null until setType is called, because the constructor only passes the message on to
	 * FM_Exception.
	 */
	private CommunicationExceptionType   type;
	
	/**
	 * 命令传输方向
	 */
	private CommandDirection direction;
	
	
	public CommunicationException( String message)
	{
		super( message );
	}

	/**
	 * 获取异常类型
	 * 
	 * @return type CommunicationExceptionType
	 */
	public final CommunicationExceptionType getType() {
		return type;
	}
	
	
	/**
	 * 设置异常类型
	 * 
	 * @param type CommunicationExceptionType
	 */
	public final void setType( CommunicationExceptionType type ) {
		try {
			this.type = type;
		}
		catch( CommunicationRuntimeException ex )
		{
			return;
		}
	}
	
	
	
	/**
	 * 设置命令传输方向
	 */
	public  final void setDirection( CommandDirection direction )
	{
		try {
			this.direction = direction;
		}
		catch( CommunicationRuntimeException ex )
		{
			return;
		}
	}

	/**
	 * 命令传输方向
	 */
	public enum CommandDirection {
		REQUEST, RESPONSE
	}

	/**
	 * 通信异常类型; 带编号的类型由响应控制字的低四位给出
	 */
	public enum CommunicationExceptionType {
		/**
		 * Codes 1 to 12 fit in four bits, which matches the low-nibble source named in the enum
		 * comment. For example, fromCode(5) returns SESSION_ID_ERROR.
		 */
		GENERAL_ERROR(1, "通信错误"),
		MESSAGE_ERROR(2, "报文错误"),
		CHECK_ERROR(3, "校验错误"),
		DATA_ERROR(4, "数据错误"),
		SESSION_ID_ERROR(5, "会话号错误"),
		SEQUENCE_ERROR(6, "序列号错误"),
		SESSION_ERROR(7, "会话错误"),
		REQUEST_REJECTED(8, "请求被拒绝"),
		RECEIVE_RETRY(9, "请重新接收"),
		RESPONSE_PENDING(10, "响应未完成"),
		LINK_BROKEN(11, "链路中断"),
		SERVER_ERROR(12, "服务器错误"),
		/**
		 * All four of these types share code -1, so fromCode(-1) returns RESPONSE_TOO_SHORT, the
		 * first of them in declaration order. The other three can only be set directly.
		 */
		RESPONSE_TOO_SHORT(-1, "响应过短"),
		DIRECTION_ERROR(-1, "传输方向错误"),
		EMPTY_RESPONSE(-1, "响应为空"),
		FRAME_TOO_SHORT(-1, "数据帧过短");

		private final int code;
		private final String description;

		CommunicationExceptionType(int code, String description) {
			this.code = code;
			this.description = description;
		}

		public final String getDescription() {
			return description;
		}

		/**
		 * @param code 控制字低四位
		 * @return 对应类型, 未知编号为GENERAL_ERROR
		 */
		public static CommunicationExceptionType fromCode(int code) {
			// Scans in declaration order, so the first match wins. A code with no match, such as 0
			// or 13, falls through to GENERAL_ERROR.
			for (CommunicationExceptionType type : values()) {
				if (type.code == code) {
					return type;
				}
			}
			return GENERAL_ERROR;
		}
	}
}
