package com.zalrilix.sdk.db;

import com.zalrilix.sdk.glms.SDK.model.RoamProfile;

import java.util.List;

/**
 * IP dial numbers per carrier.
 */
public class ProfileIpDialDBHelper {
    private static ProfileIpDialDBHelper instance;
    private final JsonTable<RoamProfile> table = new JsonTable<>("profile_ip_dial", RoamProfile.class);

    public static synchronized ProfileIpDialDBHelper getInstance() {
        if (instance == null) {
            instance = new ProfileIpDialDBHelper();
        }
        return instance;
    }

    public synchronized void insertOrUpdate(RoamProfile p) {
        if (table.select("mcc", p.getMcc(), "mnc", p.getMnc(), "is_homing", p.getIs_homing(),
                "ip_dial_number", p.getIp_dial_number()).isEmpty()) {
            table.insert(p);
        }
    }

    public List<RoamProfile> query(String mcc, String mnc, String homing) {
        return table.select("mcc", mcc, "mnc", mnc, "is_homing", homing);
    }
}
