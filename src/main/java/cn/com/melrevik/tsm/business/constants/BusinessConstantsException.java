package cn.com.melrevik.tsm.business.constants;

/**
 * 常量模块功能常量异常
 */
public class BusinessConstantsException extends RuntimeException
{
}
