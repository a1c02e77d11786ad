/*
 * Reports a refused session opening as a checked exception whose type, set after construction,
 * tells why it was refused. OpenSessionExceptionType maps a reason byte to a type with a
 * description, and it falls back to REFUSED for unknown reasons.
 */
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
	private OpenSessionExceptionType   type;

	public OpenSessionException(String message) {
		super(message);
	}

	/**
	 * 获取异常类型
	 * 
	 * @return type OpenSessionExceptionType
	 */
	public final OpenSessionExceptionType getType() {
		return type;
	}


	/**
	 * 设置异常类型
	 * 
	 * @param type OpenSessionExceptionType
	 */
	public final void setType(OpenSessionExceptionType type) {
		try {
			this.type = type;
		}
		catch (SessionRuntimeException ex) {
			return;
		}
	}

	/**
	 * 平台拒绝打开会话的原因, 由响应数据首字节给出
	 */
	public enum OpenSessionExceptionType {
		KEY_NOT_FOUND(1, "密钥不存在"),
		KEY_VERSION_ERROR(2, "密钥版本错误"),
		DECRYPT_FAILED(3, "会话数据解密失败"),
		TERMINAL_INVALID(4, "终端无效"),
		/**
		 * REFUSED carries code 0, so a zero reason byte and any unlisted byte both end in REFUSED.
		 */
		REFUSED(0, "平台拒绝打开会话");

		private final int code;
		private final String description;

		OpenSessionExceptionType(int code, String description) {
			this.code = code;
			this.description = description;
		}

		public final String getDescription() {
			return description;
		}

		/**
		 * @param code 拒绝原因码
		 * @return 对应类型, 未知原因为REFUSED
		 */
		public static OpenSessionExceptionType fromCode(byte code) {
			// The byte is sign-extended to int before the comparison. A byte of 0x81 becomes -127,
			// matches nothing and yields REFUSED.
			for (OpenSessionExceptionType type : values()) {
				if (type.code == code) {
					return type;
				}
			}
			return REFUSED;
		}
	}
}
