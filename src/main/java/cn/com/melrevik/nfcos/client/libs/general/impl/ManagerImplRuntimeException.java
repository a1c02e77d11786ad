package cn.com.melrevik.nfcos.client.libs.general.impl;

/**
 * 本包中的实现的运行期异常
 * 
 */
public class ManagerImplRuntimeException extends RuntimeException {
}
