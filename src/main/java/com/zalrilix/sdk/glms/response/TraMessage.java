package com.zalrilix.sdk.glms.response;

import lombok.Data;

/**
 * One TR message (chat text, voice, picture, or a sign-in / radar answer), as the message API
 * sends it and as the message table keeps it. msg_type 2 marks a received message.
 */
@Data
public class TraMessage {
    /** type: 1 text, 2 picture (jpg), 3 voice (mp3), 16 sign-in answer, 17 radar answer. */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_JPG = 2;
    public static final int TYPE_MP3 = 3;
    public static final int TYPE_REGISTRATION = 16;
    public static final int TYPE_RADAR = 17;

    private int msg_id;
    private String from;
    private String to;
    private String content;
    private int type;
    private int msg_type;
    private int from_type;
    private String nick_name;
    private int is_nickname;
    private String head_portrait;
    private String head_portrait_url;
    private String time;
    private String code;
    private Long contact_id;
    private int unReadCount;
    private boolean urgency;

    public boolean isJPG() {
        return type == TYPE_JPG;
    }

    public boolean isMp3() {
        return type == TYPE_MP3;
    }

    public boolean isRegistrationResponse() {
        return type == TYPE_REGISTRATION;
    }

    public boolean is_urgency() {
        return urgency;
    }

    public boolean isRadarResponse() {
        return type == TYPE_RADAR;
    }
}
