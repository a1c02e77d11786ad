package cn.com.melrevik.communication.message;

import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;

public interface IMessage {
  
	/**
	 * 添加标签
	 * 
	 * @param tag
	 *            ITag接口的实现类
	 * @return 返回0表示添加成功，-1表示已经调用 parse方法，不可使用
	 *         此方法插入tag， -2表示Tag为null，不能插入
	 */
	int addTag(ITag tag);
  
  /**
   * 根据Tag的id获取Tag对象
   * 
   * @param i 要查找的Tag的id
   * 
   * @return 返回ITag接口的实现类，如果未找到，返回null
   */
	 ITag getTag(int i);
  
  /**
   * 将Message转换为字节数组
   * 
   * @return 返回字节数组，校验失败时抛出异常
   */
	 byte[] toBytes() throws FMCommunicationMessageException;
}
