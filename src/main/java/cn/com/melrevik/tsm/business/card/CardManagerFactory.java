/*
 * Chooses the CardManager implementation for a card application type: STPC or a null type gets
 * StpcManager, SH_TOUR gets ShTourAppManager, and every other type gets LntAppManager. The static
 * createManager needs no factory instance, while getInstance lazily holds one.
 */
package cn.com.melrevik.tsm.business.card;

import cn.com.melrevik.tsm.business.card.base.CardManager;
import cn.com.melrevik.tsm.business.card.core.LntAppManager;
import cn.com.melrevik.tsm.business.card.core.ShTourAppManager;
import cn.com.melrevik.tsm.business.card.core.StpcManager;
import cn.com.melrevik.tsm.business.enums.EnumCardAppType;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

/**
 * 卡业务模块工厂
 *
 */
public class CardManagerFactory {
	private FMLog log = LogFactory.getInstance().getLog();
	private static CardManagerFactory instance;
	private final String className = CardManagerFactory.class.getName();

	private CardManagerFactory() {

	}

	public static CardManagerFactory getInstance() {
		// The instance is created on the first call, and later calls return the same object.
		if (instance == null) {
			instance = new CardManagerFactory();
		}
		return instance;
	}

	/**
	 * 创建卡管理对象
	 * 
	 * @param type
	 *            卡应用类型
	 */
	public static CardManager createManager(EnumCardAppType type) {
		CardManager manager = null;

		try {
			if (type == null) {
				manager = new StpcManager();
			} else {
				if (type == EnumCardAppType.STPC) {
					manager = new StpcManager();
				} else if (type == EnumCardAppType.SH_TOUR) {
					manager = new ShTourAppManager();
				} else {
					manager = new LntAppManager();
				}
			}

		} catch (CardRuntimeException e) {
		}
		// Stays null when construction throws CardRuntimeException, so callers must handle a null
		// manager.
		return manager;
	}
}
