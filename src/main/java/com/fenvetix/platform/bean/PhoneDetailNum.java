package com.fenvetix.platform.bean;

import java.io.Serializable;

/**
 * 联系人的一个号码及其标签
 */
public class PhoneDetailNum implements Serializable {

    private String label;
    private String number;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getNumber() {
        return number;
    }

    public final void setNumber(String number) {
        this.number = number;
    }
}
