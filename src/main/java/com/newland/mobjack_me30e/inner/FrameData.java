/*
 * Holds one decoded frame's label, numeric code and raw bytes. getHex renders the bytes as
 * uppercase hex, two digits per byte: {0x0A, -1} gives "0AFF", and null data gives an empty
 * string.
 */
package com.newland.mobjack_me30e.inner;

final class FrameData {
	private String label;
	private int code;
	private byte[] data;

	public final int getCode() {
		return code;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setData(byte[] data) {
		this.data = data;
	}

	public final String getLabel() {
		return label;
	}

	public final String getHex() {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; (data != null) && (i < data.length); i++) {
			sb.append(String.format("%02X", Byte.valueOf(data[i])));
		}

		return sb.toString();
	}
}
