/*
 * Builds a new NfcosClientManagerImpl on each call and returns it as the NfcosClientManager
 * interface.
 */
package cn.com.melrevik.nfcos.client.libs.general;

import cn.com.melrevik.nfcos.client.libs.general.impl.NfcosClientManagerImpl;

/**
 * 工厂类
 * 
 */
public class NfcosClientManagerFactory {

	/**
	 * 创建客户端管理器的实现
	 * @return
	 */
	public static NfcosClientManager createManager() {
		NfcosClientManagerImpl clientManagerImpl = null;
		try {
			// 创建实现
			clientManagerImpl = new NfcosClientManagerImpl();
		} catch (GeneralClientRuntimeException e) {
			// 创建的时候处理异常
		}
		// Null is returned if the constructor throws GeneralClientRuntimeException.
		return clientManagerImpl;
	}
}
