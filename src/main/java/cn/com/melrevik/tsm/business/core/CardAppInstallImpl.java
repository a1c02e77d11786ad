/*
 * Holds the state for card application installation: the CardBusinessBasic it is given, a logger,
 * tag constants 0 to 3, an instance state that starts at 0, and a preset template of zero bytes
 * whose last two bytes equal the CONTINUE code in Constants.
 */
package cn.com.melrevik.tsm.business.core;

import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

/**
 * 卡应用安装实现
 */
public class CardAppInstallImpl
{

	/**
	 * Keeps the caller's basic by reference rather than building its own, so it shares state with
	 * the trade and extension objects that BusinessManagerImpl builds.
	 */
	public CardAppInstallImpl ( CardBusinessBasic aBasic )
	{
		this.basic = aBasic ;
		log = LogFactory.getInstance ( ).getLog ( ) ;
	}

	/**
	 * 0 标签
	 */
	private final int tagZero = 0 ;

	/**
	 * 1 标签
	 */
	private final int tagOne = 1 ;

	/**
	 * 2 标签
	 */
	private final int tagTwo = 2 ;

	/**
	 * 3标签
	 */
	private final int tagThree = 3 ;

	/**
	 * 预置模板
	 */
	private final byte [ ] template = new byte [ ] { 0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													0x00,
													(byte) 0x90,
													0x00 } ;

	/**
	 * 实例状态
	 */
	private int state = 0 ;

	/**
	 * CardBusinessBasic
	 */
	private CardBusinessBasic basic = null ;

	/**
	 * FMLog
	 */
	private FMLog log = null ;



	/**
	 * 类名标识
	 */
	private final String className = CardAppInstallImpl.class.getName ( ) ;
}
