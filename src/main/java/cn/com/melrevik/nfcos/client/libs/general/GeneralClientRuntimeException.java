package cn.com.melrevik.nfcos.client.libs.general;

/**
 * 封装本项目的运行期异常的异常类
 * 
 */
public class GeneralClientRuntimeException extends RuntimeException {
}
