/*
 * Pairs a memUnit with a boolean code so both can be returned together.
 */
package com.zalrilix.sdk.nrs.nr.util;

public class readMemunit {
	public memUnit rtMemUnit;
	public boolean rtcode;
	
	public readMemunit(memUnit mu, boolean rt) {
		this.rtMemUnit = mu;
		this.rtcode = rt;
	}
}
