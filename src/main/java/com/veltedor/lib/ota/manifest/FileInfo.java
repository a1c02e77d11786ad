package com.veltedor.lib.ota.manifest;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the bin and dat file names; either stays null unless assigned.
 */
public class FileInfo {
	@SerializedName("bin_file")
	protected String binFile;
	@SerializedName("dat_file")
	protected String datFile;

	public final String getBinFile() {
		return binFile;
	}

	public final String getDatFile() {
		return datFile;
	}
}
