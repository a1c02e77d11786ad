/*
 * Stand-in for LeanCloud's push installation (com.avos.avoscloud.AVInstallation; the LeanCloud SDK is
 * not served by Maven Central). Members the app calls only: the current installation and its id, a
 * random id made once per process (the real SDK registers one with its push service).
 */
package com.avos.avoscloud;

import java.util.UUID;

public class AVInstallation {

    private static AVInstallation current;

    private final String installationId = UUID.randomUUID().toString().replace("-", "");

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            current = new AVInstallation();
        }
        return current;
    }

    public String getInstallationId() {
        return installationId;
    }
}
