package cn.com.melrevik.communication.message;

import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;

public interface ITag {
  
  /**
   * 获取此Tag的ID
   * 
   * @return ID
   */
	 byte getTagId();
  
  /**
   * 获取child在此Tag的索引
   * 
   * @param child
   *            存放于值数据域内部的Tag对象
   * @return 返回索引
   */
	 int childIndexOf(ITag child)
			throws FMCommunicationMessageException;
  
  /**
   * 根据名称查询子Tag
   * 
   * @param name
   *            名称
   * @return 返回查询结果
   */
	 int indexOfName(String name)
			throws FMCommunicationMessageException;
  
  /**
   * 查询由tagBytes指定的子Tag
   * 
   * @param tagBytes
   *            子Tag的字节值
   * @return 返回子Tag的索引
   */
	 int indexOfTagBytes(byte[] tagBytes)
			throws FMCommunicationMessageException;
  
  /**
   * 获取一个指定索引的子Tag
   *
   * @param index 子Tag的索引
   * 
   * @return 返回下标为index的子Tag
   */
	 ITag getChild(int index) throws FMCommunicationMessageException;
  
  /**
	 * 获取子Tag的长度
	 * 
	 * @param index
	 *            子Tag的索引
	 * 
	 * @return 返回长度
	 */
	 int lengthOfChild(int index)
			throws FMCommunicationMessageException;
  
  /**
   * 获取Tag的值
   * 
   * @return 返回值
   */
	 byte[] getValue() throws FMCommunicationMessageException;
  
  /**
   * 获取该Tag的长度
   * 
   * @return 返回长度
   */
	 int getLength();
  
  /**
   * 获取该Tag的名称
   * 
   * @return 返回名称
   */
	 String getName();
  
  /**
   * 将此Tag转化为字节数据
   * 
   * @return byte数组
   */
	 byte[] getBytes();
  
  /**
   * 获得此Tag的长度域长度
   * 
   * @return 返回数据长度
   */
	 int getTagLength();
  
  /**
   * 获取子Tag数组
   * 
   * @return 返回子Tag数组
   */
	 ITag[] getChildren();
  
  /**
   * 此Tag是否是复构型
   * 
   * @return 如果是返回true，否则false
   */
	 boolean isConstructed();
  
}
