/*
 * Holds one contact record as plain mutable fields, each with a matching getter and setter, and a
 * toString that prints every field. Nothing validates or converts values: each setter stores
 * whatever it receives, null included.
 */
package com.zalrilix.sdk.glms.SDK.model;

public class ContactListEntity {
    private String phone_number; // 手机号码
    private String nick_name; // 昵称
    private String headportrait; // 头像
    /**
     * Kept as an int, so a record that never had it set reads as 0 rather than null.
     */
    private int register;
    private String token;
    /**
     * Kept as a String, so no parsing or arithmetic happens in this class.
     */
    private String time_difference;

    /**
     * Null string fields still print, inside quotes, as the text null, for example
     * phone_number='null'.
     */
    @Override
    public String toString() {
        return "ContactListEntity{" +
                "phone_number='" + phone_number + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", headportrait='" + headportrait + '\'' +
                ", register=" + register +
                ", token='" + token + '\'' +
                ", time_difference='" + time_difference + '\'' +
                '}';
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setHeadportrait(String headportrait) {
        this.headportrait = headportrait;
    }

    public void setRegister(int register) {
        this.register = register;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTime_difference(String time_difference) {
        this.time_difference = time_difference;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHeadportrait() {
        return headportrait;
    }

    public int getRegister() {
        return register;
    }

    public String getToken() {
        return token;
    }

    public String getTime_difference() {
        return time_difference;
    }
}
