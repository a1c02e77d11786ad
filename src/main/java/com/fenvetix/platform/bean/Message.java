package com.fenvetix.platform.bean;

import java.io.Serializable;

/**
 * 经手表收发的一条短信 (表 lkl_message_record 的一行)
 */
public class Message implements Serializable {

    private String messageId;
    private String name;
    private String avatar;
    private String mobile;
    private long time;
    private String content;
    private int msgState;
    private boolean receive;
    private boolean read;
    private boolean recent;
    private int category;
    private int subCategory;
    private String extra;

    public Message() {
    }

    /** 收发的短信: name 为显示的联系人名, extra 为多段短信的合并标识, category/subCategory 为总段数和段序号 */
    public Message(String name, String mobile, String content, boolean receive, boolean read,
            String extra, int category, int subCategory) {
        this.name = name;
        this.mobile = mobile;
        this.content = content;
        this.receive = receive;
        this.read = read;
        this.extra = extra;
        this.category = category;
        this.subCategory = subCategory;
        this.time = System.currentTimeMillis();
    }

    /** 待发送的短信 */
    public Message(String name, String mobile, String content) {
        this(name, mobile, content, false, true, null, 1, 1);
    }

    public final String getMessageId() {
        return messageId;
    }

    public final void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final String getMobile() {
        return mobile;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public final long getTime() {
        return time;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final int getMsgState() {
        return msgState;
    }

    public final void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public final boolean isReceive() {
        return receive;
    }

    public final void setReceive(boolean receive) {
        this.receive = receive;
    }

    public final boolean isRead() {
        return read;
    }

    public final void setRead(boolean read) {
        this.read = read;
    }

    public final boolean isRecent() {
        return recent;
    }

    public final void setRecent(boolean recent) {
        this.recent = recent;
    }

    public final int getCategory() {
        return category;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    public final int getSubCategory() {
        return subCategory;
    }

    public final void setSubCategory(int subCategory) {
        this.subCategory = subCategory;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }
}
