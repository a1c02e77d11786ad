package cn.com.melrevik.tsm.business.core;

/**
 * Filter异常
 */
public class FilterException extends RuntimeException
{
}
