package com.fenvetix.platform.device;

import com.fenvetix.library.util.StringUtil;

import org.json.JSONObject;

/**
 * Logs in for one business, converts data from hex and returns the resulting token under
 * "invoiceToken".
 */
class DeviceManger$GetInvoiceTokenTask extends ExecutorTask {
    final DeviceManger manager;
    final String seid;
    final String businessId;
    final String data;
    
    DeviceManger$GetInvoiceTokenTask(DeviceManger manager, ExecutingHandler handler, String seid, String businessId, String data) {
        super(handler);
        this.manager = manager;
        this.seid = seid;
        this.businessId = businessId;
        this.data = data;
    }
    
    @Override
    public void run() {
        try {
            // A blank seid fails early with no login.
            if (StringUtil.isBlank(seid)) {
                notifyFailure(new Exception("seid is null"));
                return;
            } else if (manager.loginWithPassword(seid, businessId) == 0) {
                // data must be a hex string. Conversion errors are reported through notifyFailure.
                byte[] idBytes = StringUtil.hexToBytes(data);
                String invoiceToken = manager.getNfcosClient(businessId).readString(idBytes);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("invoiceToken", invoiceToken);
                notifySuccess(manager.connectedDevice, jsonObject);
                return;
            } else {
                notifyFailure(new Exception("business login failed"));
            }
        } catch (Exception e) {
            notifyFailure(e);
        }
    }
}
