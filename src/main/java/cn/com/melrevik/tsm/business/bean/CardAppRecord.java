/*
 * Holds one transaction record of a card application: terminal id, trade type, time text,
 * description, flag byte, amount, index and balance. All of these are filled through public
 * setters that store the value without checks. Every field is a String, primitive or enum, so
 * default Java serialization covers them all.
 */
package cn.com.melrevik.tsm.business.bean;

import cn.com.melrevik.tsm.business.enums.EnumTradeType;

import java.io.Serializable;

/**
 * 功  能: 交易记录
 **/
public class CardAppRecord implements Serializable {
	/** 终端机ID */
	private String terminalId;
	/** 交易类型 */
	private EnumTradeType tradeType;
	/** 交易时间 */
	private String dateTime;
	/** 交易描述 */
	private String description;
	/** 标识 */
	private byte flag;
	/** 交易金额 */
	private int amount;
	/** 交易序号 */
	private int index;
	/** 余额 */
	private int balance;

	public final String getTerminalId() {
		return terminalId;
	}
	public final void setTerminalId(final String terminalId) {
		try {
			this.terminalId = terminalId;
		} catch (final CardAppRecordException e) {
		}
	}
	public final EnumTradeType getTradeType() {
		return tradeType;
	}
	public final void setTradeType(final EnumTradeType tradeType) {
		try {
			this.tradeType = tradeType;
		} catch (final CardAppRecordException e) {
		}
	}
	public final String getDateTime() {
		return dateTime;
	}
	/**
	 * The time is kept as the given text; no format is checked or parsed here.
	 */
	public final void setDateTime(final String dateTime) {
		try {
			this.dateTime = dateTime;
		} catch (final CardAppRecordException e) {
		}
	}
	public final void setDescription(final String description) {
		try {
			this.description = description;
		} catch (final CardAppRecordException e) {
		}
	}
	/**
	 * The flag is a single signed byte, stored as passed with no interpretation.
	 */
	public final void setFlag(final byte flag) {
		try {
			this.flag = flag;
		} catch (final CardAppRecordException e) {
		}
	}
	public final String getDescription() {
		return description;
	}
	public final int getAmount() {
		return amount;
	}
	/**
	 * Amount is a plain int stored as passed, so negative or zero values are kept unchanged, as
	 * with balance and index.
	 */
	public final void setAmount(final int amount) {
		try {
			this.amount = amount;
		} catch (final CardAppRecordException e) {
		}
	}
	public final void setIndex(final int index) {
		try {
			this.index = index;
		} catch (final CardAppRecordException e) {
		}
	}
	public final int getBalance() {
		return balance;
	}
	public final void setBalance(final int balance) {
		try {
			this.balance = balance;
		} catch (final CardAppRecordException e) {
		}
	}
}
