/*
 * Mutable holder for card account fields, set one by one through its setters; no value is
 * validated and byte arrays are stored as passed, without copying.
 */
package com.chinamobile.bluetoothapi.icapdu;

import java.math.BigDecimal;

public class AccountInfo {
	private String cardNumber;
	private String ownerName;
	private String idNumber;
	private String phoneNo;
	private String email;
	/**
	 * BigDecimal keeps decimal amounts at their exact scale; this stays null until setBalance is
	 * called.
	 */
	private BigDecimal balance;
	/**
	 * Held by reference, so later changes to the caller's array show through here.
	 */
	private byte[] randomData;
	private byte[] fciData;

	public final String getCardNumber() {
		return this.cardNumber;
	}

	public final void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public final void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	public final void setFciData(byte[] fciData) {
		this.fciData = fciData;
	}

	public final BigDecimal getBalance() {
		return this.balance;
	}

	public final void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public final void setRandomData(byte[] randomData) {
		this.randomData = randomData;
	}

	public final String getOwnerName() {
		return this.ownerName;
	}

	public final void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public final String getPhoneNo() {
		return this.phoneNo;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
}
