/*
 * Helpers for the downloaded apk: where it is stored, its MD5, and handing it to the system
 * installer. installApk and md5 catch and log their failures, and md5 reports a failure as null.
 */
package com.didichuxing.upgrade.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public final class FileUtils {

    public static final String TAG = "UpgradeSDK_File";

    private FileUtils() {
    }

    /**
     * 打开系统安装界面安装 apk
     */
    public static void installApk(Context context, String filePath) {
        // A null context, an empty path or a missing file ends the call with at most a log line.
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        File apk = new File(filePath);
        if (!apk.exists()) {
            UpLogger.info(TAG, "apk not exists: " + filePath);
            return;
        }
        try {
            // The authority must match a FileProvider declared by the app. Otherwise getUriForFile
            // throws, and the catch only logs it.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".upgrade.fileprovider", apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK lets a non-activity context start the installer, and the read grant lets
            // the installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            UpLogger.info(TAG, "installApk failed: " + e.getMessage());
        }
    }

    /**
     * @return 文件的 md5 (32 位小写), null on a read error
     */
    public static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            // Signum 1 keeps the value positive, and %032x restores the leading zeros the number
            // drops, e.g. a digest starting 0x0a yields "0a..." rather than "a...".
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            UpLogger.info(TAG, "md5 failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * @return 下载 apk 存放目录
     */
    public static File getApkDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal files directory is used instead.
        File dir = context.getExternalFilesDir("upgrade");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "upgrade");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
