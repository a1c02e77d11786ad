package cn.com.melrevik.communication.message.tagvalue;

/**
 * 用于封装数字数据类型相关异常的运行期异常类
 * 
 */
public class CnValueRuntimeException extends RuntimeException {

}
