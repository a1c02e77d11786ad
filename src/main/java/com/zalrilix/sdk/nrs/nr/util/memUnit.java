/*
 * Holds a byte-array reference and a timestamp; the constructors store the array without copying
 * it.
 */
package com.zalrilix.sdk.nrs.nr.util;

public class memUnit {
	public byte[] data = null;
	public long timeStamp = 0;
	
	public memUnit() {
	}
	
	public memUnit (byte[] inData) {
		this.data = inData;
	}
	
	public memUnit (byte[] inData, long inTimeStamp) {
		this.data = inData;
		this.timeStamp = inTimeStamp;
	}
	
	
}
