package com.veltedor.lib.ota.manifest;

/**
 * Wraps one Manifest; getManifest returns null until the field is set.
 */
public class ManifestFile {
	protected Manifest manifest;

	public final Manifest getManifest() {
		return manifest;
	}
}
