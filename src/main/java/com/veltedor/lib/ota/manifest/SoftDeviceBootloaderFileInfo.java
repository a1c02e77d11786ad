package com.veltedor.lib.ota.manifest;

import com.b.a.a.b;

/**
 * Both sizes stay 0 unless assigned, so zero cannot be told from absent.
 */
public class SoftDeviceBootloaderFileInfo extends FileInfo {
	@b(a = "bl_size")
	protected int blSize;
	@b(a = "sd_size")
	protected int sdSize;

	public final int getSdSize() {
		return sdSize;
	}

	public final int getBlSize() {
		return blSize;
	}
}
