package com.newland.mtype.module.common.manage;

/** One named part of a profile script and its text. */
public class ProfileItem {

    private final String name;
    private final String info;

    public ProfileItem(String name, String info) {
        this.name = name;
        this.info = info;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }
}
