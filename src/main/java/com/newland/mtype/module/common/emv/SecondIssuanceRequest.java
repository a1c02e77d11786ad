package com.newland.mtype.module.common.emv;

/** The issuer's answer that the kernel applies in second issuance. */
public class SecondIssuanceRequest {
    private String authorisationResponseCode;
    private String icc55;

    public String getAuthorisationResponseCode() {
        return authorisationResponseCode;
    }

    public void setAuthorisationResponseCode(String authorisationResponseCode) {
        this.authorisationResponseCode = authorisationResponseCode;
    }

    /** The issuer's field 55 (hex TLV). */
    public String getIcc55() {
        return icc55;
    }

    public void setIcc55(String icc55) {
        this.icc55 = icc55;
    }
}
