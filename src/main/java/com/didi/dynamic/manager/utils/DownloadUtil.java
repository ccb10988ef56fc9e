/*
 * Helpers for module files: a host version key, an HTTP download to a file with percent progress,
 * and an MD5 hex digest of a file.
 */
package com.didi.dynamic.manager.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 模块下载工具
 */
public final class DownloadUtil {

    private static final String TAG = "DownloadUtil";

    private DownloadUtil() {
    }

    /**
     * Modules are bound to the host build: the key is the host's version name and version code,
     * so a module downloaded for one host version is not used by another.
     */
    public static String getHostKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Example: version name "3.4.0" and code 340 give "3.4.0_340"; any failure to read the
            // package gives "unknown".
            return info.versionName + "_" + info.getLongVersionCode();
        } catch (Exception e) {
            Log.w(TAG, "getHostKey", e);
            return "unknown";
        }
    }

    /**
     * 下载 url 到 file, 进度(0-100)回调给 listener
     *
     * @return 是否下载成功
     */
    public static boolean download(String url, File file, ProgressListener listener) {
        HttpURLConnection conn = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // Missing parent directories are created first so FileOutputStream can open the
                // target.
                parent.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status but 200, for example 206 or 404, is a failure and nothing is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "download " + url + " http " + conn.getResponseCode());
                return false;
            }
            // getContentLengthLong is -1 when the server sends no length, and progress is then not
            // reported at all.
            long total = conn.getContentLengthLong();
            long count = 0;
            int last = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    count += n;
                    if (listener != null && total > 0) {
                        // Example: 20000 bytes read in 8192-byte blocks report 40, 81, then 100;
                        // the check against last sends each percent at most once. count is a long,
                        // so count*100 doesn't overflow on large files.
                        int progress = (int) (count * 100 / total);
                        if (progress != last) {
                            last = progress;
                            listener.onProgress(progress);
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Log.w(TAG, "download " + url, e);
            // On any error the partially written file is deleted before false is returned.
            file.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * @return 文件 md5, null on a read error
     */
    public static String md5(File file) {
        try (InputStream in = new java.io.FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            // %032x pads with leading zeros; a digest starting with a zero byte would otherwise
            // give fewer than 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return null;
        }
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }
}
