/*
 * Logs into the business service, then looks up one business order by number and reports it as
 * JSON. orderNo must parse as a long and is passed to getOrder() as bytes from longToBytes. A
 * non-zero login code, a parse error or any client exception is reported as a failure.
 */
package com.fenvetix.platform.device;

import cn.com.melrevik.tsm.business.bean.BusinessOrder;

import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

class QueryOrderTask extends ExecutorTask {

	private final DeviceManger manager;
	final String orderNo;
	final String sessionKey;
	final String account;

	QueryOrderTask(DeviceManger manager, ExecutingHandler handler, String account, String sessionKey, String orderNo) {
		super(handler);
		this.manager = manager;
		this.account = account;
		this.sessionKey = sessionKey;
		this.orderNo = orderNo;
	}

	private static JSONObject orderToJson(BusinessOrder bo) throws JSONException {
		JSONObject jsonOrder = new JSONObject();

		String date = bo.getOrderNo();
		String time = bo.getAppId();
		int amount = bo.getBalance();
		byte[] cardBytes = bo.getMac();
		String cardNo = "";
		// cardNo stays empty when getMac() returns null.
		if (cardBytes != null) cardNo = StringUtil.bytesToHex(cardBytes);
		byte[] orderNoByte = bo.getSerialNo();
		LogUtil.logEmpty();
		// The JSON orderNo is the serial bytes turned into a number string, while mainOrderNo is
		// the hex of getData().
		String bOrderNo = StringUtil.bytesToNumberString(orderNoByte);
		// A null status throws here, and the whole query is reported as a failure.
		int bOrderStatus = bo.getStatus().getId();
		String product = bo.getRemark();
		String mOrderNo = StringUtil.bytesToHex(bo.getData());

		jsonOrder.put("date", date);
		jsonOrder.put("time", time);
		jsonOrder.put("amount", amount);
		jsonOrder.put("cardNo", cardNo);
		jsonOrder.put("orderNo", bOrderNo);
		jsonOrder.put("orderStatus", bOrderStatus);
		jsonOrder.put("product", product);
		jsonOrder.put("mainOrderNo", mOrderNo);

		return jsonOrder;
	}

	@Override
	public void run() {
		try {
			int result = this.manager.loginWithPassword(account, sessionKey);
			if (result == 0) {
				byte[] orderNo1 = StringUtil.longToBytes(Long.parseLong(this.orderNo));
				BusinessOrder order = this.manager.getNfcosClient(sessionKey).getOrder(orderNo1);
				notifySuccess(this.manager.connectedDevice, orderToJson(order));
			} else {
				notifyFailure(new Exception("business login failed"));
			}
		} catch (Exception e) {
			notifyFailure(e);
		}
	}
}
