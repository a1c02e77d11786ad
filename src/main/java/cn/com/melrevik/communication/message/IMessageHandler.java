package cn.com.melrevik.communication.message;

import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;

import java.io.InputStream;

public interface IMessageHandler {
  
	/**
	 * 从输入流中读取报文ID
	 * 
	 * @param in
	 *            输入流
	 * @return 返回报文ID
	 */
	 int readMessageId(InputStream in)
			throws FMCommunicationMessageException;
  
  /**
   * 获取一个消息对象，此消息对应于某个报文ID
   * 
   * @param messageId
   *            报文ID
   * @return 返回实现了IMessage接口的类
   */
	 IMessage getMessage(int messageId);
  
  /**
   * 根据一个二进制流创建Message并返回此Message对象
   * @param messageId 报文ID
   * @param binaryMessage 报文二进制流
   * @return 返回一个实现IMessage接口的实现类
   */
	 IMessage createMessage(int messageId, byte[] binaryMessage)
			throws FMCommunicationMessageException;
  
  /**
   * 将二进制流数据 <code>binaryMessage</code> 解析为一个Message
   * 
   * @param binaryMessage
   *            报文二进制流
   * @return 返回实现了IMessage接口的类
   */
	 IMessage parseMessage(byte[] binaryMessage)
			throws FMCommunicationMessageException;
  
  /**
   * 获取某个Tag
   * 
   * @param tag
   *            Tag的ID
   * @return 返回ITag对象
   */
	 ITag getTag(byte tag);
  
}
