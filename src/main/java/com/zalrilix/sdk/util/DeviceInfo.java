package com.zalrilix.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The phone's SIM and network codes and its model, read once per process for the GLMS requests.
 */
public class DeviceInfo {
    /** Link source sent with the GLMS requests: 1 is the Android client. */
    public static int linkSource = 1;

    private static DeviceInfo instance;

    public String sim_mcc = "";
    public String sim_mnc = "";
    public String net_mcc = "";
    public String net_mnc = "";
    public String device_type;
    public String device_model;

    private DeviceInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String sim = tm.getSimOperator();
            if (sim != null && sim.length() >= 5) {
                sim_mcc = sim.substring(0, 3);
                sim_mnc = sim.substring(3);
            }
            String net = tm.getNetworkOperator();
            if (net != null && net.length() >= 5) {
                net_mcc = net.substring(0, 3);
                net_mnc = net.substring(3);
            }
        }
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        device_type = size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
        device_model = Build.MODEL;
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context.getApplicationContext());
        }
        return instance;
    }
}
