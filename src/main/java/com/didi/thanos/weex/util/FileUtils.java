/*
 * Byte-level file helpers for bundle storage: reading streams and files whole, writing UTF-8 text,
 * recursive delete and copy, and zip extraction into a directory. deleteDirectory and
 * cleanDirectory recurse into each other, and unzip checks each entry's resolved path before
 * writing it.
 */
package com.didi.thanos.weex.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件读写、复制、删除与解压
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isFileExists(String path) {
        // Null or empty paths count as missing.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readStreamAsBytes(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // Closed in finally, so the stream is released on a read error too; the caller hands
            // the stream over and must not reuse it.
            inputStream.close();
        }
    }

    public static byte[] readAsBytes(File file) throws IOException {
        return readStreamAsBytes(new FileInputStream(file));
    }

    public static String readFile(File file) throws IOException {
        return new String(readAsBytes(file), StandardCharsets.UTF_8);
    }

    public static void write(String content, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the parent still can't be made, opening the stream below throws.
            parent.mkdirs();
        }
        // An existing file is truncated and rewritten, not appended to.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Deletes the directory and everything in it. A missing directory is not an error.
     */
    public static void deleteDirectory(File dir) throws IOException {
        if (dir == null || !dir.exists()) {
            return;
        }
        cleanDirectory(dir);
        // Runs only after cleanDirectory has emptied it, since File.delete fails on a non-empty
        // directory.
        if (!dir.delete()) {
            throw new IOException("cannot delete " + dir);
        }
    }

    /**
     * Deletes everything inside the directory and keeps the directory itself.
     */
    public static void cleanDirectory(File dir) throws IOException {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a directory or can't be listed, and then nothing is
        // deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Stops at the first file that can't be deleted; files removed before it stay
                // removed.
                deleteDirectory(file);
            } else if (!file.delete()) {
                throw new IOException("cannot delete " + file);
            }
        }
    }

    /**
     * Copies the contents of srcDir into destDir, replacing files of the same name.
     */
    public static void copyFiles(File srcDir, File destDir) throws IOException {
        if (!destDir.exists() && !destDir.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        File[] files = srcDir.listFiles();
        if (files == null) {
            return;
        }
        // Files in destDir with no counterpart in srcDir are left in place, so this merges rather
        // than mirrors.
        for (File file : files) {
            File target = new File(destDir, file.getName());
            if (file.isDirectory()) {
                copyFiles(file, target);
            } else {
                try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
    }

    /**
     * Unpacks the zip into destDir. Entries that would land outside destDir are refused.
     *
     * @return true when every entry was written
     */
    public static boolean unzip(File zipFile, File destDir) throws IOException {
        if (zipFile == null || !zipFile.isFile()) {
            return false;
        }
        if (!destDir.exists() && !destDir.mkdirs()) {
            return false;
        }
        // The trailing separator keeps a sibling with a longer name from passing the prefix test.
        // With destDir /data/m, an entry ../mx/a resolves to /data/mx/a, which starts with /data/m
        // but not with /data/m/.
        String basePath = destDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[4096];
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(basePath)) {
                    // A refused entry ends the whole unzip with false; entries written before it
                    // stay on disk.
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    int len;
                    // zis.read returns -1 at the end of the current entry, not of the zip, so each
                    // file gets only its own entry's bytes.
                    while ((len = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
        return true;
    }
}
