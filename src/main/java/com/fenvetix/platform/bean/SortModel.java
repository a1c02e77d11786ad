package com.fenvetix.platform.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 通讯录中的联系人: 名字、拼音、排序字母、号码表, 以及头像、备注、常用标志
 */
public class SortModel implements Serializable {

    private String personId;
    private String head;
    private String name;
    private String remark;
    private int always;
    private String pinyin;
    private String searchKey;
    private List<PhoneDetailNum> phoneList;
    private String phone;
    private String avatar;
    private String sortLetters;
    private String subtitle;
    private int count;

    public final String getPersonId() {
        return personId;
    }

    public final void setPersonId(String personId) {
        this.personId = personId;
    }

    public final String getHead() {
        return head;
    }

    public final void setHead(String head) {
        this.head = head;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final int getAlways() {
        return always;
    }

    public final void setAlways(int always) {
        this.always = always;
    }

    public final String getPinyin() {
        return pinyin;
    }

    public final void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public final String getSearchKey() {
        return searchKey;
    }

    public final void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public final List<PhoneDetailNum> getPhoneList() {
        return phoneList;
    }

    public final void setPhoneList(List<PhoneDetailNum> phoneList) {
        this.phoneList = phoneList;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final String getSortLetters() {
        return sortLetters;
    }

    public final void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }
}
