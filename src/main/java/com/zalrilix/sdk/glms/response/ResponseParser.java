package com.zalrilix.sdk.glms.response;

public class ResponseParser {

    /**
     * Reads a message reply; null when the text is empty.
     */
    public static ApiResponse parse(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        ApiResponse response = new ApiResponse();
        response.setValue(json);
        return response;
    }
}
