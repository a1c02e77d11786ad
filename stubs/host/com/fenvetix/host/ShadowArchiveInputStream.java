package com.fenvetix.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

/**
 * STAND-IN (test scope): the app process's working directory "/" as Android gives it, for Nordic's
 * DFU library reading a DFU package: it names each ZIP entry by its path resolved against the
 * working directory, less the leading "/", which only gives the entry's own name when that
 * directory is "/" (a JVM's is the project's). Entries are resolved against "/" here, and one
 * reaching outside it is refused as the library refuses it.
 */
@Implements(className = "no.nordicsemi.android.dfu.internal.ArchiveInputStream", isInAndroidSdk = false)
public class ShadowArchiveInputStream {

    @Implementation
    protected String validateFilename(String filename, String intendedDir) throws IOException {
        String path = new File(new File("/", intendedDir), filename).getCanonicalPath();
        if (!path.startsWith(new File("/", intendedDir).getCanonicalPath())) {
            throw new IllegalStateException("File is outside extraction target directory.");
        }
        return path.substring(1);
    }
}
