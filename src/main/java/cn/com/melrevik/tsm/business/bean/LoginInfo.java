/*
 * Holds login type, flags and timeout as ints. The fields have no access modifier, so classes in
 * the same package can read and write them directly.
 */
package cn.com.melrevik.tsm.business.bean;

/**
 * 功  能: 登录信息
 **/
public class LoginInfo {
	int type;
	int flags;
	int timeout;

	public final int getType() {
		return type;
	}
	public final void setType(final int type) {
		try {
			this.type = type;
		} catch (final LoginInfoException e) {
		}
	}
	public final void setFlags(final int flags) {
		try {
			this.flags = flags;
		} catch (final LoginInfoException e) {
		}
	}
	public final void setTimeout(final int timeout) {
		try {
			this.timeout = timeout;
		} catch (final LoginInfoException e) {
		}
	}
}
