/*
 * Holds one bill's id, type, amount, date and status as plain strings with getters and setters and
 * no other logic.
 */
package com.fenvetix.platform.bean;

/**
 * No field has a default, so each getter returns null until its setter has been called.
 */
public class CardBill {
	private String billId;
	private String billType;
	private String billAmount;
	private String billDate;
	private String billStatus;

	public final String getBillId() {
		return billId;
	}

	public final void setBillId(String billId) {
		this.billId = billId;
	}

	public final String getBillType() {
		return billType;
	}

	public final void setBillType(String billType) {
		this.billType = billType;
	}

	public final String getBillAmount() {
		return billAmount;
	}

	public final void setBillAmount(String billAmount) {
		this.billAmount = billAmount;
	}

	public final String getBillDate() {
		return billDate;
	}

	public final void setBillDate(String billDate) {
		this.billDate = billDate;
	}

	public final String getBillStatus() {
		return billStatus;
	}

	public final void setBillStatus(String billStatus) {
		this.billStatus = billStatus;
	}
}
