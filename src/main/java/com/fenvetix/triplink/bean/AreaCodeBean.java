/*
 * Serializable record for one area code entry: code, numeric id, name and province. Each field is
 * reached through a final getter and setter with no checks, so strings stay null and id stays 0
 * until set.
 */
package com.fenvetix.triplink.bean;

import java.io.Serializable;

/**
 * 区号条目
 */
public class AreaCodeBean implements Serializable {

	/**
	 * 区域码
	 */
	private String code;
	/**
	 * 序号
	 */
	private int id;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 省份
	 */
	private String province;

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}
	
	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getProvince() {
		return province;
	}

	public final void setProvince(String province) {
		this.province = province;
	}
}
