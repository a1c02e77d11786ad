package com.zalrilix.sdk.glms.SDK;

/**
 * Where the servers are. No address is written here: they are settings (system properties) that
 * the host sets before it starts the SDK.
 * <ul>
 * <li>{@value #GLMS_URL}: base URL of the GLMS login server, e.g. {@code http://127.0.0.1:8080/};
 * {@value #GLMS_URL}{@code .<key>} overrides it for one country code or server key.</li>
 * <li>{@value #NR_HOST} and {@value #NR_PORT}: the NR relay; the host is used only while GLMS has
 * sent no femto_ip.</li>
 * </ul>
 */
public class ReleaseConfig {
    public static final String GLMS_URL = "zalrilix.glms.url";
    public static final String NR_HOST = "zalrilix.nr.host";
    public static final String NR_PORT = "zalrilix.nr.port";

    /**
     * The GLMS base URL for a country code or server key, ending in "/"; "" when none is set.
     */
    public static String getUrl(String key) {
        String url = System.getProperty(GLMS_URL + "." + key, System.getProperty(GLMS_URL, ""));
        if (url.length() > 0 && !url.endsWith("/")) {
            url = url + "/";
        }
        return url;
    }

    public static String getNrHost() {
        return System.getProperty(NR_HOST, "");
    }

    public static int getNrPort() {
        try {
            return Integer.parseInt(System.getProperty(NR_PORT, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
