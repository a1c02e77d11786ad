package com.zalrilix.sdk.db;

import com.zalrilix.sdk.glms.SDK.model.ContactListEntity;

/**
 * The user's group contacts, cleared on logout.
 */
public class GroupDBHelper {
    private static GroupDBHelper instance;
    private final JsonTable<ContactListEntity> table = new JsonTable<>("group_contact", ContactListEntity.class);

    public static synchronized GroupDBHelper getInstance() {
        if (instance == null) {
            instance = new GroupDBHelper();
        }
        return instance;
    }

    public void delAllData() {
        table.deleteAll();
    }
}
