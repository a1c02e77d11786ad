/*
 * Carries one femto entry as three strings, mcc, femto_ip and femto_port, each with a plain getter
 * and setter. The port stays text, so no numeric range check happens here.
 */
package com.zalrilix.sdk.glms.SDK.model;

public class FemtoInfoEntity {
    private String mcc;
    private String femto_ip;
    private String femto_port;

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setFemto_ip(String femto_ip) {
        this.femto_ip = femto_ip;
    }

    public void setFemto_port(String femto_port) {
        this.femto_port = femto_port;
    }

    public String getMcc() {
        return mcc;
    }

    public String getFemto_ip() {
        return femto_ip;
    }

    public String getFemto_port() {
        return femto_port;
    }
}
