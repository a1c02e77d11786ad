package com.zalrilix.sdk.util;

import com.zalrilix.sdk.glms.SDK.ReleaseConfig;
import com.zalrilix.sdk.nrs.nr.controller.NRController;

public class UrlUtil {

    /**
     * path on the GLMS server of the user's country.
     */
    public static String url(String path) {
        return ReleaseConfig.getUrl(NRController.getInstance().getCountryCode()) + path;
    }

    /**
     * The login URL on a GLMS server given by address ("host[:port]" or a base URL).
     */
    public static String makeUrl(String location) {
        String base = location.startsWith("http") ? location : "http://" + location;
        return (base.endsWith("/") ? base : base + "/") + "api/account/login";
    }
}
