package cn.com.melrevik.communication.message.enumerate;

/**
 * 用于封装枚举类型异常的运行期异常类
 * 
 */
public class EnumRuntimeException extends RuntimeException {
}
