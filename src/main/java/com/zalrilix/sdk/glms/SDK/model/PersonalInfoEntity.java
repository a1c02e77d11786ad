/*
 * Holds the nick_name and head_portrait strings of one person, with getters, setters and a
 * toString, and is the personal_info part held by UserInfoEntity.
 */
package com.zalrilix.sdk.glms.SDK.model;

public class PersonalInfoEntity {
    private String nick_name; // 昵称
    private String head_portrait; // 头像

    /**
     * Needs no null guard, because string concatenation prints a null field as the text null.
     */
    @Override
    public String toString() {
        return "PersonalInfoEntity{" +
                "nick_name='" + nick_name + '\'' +
                ", head_portrait='" + head_portrait + '\'' +
                '}';
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setHead_portrait(String head_portrait) {
        this.head_portrait = head_portrait;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHead_portrait() {
        return head_portrait;
    }
}
