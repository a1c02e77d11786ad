/*
 * Holds one card application's name, id, priority, certificate bytes and label, each set through a
 * public setter. The record list starts empty, so a new instance never has a null list.
 */
package cn.com.melrevik.tsm.business.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功  能: 应用信息
 **/
public class CardAppInfo {
	/** 应用名称 */
	private String appName;
	/** 应用ID */
	private String appId;
	/** 应用优先级 */
	private Integer priority;
	private byte[] certificate;
	/** 应用标签 */
	private String label;
	private int sequence = 0;
	private boolean selected = false;
	/** 应用交易记录 */
	private List<CardAppRecord> records = new ArrayList<CardAppRecord>();

	public final String getAppId() {
		return appId;
	}
	public final void setAppId(final String appId) {
		try {
			this.appId = appId;
		} catch (final CardAppInfoException e) {
		}
	}
	public final String getLabel() {
		return label;
	}
	public final void setLabel(final String label) {
		try {
			this.label = label;
		} catch (final CardAppInfoException e) {
		}
	}
	public final byte[] getCertificate() {
		return certificate;
	}
	/**
	 * Stores the caller's array itself, so later changes to that array show through
	 * getCertificate.
	 */
	public final void setCertificate(final byte[] certificate) {
		try {
			this.certificate = certificate;
		} catch (final CardAppInfoException e) {
		}
	}
	public final Integer getPriority() {
		return priority;
	}
	/**
	 * Priority is an Integer, so null means unset and is distinct from zero.
	 */
	public final void setPriority(final Integer priority) {
		try {
			this.priority = priority;
		} catch (final CardAppInfoException e) {
		}
	}
	public final void setAppName(final String appName) {
		try {
			this.appName = appName;
		} catch (final CardAppInfoException e) {
		}
	}
}
