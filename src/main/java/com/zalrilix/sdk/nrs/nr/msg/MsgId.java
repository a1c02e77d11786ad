package com.zalrilix.sdk.nrs.nr.msg;

import android.util.SparseArray;

/**
 * Names of the NR message ids, for the log.
 */
public class MsgId {
    private static final SparseArray<String> NAMES = new SparseArray<>();

    static {
        String[] names = {"", "REGISTER_REQ", "REGISTER_RSP", "AUTH_REQ", "AUTH_RSP", "CALLING_REQ", "CALLING_RSP",
                "PAGING_CALL_RSP", "CALLED_REQ", "CALLED_RSP", "BYE_REQ", "BYE_IND", "", "SMS_SEND_RSP",
                "PAGING_SMS_RSP", "SMS_RECV_REQ", "SMS_RECV_RSP", "LAUNCH_REQ", "LAUNCH_RSP", "PAGING_REQ",
                "UE_ALERT", "TCP_REQ", "TCP_RSP"};
        for (int i = 0; i < names.length; i++) {
            NAMES.put(i, names[i]);
        }
        NAMES.put(0x1a, "MESSAGE_IND");
        NAMES.put(0x1b, "DTMF_IND");
        NAMES.put(35, "KEEPALIVE_REQ");
        NAMES.put(36, "KEEPALIVE_RSP");
        NAMES.put(0x25, "ERR_IND");
        NAMES.put(0x28, "NEED_REG_IN");
        NAMES.put(0x29, "STATE_ERR");
        NAMES.put(0x33, "SYSINFO_IND");
        NAMES.put(0x34, "USER_VERIFY_REQ");
        NAMES.put(0x35, "USER_VERIFY_RSP");
        NAMES.put(0x37, "SIM_CARD_FEE_IND");
        NAMES.put(0x38, "SIM_CARD_FEE_RSP");
        NAMES.put(57, "SMS_SEND_REQ");
        NAMES.put(0x40, "LSMS_AUTH_REQ");
        NAMES.put(0x41, "HW_INFO_REQ");
        NAMES.put(0x42, "HW_INFO_RSP");
        NAMES.put(0x43, "POWER_ON_IND");
    }

    public static String getMsgStr(int id) {
        String name = NAMES.get(id);
        return (name == null || name.isEmpty()) ? "MSG_" + id : name + "(" + id + ")";
    }
}
