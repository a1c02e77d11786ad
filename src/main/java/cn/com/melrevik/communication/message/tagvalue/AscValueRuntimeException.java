package cn.com.melrevik.communication.message.tagvalue;

/**
 * 用于封装Asc数据类型相关异常的运行期异常类
 * 
 */
public class AscValueRuntimeException extends RuntimeException {

}
