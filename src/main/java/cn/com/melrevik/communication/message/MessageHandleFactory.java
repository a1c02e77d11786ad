/*
 * Hands out one shared MessageHandler and creates it lazily on the first getHandler call.
 */
package cn.com.melrevik.communication.message;

import cn.com.melrevik.communication.message.core.MessageHandler;

/**
 * 获取MessageHandler，此类为MessageHandler的工厂，采用单例模式
 * 
 * 
 */
public class MessageHandleFactory {
  
  /**
   * <code>MessageHandler</code> 的实例
   */
  private static MessageHandler instance = null;
  
  /**
   * 获取MessageHandler的单例
   * 
   * @return MessageHandler实例
   */
  public static MessageHandler getHandler() {
    // The unlocked check skips synchronization once the instance exists. createHandler checks
    // again under the class lock, so two first callers racing here still create only one handler.
    if (instance == null) {
      createHandler();
    }
    
    return instance;
  }
  
  private static synchronized void createHandler() {
    if (instance == null) {
      instance = new MessageHandler();
    }
    
  }
  
}
