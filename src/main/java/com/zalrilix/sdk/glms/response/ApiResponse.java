package com.zalrilix.sdk.glms.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of api/message/get: the messages after the asked id.
 */
public class ApiResponse extends GlmsResponse<ApiResponse.Data> {

    public static class Data {
        private List<TraMessage> message_list = new ArrayList<>();

        public List<TraMessage> getMessageList() {
            return message_list;
        }

        public List<TraMessage> getMessage() {
            return message_list;
        }

        public List<TraMessage> getMessages() {
            return message_list;
        }
    }

    public ApiResponse() {
        super(Data.class);
    }

    public Head getBaseRsp() {
        return head;
    }

    public Head getStatus() {
        return head;
    }
}
