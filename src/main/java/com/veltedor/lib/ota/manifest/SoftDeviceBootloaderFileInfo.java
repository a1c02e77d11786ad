package com.veltedor.lib.ota.manifest;

import com.google.gson.annotations.SerializedName;

/**
 * Both sizes stay 0 unless assigned, so zero cannot be told from absent.
 */
public class SoftDeviceBootloaderFileInfo extends FileInfo {
	@SerializedName("bl_size")
	protected int blSize;
	@SerializedName("sd_size")
	protected int sdSize;

	public final int getSdSize() {
		return sdSize;
	}

	public final int getBlSize() {
		return blSize;
	}
}
