package cn.com.melrevik.communication.message.core;

/**
 * 运行时异常，不用显示捕获和显示声明
 */
public class MessageStateException extends RuntimeException {

}
