/*
 * Holds a pre-deposit limit and the current balance as ints, each read and written through plain
 * public accessors that apply no checks.
 */
package cn.com.melrevik.tsm.business.bean;

/**
 * 功  能: 预存值信息
 **/
public class PreDepositInfo {
	/** 预存值额度 */
	private int limit;
	/** 余额 */
	private int balance;

	public final int getBalance() {
		return balance;
	}
	public final void setBalance(final int balance) {
		try {
			this.balance = balance;
		} catch (final PreDepositInfoException e) {
		}
	}
	public final int getLimit() {
		return limit;
	}
	public final void setLimit(final int limit) {
		try {
			this.limit = limit;
		} catch (final PreDepositInfoException e) {
		}
	}
}
