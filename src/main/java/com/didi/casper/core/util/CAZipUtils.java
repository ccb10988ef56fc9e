/*
 * Extracts the entries of a zip archive into the folder mPath, then deletes the archive whether or
 * not extraction succeeded. Before any write, unzip checks each entry's name and skips, with a
 * report to the analytics handler, entries whose name is empty, contains "../", or whose canonical
 * path isInsideFolder says lies outside the folder. The first exception ends extraction of the
 * remaining entries and is reported, and files already written stay in place.
 */
package com.didi.casper.core.util;

import android.text.TextUtils;

import com.didi.casper.core.base.protocol.CACasperAnalyticsHandlerProtocolKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 压缩相关工具类
 *
 */
public final class CAZipUtils {
    /**
     * Both sides are made canonical, so "." and ".." segments and symbolic links are resolved
     * before comparing. The prefix always ends in a separator, so for base "/data/out" the path
     * "/data/out2/a" fails the startsWith test because it does not start with "/data/out/".
     */
    private static boolean isInsideFolder(File target, String basePath) throws IOException {
        String base = new File(basePath + File.separator).getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    public static void unzip(File file, String mPath) {
        ZipInputStream stream = null;
        try {
            stream = new ZipInputStream(new FileInputStream(file));
            ZipEntry zipEntry = null;

            while ((zipEntry = stream.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                if (TextUtils.isEmpty(fileName)) {
                    CACasperAnalyticsHandlerProtocolKt.reportThrowable(new Exception("CAZipUtils::unZip::fileName 为空"));
                    continue;
                }
                // A quick textual rejection; the canonical-path check below is what tests the
                // entry's real location.
                if (fileName.contains("../")) {
                    CACasperAnalyticsHandlerProtocolKt.reportThrowable(new Exception("CAZipUtils::unZip::存在安全漏洞风险"));
                    continue;
                }

                File file1 = new File(mPath + File.separator + fileName);
                if (!isInsideFolder(file1, mPath)) {
                    CACasperAnalyticsHandlerProtocolKt.reportThrowable(new Exception("CAZipUtils::unZip::存在安全漏洞风险"));
                    continue;
                }
                // Entries may come without their own directory entries, so the parent chain is
                // created before the file or folder itself.
                if (!file1.getParentFile().exists()) {
                    file1.getParentFile().mkdirs();
                }
                // A directory entry has no content to copy, and mkdir only has to make the last
                // level because the parents exist by now.
                if (zipEntry.isDirectory()) {
                    //文件夹不存在才进行创建
                    if (!file1.exists()) {
                        file1.mkdir();
                    }
                    continue;
                } else {
                    if (!file1.exists()) {
                        file1.createNewFile();
                    }

                    // Opening the stream truncates an existing file, so extracting again
                    // overwrites the earlier content.
                    FileOutputStream stream1 = new FileOutputStream(file1);
                    try {
                        int len = 1024;
                        byte[] bts = new byte[len];

                        // For the current entry, read returns -1 once that entry ends, so this
                        // loop copies just this entry in chunks of up to 1024 bytes. len is reused
                        // to hold each chunk's byte count.
                        while ((len=stream.read(bts)) > 0) {
                            stream1.write(bts, 0, len);
                        }

                        stream1.flush();
                    } finally {
                        stream1.close();
                    }
                }
            }
        } catch (Exception e) {
            CACasperAnalyticsHandlerProtocolKt.reportThrowable(e);
            e.printStackTrace();
        } finally {
            // The archive is removed on success and on failure alike, so a caller cannot retry
            // from the same file.
            if (file.exists()) {
                file.delete();
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
