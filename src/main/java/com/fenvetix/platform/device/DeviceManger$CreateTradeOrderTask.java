package com.fenvetix.platform.device;

import cn.com.melrevik.tsm.business.enums.EnumOrderType;

import com.fenvetix.library.util.StringUtil;

import org.json.JSONObject;

/**
 * Logs in for one business, submits an order with amount and data converted to bytes, and reports
 * the integer result.
 */
class DeviceManger$CreateTradeOrderTask extends ExecutorTask {
    final DeviceManger manager;
    final String seid;
    final String businessId;
    final String amount;
    final String data;
    
    DeviceManger$CreateTradeOrderTask(DeviceManger manager, ExecutingHandler handler, String seid, String businessId, String amount, String data) {
        super(handler);
        this.manager = manager;
        this.seid = seid;
        this.businessId = businessId;
        this.amount = amount;
        this.data = data;
    }
    
    @Override
    public void run() {
        try {
            // A blank seid fails before any login is tried.
            if (StringUtil.isBlank(seid)) {
                notifyFailure(new Exception("seid is null"));
                return;
            } else if (this.manager.loginWithPassword(seid, businessId) == 0) {
                // amount must be decimal digits within long range. Otherwise NumberFormatException
                // goes to notifyFailure.
                long amountValue = Long.parseLong(amount);
                byte[] amountBuffer = StringUtil.longToBytes(amountValue);
                byte[] dataBuffer = StringUtil.hexToBytes(data);
                int result = manager.getNfcosClient(businessId).countOrders(EnumOrderType.TRADE, amountBuffer, dataBuffer);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", result);
                notifySuccess(this.manager.connectedDevice, jsonObject);
                return;
            } else {
                notifyFailure(new Exception("business login failed"));
            }
        } catch (Exception e) {
            notifyFailure(e);
        }
    }
}
