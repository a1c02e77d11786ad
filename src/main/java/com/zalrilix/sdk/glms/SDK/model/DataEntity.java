/*
 * Collects the payload of one response: account strings, a nested UserInfoEntity, and lists of
 * contacts, server addresses and femto entries. Every field is a mutable reference with a plain
 * getter and setter and no checks, so any field, the lists included, may stay null until it is
 * set. The class keeps no derived state. Its toString reports only some of the fields, and of the
 * nested objects it guards only user_info against null.
 */
package com.zalrilix.sdk.glms.SDK.model;

import java.util.List;

public class DataEntity {
    private String username; // 用户名
    private String remain_voice; // 剩余呼叫时间
    private String token_num;
    private UserInfoEntity user_info; // 用户信息
    /**
     * The setter keeps the list reference it is given and the getter hands back that same list, so
     * a caller who edits it changes this object's contents too.
     */
    private List<ContactListEntity> contact_list;

    /**
     * The amount and its unit are separate strings, and nothing here joins or parses them.
     */
    private String balance;
    private String currency_unit;
    /**
     * A flag kept as a string; this class never compares it with serveriplist.
     */
    private String serverip_list_flag;
    private String last_login_info;
    /**
     * Stored and returned by reference, like contact_list, with no copy made.
     */
    private List<ServerIpLogin> serveriplist;

    private String time_zone;
    private String nrs_info_version;
    private String lxnum_status;
    private String no_disturb_mode;
    /**
     * The start and end dates are plain strings, and nothing here checks their format or that one
     * comes before the other.
     */
    private String nrs_start_date;
    private String nrs_end_date;

    private String nrs_status;
    /**
     * Left out of toString, so it never shows in the text that method builds.
     */
    private String password;
    private NoDisturbPeriodEntity no_disturb_period;

    private String user_exist_flag;
    /**
     * Also shared by reference through its getter and setter.
     */
    private List<FemtoInfoEntity> femto_info;


    /**
     * Prints only username, remain_voice, token_num, currency_unit, balance and user_info, and
     * drops the other fields. A null user_info shows as empty text, so the output ends in
     * user_info=} rather than user_info=null.
     */
    @Override
    public String toString() {
        String user_info_str = "";
        if(user_info != null) {
            user_info_str = user_info.toString();
        }
        return "DataEntity{" +
                "username='" + username + '\'' +
                ", remain_voice='" + remain_voice + '\'' +
                ", token_num='" + token_num + '\'' +
                ", currency_unit='" + currency_unit + '\'' +
                ", balance='" + balance + '\'' +
                ", user_info=" + user_info_str +
                '}';
    }

    public String getUser_exist_flag() {
        return user_exist_flag;
    }

    public void setUser_exist_flag(String user_exist_flag) {
        this.user_exist_flag = user_exist_flag;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNrs_info_version() {
        return nrs_info_version;
    }

    public void setNrs_info_version(String nrs_info_version) {
        this.nrs_info_version = nrs_info_version;
    }

    public String getNrs_status() {
        return nrs_status;
    }

    public void setNrs_status(String nrs_status) {
        this.nrs_status = nrs_status;
    }

    public String getLxnum_status() {
        return lxnum_status;
    }

    public void setLxnum_status(String lxnum_status) {
        this.lxnum_status = lxnum_status;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public String getNo_disturb_mode() {
        return no_disturb_mode;
    }

    public void setNo_disturb_mode(String no_disturb_mode) {
        this.no_disturb_mode = no_disturb_mode;
    }

    public String getNrs_start_date() {
        return nrs_start_date;
    }

    public void setNrs_start_date(String nrs_start_date) {
        this.nrs_start_date = nrs_start_date;
    }

    public String getNrs_end_date() {
        return nrs_end_date;
    }

    public void setNrs_end_date(String nrs_end_date) {
        this.nrs_end_date = nrs_end_date;
    }

    public List<ServerIpLogin> getServeriplist() {
        return serveriplist;
    }

    public void setServeriplist(List<ServerIpLogin> serveriplist) {
        this.serveriplist = serveriplist;
    }

    public String getLast_login_info() {
        return last_login_info;
    }

    public void setLast_login_info(String last_login_info) {
        this.last_login_info = last_login_info;
    }

    public String getServerip_list_flag() {
        return serverip_list_flag;
    }

    public void setServerip_list_flag(String serverip_list_flag) {
        this.serverip_list_flag = serverip_list_flag;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCurrency_unit() {
        return currency_unit;
    }

    public void setCurrency_unit(String currencyUnit) {
        this.currency_unit = currencyUnit;
    }

    public List<ContactListEntity> getContact_list() {
        return contact_list;
    }

    public void setContact_list(List<ContactListEntity> contact_list) {
        this.contact_list = contact_list;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setRemain_voice(String remain_voice) {
        this.remain_voice = remain_voice;
    }

    public void setToken_num(String token_num) {
        this.token_num = token_num;
    }

    public void setUser_info(UserInfoEntity user_info) {
        this.user_info = user_info;
    }

    public String getUsername() {
        return username;
    }

    public String getRemain_voice() {
        return remain_voice;
    }

    public String getToken_num() {
        return token_num;
    }

    public UserInfoEntity getUser_info() {
        return user_info;
    }
}
