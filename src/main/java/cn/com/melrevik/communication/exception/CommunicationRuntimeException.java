package cn.com.melrevik.communication.exception;

/**
 * 通信模块运行时异常（不用显示捕获和声明）
 */
public class CommunicationRuntimeException extends RuntimeException {

}
