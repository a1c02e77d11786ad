/*
 * Logs into the business service, then creates a main recharge order for the card type and amount
 * through the session's client and reports the first recharge business order in it as JSON. The
 * two hex arguments are decoded to bytes and passed with the default recharge mode. A non-zero
 * login code or any exception is reported as a failure.
 */
package com.fenvetix.platform.device;

import cn.com.melrevik.tsm.business.bean.BusinessOrder;
import cn.com.melrevik.tsm.business.bean.MainOrder;
import cn.com.melrevik.tsm.business.enums.EnumBusinessOrderType;
import cn.com.melrevik.tsm.business.enums.EnumRechargeMode;

import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

class RechargeOrderTask extends ExecutorTask {

	private final DeviceManger manager;
	final int cardType;
	final String firstHex;
	final String secondHex;
	final int amount;
	final String sessionKey;
	final String account;

	RechargeOrderTask(DeviceManger manager, ExecutingHandler handler, String account, String sessionKey, String firstHex, String secondHex, int cardType, int amount) {
		super(handler);
		this.manager = manager;
		this.account = account;
		this.sessionKey = sessionKey;
		this.firstHex = firstHex;
		this.secondHex = secondHex;
		this.cardType = cardType;
		this.amount = amount;
	}

	/**
	 * Only the first business order of type EnumBusinessOrderType.RECHARGE is converted. If none matches,
	 * or the array is null, an empty JSON object is returned.
	 */
	private static JSONObject orderToJson(MainOrder mo) throws JSONException {
		JSONObject order = new JSONObject();
		// If createMainOrder returned null, this call throws and the task reports a failure.
		BusinessOrder[] arrOrder = mo.getBusinessOrders();
		if(arrOrder != null){
			for ( int i=0; i< arrOrder.length; i++ ) {
				BusinessOrder dto = arrOrder[i];
				if ( dto.getOrderType() == EnumBusinessOrderType.RECHARGE ) {
					byte[] cardBytes = dto.getMac();
					String cardNo = "";
					// cardNo stays empty when getMac() returns null.
					if (cardBytes != null) cardNo = StringUtil.bytesToHex(cardBytes);
					byte[] orderNo = dto.getSerialNo();
					// orderNo is the serial bytes as a number string, mainOrderNo is the hex of
					// getData(), and invoiceStatus is the order's count.
					String orderNO = StringUtil.bytesToNumberString(orderNo);

					order.put("orderNo", orderNO);
					new StringBuilder("orderNO >>>>>>>>>>> ").append(new String(orderNo));
					LogUtil.logEmpty();
					order.put("mainOrderNo", StringUtil.bytesToHex(dto.getData()));
					order.put("invoiceStatus", dto.getCount());
					order.put("cardNo", cardNo);
					order.put("date", dto.getOrderNo());
					order.put("time", dto.getAppId());
					order.put("product", dto.getRemark());
					order.put("orderStatus", dto.getStatus().getId());
					break;
				}
			}
		}
		return order;
	}

	@Override
	public void run() {
		try {
			int code = this.manager.loginWithPassword(account, sessionKey);
			if (code == 0) {
				// The hex strings are decoded only after a successful login, so a malformed one
				// fails the task after the login has already happened.
				byte[] firstBytes = StringUtil.hexToBytes(firstHex);
				byte[] secondBytes = StringUtil.hexToBytes(secondHex);
				int mode = EnumRechargeMode.DEFAULT.getId();
				MainOrder order = this.manager.getNfcosClient(sessionKey).createMainOrder(DeviceManger.cardAppTypeOf(cardType), amount, mode, firstBytes, secondBytes);
				JSONObject jo = orderToJson(order);
				// An order with no recharge entry still counts as a success and reports an empty
				// object.
				notifySuccess(this.manager.connectedDevice, jo);
			} else {
				notifyFailure(new Exception("business login failed"));
			}
		} catch (Exception e) {
			notifyFailure(e);
		}
	}
}
