package com.zalrilix.sdk.glms.response;

/**
 * A reply of which only the head counts (message send).
 */
public class SimpleResponse extends GlmsResponse<Object> {

    public SimpleResponse() {
        super(null);
    }

    public Head getHead() {
        return head;
    }

    public Head getResult() {
        return head;
    }
}
