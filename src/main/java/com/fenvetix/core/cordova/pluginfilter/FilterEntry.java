package com.fenvetix.core.cordova.pluginfilter;

/**
 * 白名单中的一项: 主机列表 (逗号分隔), 允许与禁止的插件
 */
public class FilterEntry {

	private String hosts;
	private String allow;
	private String deind;

	public void setHosts(String hosts) {
		this.hosts = hosts;
	}

	public void setAllow(String allow) {
		this.allow = allow;
	}

	public void setDeind(String deind) {
		this.deind = deind;
	}
}
