/*
 * Builds zip archives for upload. packVideoZip writes a head photo and up to two video files into
 * a fixed rt_data.zip under the cache directory, then reports the outcome to an optional tracker
 * and to the callback. zipSingleFile and zipBytes each replace a given zip file with one entry,
 * read from a path or from a byte array, and delete it on failure. addFileEntry streams a file
 * into an already open zip stream in BUFFER_SIZE chunks and serves both videos in packVideoZip.
 * Every packVideoZip call overwrites the same file, so the path it returns should be consumed
 * before packing again.
 */
package com.didi.security.diface.utils;

import android.content.Context;
import android.text.TextUtils;

import com.didi.safety.onesdk.business.RealTimeUploadTracker;
import com.didi.security.diface.bioassay.DiFaceBusinessStrategy;
import com.didichuxing.dfbasesdk.video_capture.PathUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/*********************************************************************************************************************************************************************
 *
 *   提供一些静态方法，用于压缩打包的
 *
 ********************************************************************************************************************************************************************/
public class DataZipUtil {

    /**
     * Resolved relative to PathUtils.getCacheDir and created on demand by packVideoZip.
     */
    public static final String TEMP_DIR = "AccessSecurityTempDir/access_security_onesdk";
    public static final String ZIP_FILE_NAME = "rt_data.zip";
    /**
     * A 1 MiB read buffer, allocated anew for each entry; zipBytes uses its own 512-byte buffer
     * instead.
     */
    public static final int BUFFER_SIZE = 1024 * 1024;


    /**********************************************************************
     *
     *   方法 : 打包视频文件/图片文件到ZIP包内
     *
     *********************************************************************/
    public static void packVideoZip (Context context, byte[] headPhoto, String videoPath1, String videoPath2
            , DiFaceBusinessStrategy.PackVideoCallback packVideoCallback, RealTimeUploadTracker realTimeUploadTracker, boolean isResponseEncrypt) {
        File dir = new File(PathUtils.getCacheDir(context), TEMP_DIR);
        if (!dir.exists()) {
            // A failed mkdirs is only reported and execution continues; opening the output stream
            // then throws, and the catch block handles it.
            boolean success = dir.mkdirs();
            if (!success && realTimeUploadTracker != null) {
                realTimeUploadTracker.reportZipCreateFailure(isResponseEncrypt);
            }
        }

        // The name is fixed, so opening the stream truncates the archive left by any earlier call.
        File zipFile = new File(dir, ZIP_FILE_NAME);

        // Flags sent to the tracker; each becomes true only when its part was actually written.
        boolean headPhotoResult = false;
        boolean initVideoResult = false;
        boolean videoResult = false;

        try (FileOutputStream fos = new FileOutputStream(zipFile);
             ZipOutputStream zos = new ZipOutputStream(fos)) {
            // 1. 写入头像（从 byte[] 读取，无需落盘）
            if (headPhoto != null) {
                // A null photo adds no entry, so an archive can hold only the videos, or nothing
                // at all.
                ZipEntry headEntry = new ZipEntry("originalPic.png");
                zos.putNextEntry(headEntry);
                try (ByteArrayInputStream headIs = new ByteArrayInputStream(headPhoto)) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int bytesRead;
                    while ((bytesRead = headIs.read(buffer)) > 0) {
                        zos.write(buffer, 0, bytesRead);
                    }
                }
                zos.closeEntry();
                // An empty array still adds an empty entry, but it is reported as no photo.
                if (headPhoto.length > 0) {
                    headPhotoResult = true;
                }
            }

            // 2. 写入视频1（从文件路径读取，避免将大文件全部加载到内存）
            initVideoResult = addFileEntry(zos, videoPath1, "syncVideo1.mp4", realTimeUploadTracker, isResponseEncrypt);

            // 3. 写入视频2（从文件路径读取）
            videoResult = addFileEntry(zos, videoPath2, "syncVideo2.mp4", realTimeUploadTracker, isResponseEncrypt);

        } catch (Throwable e) {
            // Any failure aborts the whole pack, including the RuntimeException that addFileEntry
            // throws after starting an entry; the partly written zip stays on disk and
            // reportZipResult is not sent.
            e.printStackTrace();
            if (realTimeUploadTracker != null) {
                realTimeUploadTracker.reportZipWriteFailure(isResponseEncrypt, "ZIP写入失败");
            }

            try {
                // Callback exceptions, including a NullPointerException from a null callback, are
                // swallowed so nothing escapes from the failure path.
                packVideoCallback.onPackFailed(RealTimeUploadTracker.toDataZipException(e));
            } catch (Throwable t){
                // 忽略回调中的异常
            }
            // Returning here keeps a failed pack from also reaching the success callback.
            return;
        }

        // 压缩包关闭后再上报结果并回调
        if (realTimeUploadTracker != null) {
            // This runs only after try-with-resources has closed the stream, so the zip's central
            // directory is written before success is reported.
            realTimeUploadTracker.reportZipResult(isResponseEncrypt, headPhotoResult, initVideoResult, videoResult);
        }

        try {
            // Success is reported even when no entry was added; the tracker flags are the only
            // record of what the archive holds.
            packVideoCallback.onPackSuccess(zipFile.getPath());
        } catch (Throwable t){
            // 忽略回调中的异常
        }
    }

    /**********************************************************************
     *
     *   方法 : 打包单个文件到压缩包中
     *
     *********************************************************************/
    public static void zipSingleFile (String filePath, File zipFile, String fileName) {
        // An empty path or a missing file returns without creating or truncating zipFile.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        // Opening this stream truncates any existing zipFile before the source is read.
        try (FileOutputStream fos = new FileOutputStream(zipFile);
             ZipOutputStream zos = new ZipOutputStream(fos)) {

            try (FileInputStream fis = new FileInputStream(filePath)) {
                ZipEntry videoEntry = new ZipEntry(fileName);
                zos.putNextEntry(videoEntry);
                byte[] buffer = new byte[BUFFER_SIZE];
                int bytesRead;
                while ((bytesRead = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, bytesRead);
                }
                zos.closeEntry();
            } catch (IOException e) {
                e.printStackTrace();
                // Rethrown so that the outer catch deletes the half-written zipFile.
                throw e;
            }

        } catch (Throwable e) {
            e.printStackTrace();
            // The result of delete is ignored, so a file that cannot be removed stays in place
            // without notice.
            zipFile.delete();
        }
    }


    /**********************************************************************
     *
     *   方法 : 打包 byte[] 成为zip.
     *
     *********************************************************************/
    public static void zipBytes(byte[] bytes, File zipFile, String fileName) {
        // Replaces zipFile with one entry. A null array throws inside the try, is printed, and the
        // created file is removed.
        try (FileOutputStream fos = new FileOutputStream(zipFile);
             ZipOutputStream zos = new ZipOutputStream(fos)) {

            ZipEntry videoEntry = new ZipEntry(fileName);
            zos.putNextEntry(videoEntry);

            try (ByteArrayInputStream is = new ByteArrayInputStream(bytes)) {
                byte[] buffer = new byte[512];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) > 0) {
                    zos.write(buffer, 0, bytesRead);
                }
            }

            zos.closeEntry();

        } catch (Throwable e) {
            e.printStackTrace();
            zipFile.delete();
        }
    }

    /**
     * 将文件（从路径读取）写入 ZIP 条目，不将大文件全部加载到内存
     */
    public static boolean addFileEntry(ZipOutputStream zos, String filePath, String entryName
            , RealTimeUploadTracker realTimeUploadTracker, boolean isResponseEncrypt) {
        // Returns false with nothing written for an empty path or a missing file. It returns true
        // only after the entry is closed. The stream is left open for the caller. An IOException
        // after the entry is started is rethrown unchecked, and other throwables reach the caller.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        boolean entryStarted = false;
        // If opening the source fails, entryStarted is still false, so the method returns false
        // and the caller's stream stays usable for the next entry.
        try (FileInputStream fis = new FileInputStream(file)) {
            ZipEntry entry = new ZipEntry(entryName);
            zos.putNextEntry(entry);
            entryStarted = true;
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) > 0) {
                zos.write(buffer, 0, bytesRead);
            }
            zos.closeEntry();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            if (realTimeUploadTracker != null) {
                realTimeUploadTracker.reportZipWriteFailure(isResponseEncrypt, "ZIP条目写入失败,fileName=" + entryName);
            }
            if (entryStarted) {
                // A half-written entry cannot be skipped, so the error is escalated; in
                // packVideoZip the outer catch then abandons the whole archive.
                throw new RuntimeException(e);
            }
            return false;
        }
    }
}
