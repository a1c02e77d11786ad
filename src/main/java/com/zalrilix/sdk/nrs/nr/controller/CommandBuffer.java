/*
 * Growable byte store that CommandManager fills with received bytes; the caller raises length
 * first, then grow makes data at least that large.
 */
package com.zalrilix.sdk.nrs.nr.controller;

class CommandBuffer {
	public int capacity = 1536; 
	public int length = 0;
	public byte[] data = new byte[1536];
	
	public final void grow() {
		if (length > capacity) {
			byte[] buffer = new byte[length];
			if (length != 0) {
				System.arraycopy(data, 0, buffer, 0, capacity);
				}
			data = null;
			data = buffer;
			capacity = length;
			}
	}
}
