/*
 * Lazily creates one shared BusinessManagerImpl and returns it on every later call.
 */
package cn.com.melrevik.tsm.business;

import cn.com.melrevik.tsm.business.core.BusinessManagerImpl;

public class BusinessManagerFactory {
	private static BusinessManager instance = null;

	public static BusinessManager getInstance() {
		if (instance == null) {
			initInstance();
		}
		return instance;
	}

	/**
	 * Checks again under the lock so that a thread that waited does not replace an instance
	 * another thread just made.
	 */
	private synchronized static void initInstance() {
		if (instance == null) {
			instance = new BusinessManagerImpl();
		}
	}
}
