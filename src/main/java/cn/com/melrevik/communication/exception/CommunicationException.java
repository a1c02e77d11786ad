package cn.com.melrevik.communication.exception;

import cn.com.melrevik.FM_Exception;

/**
 * 通信相关异常
 */
public class CommunicationException extends FM_Exception {
	
	private CommunicationException$CommunicationExceptionType   type;
	
	/**
	 * 命令传输方向
	 */
	private CommunicationException$CommandDirection direction;
	
	
	public CommunicationException( String message)
	{
		super( message );
	}

	/**
	 * 获取异常类型
	 * 
	 * @return type CommunicationExceptionType
	 */
	public final CommunicationException$CommunicationExceptionType getType() {
		return type;
	}
	
	
	/**
	 * 设置异常类型
	 * 
	 * @param type CommunicationExceptionType
	 */
	public final void setType( CommunicationException$CommunicationExceptionType type ) {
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
	public  final void setDirection( CommunicationException$CommandDirection direction )
	{
		try {
			this.direction = direction;
		}
		catch( CommunicationRuntimeException ex )
		{
			return;
		}
	}
}
