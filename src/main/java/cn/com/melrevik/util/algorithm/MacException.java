/*
 * Unchecked exception without a message; MAC's static logger setup catches it.
 */
package cn.com.melrevik.util.algorithm;

public class MacException extends RuntimeException {

	public MacException() {
		super();
	}

}
