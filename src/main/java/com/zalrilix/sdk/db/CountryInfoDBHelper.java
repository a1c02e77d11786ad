package com.zalrilix.sdk.db;

import com.zalrilix.sdk.glms.SDK.model.CountryInfo;

import java.util.List;

/**
 * The country list; a new list replaces the old one.
 */
public class CountryInfoDBHelper {
    private static CountryInfoDBHelper instance;
    private final JsonTable<CountryInfo> table = new JsonTable<>("country_info", CountryInfo.class);

    public static synchronized CountryInfoDBHelper getInstance() {
        if (instance == null) {
            instance = new CountryInfoDBHelper();
        }
        return instance;
    }

    public void insertAll(List<CountryInfo> list) {
        table.deleteAll();
        table.insertAll(list);
    }
}
