/*
 * Sets the device's balance AIDs. A blank aid clears them through flushBalance2(); any other aid
 * is turned into hex and sent as a one-entry list through updateBalanceAids(). Both paths report
 * true on success, and any exception is printed and reported as a failure.
 */
package com.fenvetix.platform.device;

import com.fenvetix.library.util.StringUtil;
import com.newland.mtype.module.common.security.BalanceAidEntry;
import com.newland.mtype.util.ISOUtils;

import java.util.ArrayList;

class BalanceAidTask extends ExecutorTask<Boolean> {

	private final DeviceManger manager;
	final String aid;

	BalanceAidTask(DeviceManger manager, ExecutingHandler handler, String aid) {
		super(handler);
		this.manager = manager;
		this.aid = aid;
	}

	@Override
	public void run() {
		try {
			if (StringUtil.isBlank(aid)) {
				this.manager.swiperManager.getController().flushBalance2();
			} else {
				String aidStr = DeviceManger.toHex(aid);
				// The entry length is the byte count of the hex string, so "A0B1C2" gives 3.
				int length = ISOUtils.hex2byte(aidStr).length;
				BalanceAidEntry entry = new BalanceAidEntry(length, aidStr);
				ArrayList<BalanceAidEntry> aids = new ArrayList<>();
				aids.add(entry);
				this.manager.swiperManager.getController().updateBalanceAids(aids);
			}
			notifySuccess(this.manager.connectedDevice, true);
		} catch (Exception e) {
			e.printStackTrace();
			notifyFailure(e);
		}
	}
}
