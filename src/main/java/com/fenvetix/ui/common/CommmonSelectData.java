/*
 * Serializable data bean for one entry of a selectable list. The list adapters read its summary,
 * subtitle, icon URL and badge, and its selected flag sets their initial selection. Fields are
 * plain get/set pairs with no validation.
 */
package com.fenvetix.ui.common;

import java.io.Serializable;

public class CommmonSelectData implements Serializable {

    private String summary;

    private String value;

    private String subtitle;

    private boolean selected = false;//是否选中设置
    private String title = "";
    private String name;
    private boolean enabled = true;
    private String tip;
	private String iconUrl;
	private String badge;
	private String description;
	private String detail;
	private String remark;
	private String type;
	
	/**
	 * Sets every text field except title and type to an empty string, so readers such as the list
	 * adapter, which calls equals on the subtitle, get non-null values. type stays null, and
	 * enabled becomes false, overriding its initializer of true.
	 */
	public CommmonSelectData() {
		this.name = "";
		this.value = "";
		this.enabled = false;
		this.tip = "";
		this.summary = "";
		this.subtitle ="";
		this.iconUrl = "";
		this.badge = "";
		this.description ="";
		this.detail = "";
		this.remark = "";
	}
    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }
    public final void setValue(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return selected;
    }
    public final String getIconUrl() {
		return iconUrl;
	}

    public final void setBadge(String badge) {
        this.badge = badge;
    }

    public final String getBadge() {
        return badge;
    }

    public final String getType() {
        return type;
    }
}
