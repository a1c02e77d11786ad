package com.fenvetix.platform.bean;

/**
 * 通讯录搜索结果: 联系人及匹配到的号码
 */
public class PhoneBookSearchResult {

    private String personId;
    private String name;
    private String phone;
    private String phoneId;
    private String sortKey;

    public final String getPersonId() {
        return personId;
    }

    public final void setPersonId(String personId) {
        this.personId = personId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getPhoneId() {
        return phoneId;
    }

    public final void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public final String getSortKey() {
        return sortKey;
    }

    public final void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
