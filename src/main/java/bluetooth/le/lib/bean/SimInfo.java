/*
 * SIM data filled during parsing. isReady depends only on imsi, so clear makes it false. clear
 * resets smsp and msisdn to empty strings, not null, and resets Loading.
 */
package bluetooth.le.lib.bean;

import bluetooth.le.lib.util.ByteUtil;

/**
 * sim卡对象
 */
public class SimInfo {
    public byte[] imsi;
    public String smsp;
    public String msisdn;
    public Boolean Loading = false;

    public void clear() {
        imsi = null;
        smsp = "";
        msisdn = "";
        Loading = false;
    }

    public Boolean isReady() {
        return imsi != null;
    }
    public void setIsLoading(Boolean en) {
        Loading = en;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("imsi = ").append(ByteUtil.toHexString(imsi))
                .append(" smsp = ").append(smsp)
                .append(" msisdn = ").append(msisdn);
        return sb.toString();
    }
}
