package com.zalrilix.sdk.db;

import com.zalrilix.sdk.glms.SDK.model.Profile;

import java.util.List;

/**
 * Carrier profiles, one per MCC, MNC and home flag.
 */
public class ProfileDBHelper {
    private static ProfileDBHelper instance;
    private final JsonTable<Profile> table = new JsonTable<>("profile", Profile.class);

    public static synchronized ProfileDBHelper getInstance() {
        if (instance == null) {
            instance = new ProfileDBHelper();
        }
        return instance;
    }

    public synchronized void insertOrUpdate(Profile p) {
        if (table.update(new String[]{"glms_loc", p.getGlms_loc(), "smc_loc", p.getSmc_loc()},
                "mcc", p.getMcc(), "mnc", p.getMnc(), "is_homing", p.getIs_homing()) == 0) {
            table.insert(p);
        }
    }

    public Profile findByMccAndMnc(String mcc, String mnc, String homing) {
        return first(table.select("mcc", mcc, "mnc", mnc, "is_homing", homing));
    }

    /**
     * The first profile whose column equals value.
     */
    public Profile selsctMcc(String value, String column) {
        return first(table.select(column, value));
    }

    private static Profile first(List<Profile> list) {
        return list.isEmpty() ? null : list.get(0);
    }
}
