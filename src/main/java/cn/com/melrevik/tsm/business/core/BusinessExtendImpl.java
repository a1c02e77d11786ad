/*
 * Extension-feature implementation that keeps the CardBusinessBasic passed to its constructor,
 * shared with the other business objects, plus a logger taken from LogFactory at construction.
 */
package cn.com.melrevik.tsm.business.core;

import cn.com.melrevik.tsm.business.BusinessExtend;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

/**
 * 业务扩展功能实现类
 */
public class BusinessExtendImpl implements BusinessExtend
{
	/**
	 * CardBusinessBasic
	 */
	private CardBusinessBasic basic =  null;

	public BusinessExtendImpl(CardBusinessBasic basic)
	{
		this.basic = basic;
		this.log = LogFactory.getInstance().getLog();
	}

	/**
	 * 日志
	 */
	FMLog log = null;

	/**
	 * 类名标识
	 */
	private final String className = CardAppTradeImpl.class.getName();


}
