/*
 * Streams each entry of a zip file into a target directory, creating folders as needed and
 * overwriting files of the same name. Each entry's resolved path is checked against the target's
 * canonical path before anything is written. The first entry that escapes the target aborts the
 * unpack with an IOException, and entries written before it stay on disk.
 */
package com.didi.hummerx.bundle.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacking zip files.
 */
public class ZipUtils {

    /** Unpacks the zip into dir. Entries that would land outside dir are refused. */
    public static void unzipFile(String zipPath, String dirPath) throws IOException {
        File dir = new File(dirPath);
        // The trailing separator stops a sibling such as /data/out2 from passing the prefix check
        // for /data/out.
        String root = dir.getCanonicalPath() + File.separator;
        try (InputStream in = new FileInputStream(zipPath); ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // zip.read stops at the end of the current entry, so this loop copies exactly
                    // one entry.
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
