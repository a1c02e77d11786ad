package com.zalrilix.sdk.db;

import com.zalrilix.sdk.glms.SDK.model.UserRoamProfile;

import java.util.List;

/**
 * The user's trips; a new list replaces the old one.
 */
public class UserRoamProfileDBHelper {
    private static UserRoamProfileDBHelper instance;
    private final JsonTable<UserRoamProfile> table = new JsonTable<>("user_roam_profile", UserRoamProfile.class);

    public static synchronized UserRoamProfileDBHelper getInstance() {
        if (instance == null) {
            instance = new UserRoamProfileDBHelper();
        }
        return instance;
    }

    public void insertAll(List<UserRoamProfile> list) {
        table.deleteAll();
        table.insertAll(list);
    }

    /**
     * The first trip whose column equals value.
     */
    public UserRoamProfile selsctData(String value, String column) {
        List<UserRoamProfile> list = table.select(column, value);
        return list.isEmpty() ? null : list.get(0);
    }
}
