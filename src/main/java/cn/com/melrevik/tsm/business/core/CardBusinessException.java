package cn.com.melrevik.tsm.business.core;

/**
 * 卡交易业务功能常量异常
 */
public class CardBusinessException extends RuntimeException
{
}
