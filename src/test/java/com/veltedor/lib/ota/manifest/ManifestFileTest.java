package com.veltedor.lib.ota.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

/** A DFU package's manifest.json read as Nordic's packages name their fields. */
public class ManifestFileTest {

	@Test
	public void partsAndSizesAreRead() {
		Manifest manifest = new Gson().fromJson("{\"manifest\":{\"application\":{\"bin_file\":\"app.bin\",\"dat_file\":\"app.dat\"},"
				+ "\"softdevice_bootloader\":{\"bin_file\":\"sd_bl.bin\",\"dat_file\":\"sd_bl.dat\",\"sd_size\":110000,\"bl_size\":20000}}}",
				ManifestFile.class).getManifest();
		assertEquals("app.bin", manifest.getApplication().getBinFile());
		assertEquals("app.dat", manifest.getApplication().getDatFile());
		assertEquals("sd_bl.bin", manifest.getSoftdeviceBootloader().getBinFile());
		assertEquals(110000, manifest.getSoftdeviceBootloader().getSdSize());
		assertEquals(20000, manifest.getSoftdeviceBootloader().getBlSize());
		assertNull(manifest.getBootloader());
	}
}
