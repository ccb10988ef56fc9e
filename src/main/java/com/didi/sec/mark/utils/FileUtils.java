/*
 * Unpacks zipped Android assets into single files in a private app directory and keeps them in
 * step with expected MD5 digests. When an output file is missing or hashes differently,
 * releaseAssets calls copyAndUnzipAsset. That method copies the zip out of the assets and writes
 * every entry's bytes one after another into the output file. It then deletes the zip copy.
 * Unpacking is serialised on the class.
 */
package com.didi.sec.mark.utils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * tmpModelDirVal names the output file and assetDir the zip asset, both inside dir. Copy
     * errors are only logged, so the ZipFile is then opened on whatever was written and throws if
     * that is not a readable zip.
     */
    public static synchronized void copyAndUnzipAsset(Context context, File dir, String tmpModelDirVal,
                                                      String assetDir) throws Exception {
        File modelFile = new File(dir, assetDir);
        if (!modelFile.exists()) {
            modelFile.createNewFile();
        }

        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(assetDir);
            out = new FileOutputStream(modelFile);
            IOUtils.copy(in, out);
        } catch (Exception e) {
            CPLog.log("copy from assets error, msg=" + e.getMessage());
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
        //解压
        ZipFile zipFile = new ZipFile(modelFile);
        FileOutputStream modelFinalOutStream = null;
        InputStream modelInStream = null;
        try {
            File modelFinalFile = new File(dir, tmpModelDirVal);
            if (!modelFinalFile.exists()) {
                modelFinalFile.createNewFile();
            }

            // Opened once, outside the entry loop, so entries are concatenated in zip order into
            // one file rather than extracted separately. Any existing output is truncated first.
            modelFinalOutStream = new FileOutputStream(modelFinalFile);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                modelInStream = zipFile.getInputStream(zipEntry);
                IOUtils.copy(modelInStream, modelFinalOutStream);
                IOUtils.closeQuietly(modelInStream);
            }
        } finally {
            IOUtils.closeQuietly(modelInStream);
            IOUtils.closeQuietly(modelFinalOutStream);
            closeQuietly(zipFile);
        }

        // Only the unpacked file remains, and that is the file releaseAssets hashes. If unzipping
        // throws, the exception leaves the method before this delete runs.
        if (modelFile.exists()) {
            modelFile.delete();
        }

    }

    public static String md5(File file) {
        if (file != null && file.isFile()) {
            FileInputStream in = null;
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    md5.update(buffer, 0, length);
                }
                byte[] digest = md5.digest();
                return toHexString(digest);
            } catch (Exception e) {
                CPLog.log(e.getMessage());
            } finally {
                closeQuietly(in);
            }
        }
        return "";
    }

    public static boolean isOutdated(File file, String md5) {
        return !file.exists() || !md5.equals(md5(file));
    }

    /**
     * assets holds the output names checked by hash, and zips holds the asset to unpack for each.
     * All three arrays are read by the same index. One exception ends the loop, so later assets
     * wait for the next call.
     */
    public static void releaseAssets(Context context, String storage, String[] assets, String[] zips, String[] md5s) {
        File dir = context.getDir(storage, Context.MODE_PRIVATE);
        try {
            for (int index = 0; index < assets.length; index++) {
                String name = assets[index];
                String zipName = zips[index];
                File modelFile = new File(dir, name);
                if (isOutdated(modelFile, md5s[index])) {
                    System.out.println("start release " + name + " to " + dir);
                    copyAndUnzipAsset(context, dir, name, zipName);
                    System.out.println("release " + name + " done.");
                }
            }
        } catch (Exception e) {
            CPLog.log(e.getMessage());
        }
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            // The 0xff mask maps a negative byte such as -1 to 255, which prints as ff.
            result.append(String.format("%02x", b & 0xff));
        }
        return result.toString();
    }

}
