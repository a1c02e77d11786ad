package com.zalrilix.sdk.glms.SDK.model;

import lombok.Data;

/**
 * A contact read from the phone book: name, digits-only number and contact id.
 */
@Data
public class ContactInfo {
    private String name;
    private String number;
    private String contactId;
}
