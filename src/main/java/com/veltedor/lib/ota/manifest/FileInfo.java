package com.veltedor.lib.ota.manifest;

import com.b.a.a.b;

/**
 * Holds the bin and dat file names; either stays null unless assigned.
 */
public class FileInfo {
	@b(a = "bin_file")
	protected String binFile;
	@b(a = "dat_file")
	protected String datFile;

	public final String getBinFile() {
		return binFile;
	}

	public final String getDatFile() {
		return datFile;
	}
}
