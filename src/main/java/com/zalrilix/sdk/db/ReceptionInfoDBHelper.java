package com.zalrilix.sdk.db;

import com.zalrilix.sdk.glms.SDK.model.ReceptionInfo;

/**
 * Sign-in and radar answers of group members.
 */
public class ReceptionInfoDBHelper {
    private static ReceptionInfoDBHelper instance;
    private final JsonTable<ReceptionInfo> table = new JsonTable<>("reception", ReceptionInfo.class);

    public static synchronized ReceptionInfoDBHelper getInstance() {
        if (instance == null) {
            instance = new ReceptionInfoDBHelper();
        }
        return instance;
    }

    public void insert(ReceptionInfo info) {
        table.insert(info);
    }

    /**
     * Sets column key to data where whereKey is whereValue.
     */
    public void updateContext(String key, String data, String whereKey, String whereValue) {
        table.update(new String[]{key, data}, whereKey, whereValue);
    }

    /**
     * True when an answer from `from` about group groupId is stored.
     */
    public boolean getReceptionMsgId(String from, String groupId) {
        return !table.select("from_name", from, "context", groupId).isEmpty();
    }

    /**
     * Updates a radar answer: where fromKey is from and groupKey is group, sets the four pairs.
     */
    public void updateContextResponse(String fromKey, String from, String groupKey, String group,
                                      String k1, String v1, String k2, String v2, String k3, String v3,
                                      String k4, String v4) {
        table.update(new String[]{k1, v1, k2, v2, k3, v3, k4, v4}, fromKey, from, groupKey, group);
    }
}
