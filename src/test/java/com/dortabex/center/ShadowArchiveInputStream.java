package com.dortabex.center;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

/**
 * The host's part for the Nordic DFU library's firmware ZIP reader: it names each ZIP entry by its
 * canonical path below the working directory, which is "/" in an Android app's process but the
 * project folder in this JVM. Entry names are checked and given as they are on the phone.
 */
@Implements(className = "no.nordicsemi.android.dfu.internal.ArchiveInputStream", isInAndroidSdk = false)
public class ShadowArchiveInputStream {

    @Implementation
    protected String validateFilename(String filename, String intendedDir) throws IOException {
        String path = new File("/", filename).getCanonicalPath();
        if (!path.startsWith("/") || path.length() < 2) {
            throw new IllegalStateException("File is outside extraction target directory.");
        }
        return path.substring(1);
    }
}
