package com.fenvetix.platform.device;

import cn.com.melrevik.tsm.business.bean.BusinessOrder;
import cn.com.melrevik.tsm.business.enums.EnumBusinessOrderType;
import cn.com.melrevik.tsm.business.enums.EnumOrderStatus;

import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in for one business, loads a page of business orders and delivers them as a JSON array.
 */
class DeviceManger$QueryBusinessOrdersTask extends ExecutorTask {
    final DeviceManger manager;
    final String seid;
    final String businessId;
    final int statusType;
    final int pageSize;
    final int period;
    
    DeviceManger$QueryBusinessOrdersTask(DeviceManger manager, ExecutingHandler handler, String seid, String businessId, int statusType, int pageSize, int period) {
        super(handler);
        this.manager = manager;
        this.seid = seid;
        this.businessId = businessId;
        this.statusType = statusType;
        this.pageSize = pageSize;
        this.period = period;
    }
    
    /**
     * Null or empty input gives an empty array. orderNo goes out as a decimal digit string and
     * mainOrderNo as hex.
     */
    private static JSONArray ordersToJson(List<BusinessOrder> orders) throws JSONException {
        JSONArray orderArray = new JSONArray();
        if (orders != null && orders.size() > 0) {
            int i = 0;
            while (i < orders.size()) {
                BusinessOrder order = orders.get(i);
                JSONObject oneOrder = new JSONObject();
                oneOrder.put("date", order.getOrderNo());
                oneOrder.put("time", order.getAppId());
                oneOrder.put("amount", order.getBalance());
                oneOrder.put("orderNo", StringUtil.bytesToNumberString(order.getSerialNo()));
                LogUtil.logEmpty();
                oneOrder.put("orderStatus", order.getStatus().getId());
                oneOrder.put("product", order.getRemark());
                oneOrder.put("mainOrderNo", StringUtil.bytesToHex(order.getData()));
                orderArray.put(oneOrder);
                i++;
            }
        }
        return orderArray;
    }
    
    // 1 selects the finished states, 0 the pending one
    private static List<EnumOrderStatus> statusesForType(int type) {
        // Any other type leaves the list empty, and that empty list is still passed to the query.
        List<EnumOrderStatus> status = new ArrayList<>();
        if (type == 1) {
            status.add(EnumOrderStatus.SUCCESS);
            status.add(EnumOrderStatus.FAILED);
            status.add(EnumOrderStatus.CANCELLED);
        } else if (type == 0) {
            status.add(EnumOrderStatus.UNFINISHED);
        }
        return status;
    }
    
    @Override
    public void run() {
        try {
            // A login result of 0 is success. Any other value reports failure without querying.
            if (manager.loginWithPassword(seid, businessId) == 0) {
                List<BusinessOrder> orders = manager.getNfcosClient(businessId).listOrders(pageSize, DeviceManger.cardAppTypeOf(period), EnumBusinessOrderType.RECHARGE, statusesForType(statusType));
                notifySuccess(manager.connectedDevice, ordersToJson(orders));
                return;
            } else {
                notifyFailure(new Exception("business login failed"));
            }
        } catch (Exception e) {
            // Login, query and JSON errors all reach the callback through notifyFailure.
            notifyFailure(e);
        }
    }
}
