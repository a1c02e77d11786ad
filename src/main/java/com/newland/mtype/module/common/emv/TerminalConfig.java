package com.newland.mtype.module.common.emv;

/** Terminal parameters of the EMV kernel. */
public class TerminalConfig {

    private String merchantName;

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantName() {
        return merchantName;
    }
}
