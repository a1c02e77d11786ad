package com.fenvetix.host.examples;

import com.fenvetix.host.BusinessServer;
import com.google.gson.Gson;
import com.veltedor.lib.ota.manifest.FileInfo;
import com.veltedor.lib.ota.manifest.Manifest;
import com.veltedor.lib.ota.manifest.ManifestFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * com.veltedor.lib.ota.manifest: reads the manifest.json of a DFU package, the one the business
 * server stand-in offers as the watch's newer firmware, into ManifestFile with gson (the classes
 * name their JSON fields for it), and prints each part with the files it names and their sizes in
 * the package; the parts the package does not carry are null.
 */
final class OtaManifestExample {

    static void run() throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(BusinessServer.firmwareImage("1.3.0")))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                zip.transferTo(bytes);
                entries.put(entry.getName(), bytes.toByteArray());
            }
        }
        System.out.println("package entries: " + entries.keySet());
        Manifest manifest = new Gson().fromJson(new String(entries.get("manifest.json"), StandardCharsets.UTF_8),
                ManifestFile.class).getManifest();
        print("application", manifest.getApplication(), entries);
        print("bootloader", manifest.getBootloader(), entries);
        print("softdevice", manifest.getSoftdevice(), entries);
        print("softdevice_bootloader", manifest.getSoftdeviceBootloader(), entries);
        if (manifest.getSoftdeviceBootloader() != null) {
            System.out.println("  sizes: softdevice " + manifest.getSoftdeviceBootloader().getSdSize()
                    + ", bootloader " + manifest.getSoftdeviceBootloader().getBlSize());
        }
    }

    private static void print(String part, FileInfo info, Map<String, byte[]> entries) {
        if (info == null) {
            System.out.println(part + ": null (not in this package)");
            return;
        }
        System.out.println(part + ": image " + info.getBinFile() + " (" + size(entries, info.getBinFile())
                + " bytes), init packet " + info.getDatFile() + " (" + size(entries, info.getDatFile()) + " bytes)");
    }

    private static int size(Map<String, byte[]> entries, String name) {
        return entries.containsKey(name) ? entries.get(name).length : -1;
    }
}
