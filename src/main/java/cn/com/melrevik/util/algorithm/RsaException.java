package cn.com.melrevik.util.algorithm;

public class RsaException extends RuntimeException {

	/**
	 * constructor of RsaException <br/>
	 * {@link RsaException}
	 */
	public RsaException() {
		super();
	}

}
