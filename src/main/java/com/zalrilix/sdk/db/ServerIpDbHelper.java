package com.zalrilix.sdk.db;

import com.zalrilix.sdk.glms.SDK.model.ServerIpLogin;

import java.util.List;

/**
 * The per-country GLMS servers that login returns; a new list replaces the old one.
 */
public class ServerIpDbHelper {
    private static ServerIpDbHelper instance;
    private final JsonTable<ServerIpLogin> table = new JsonTable<>("server_ip", ServerIpLogin.class);

    public static synchronized ServerIpDbHelper getInstance() {
        if (instance == null) {
            instance = new ServerIpDbHelper();
        }
        return instance;
    }

    public void insertAll(List<ServerIpLogin> list) {
        table.deleteAll();
        table.insertAll(list);
    }
}
