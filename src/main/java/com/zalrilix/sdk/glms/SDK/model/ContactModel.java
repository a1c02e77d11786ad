package com.zalrilix.sdk.glms.SDK.model;

/**
 * A phone contact as the message list shows it.
 */
public class ContactModel {
    public String first_name;
    public String number;
    public long rawContactId;

    public long getRawContactId() {
        return rawContactId;
    }
}
