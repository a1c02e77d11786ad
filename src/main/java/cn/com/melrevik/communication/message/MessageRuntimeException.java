package cn.com.melrevik.communication.message;

/**
 * 运行时异常，不用显示捕获和显示声明
 */
public class MessageRuntimeException extends RuntimeException
{

}
