package com.veltedor.lib.ota.manifest;

import com.google.gson.annotations.SerializedName;

/**
 * Each part is optional; any getter may return null when that part was never set.
 */
public class Manifest {
	protected FileInfo application;
	protected FileInfo bootloader;
	protected FileInfo softdevice;
	@SerializedName("softdevice_bootloader")
	protected SoftDeviceBootloaderFileInfo softdeviceBootloader;

	public final FileInfo getApplication() {
		return application;
	}

	public final FileInfo getBootloader() {
		return bootloader;
	}

	public final FileInfo getSoftdevice() {
		return softdevice;
	}

	public final SoftDeviceBootloaderFileInfo getSoftdeviceBootloader() {
		return softdeviceBootloader;
	}
}
