/*
 * Downloads an image from a URL into the app's cache directory and reports the local path through
 * a callback. The file name is the MD5 hex of the URL plus ".jpg", so the same URL always maps to
 * the same cache file. download checks getImageCacheDir for that file first. On a miss, an
 * AsyncTask streams the URL into a temporary file in the same directory and renames it onto the
 * final name. It then passes the path, or null on failure, to onPostExecute, which chooses
 * onSuccess or onFail.
 */
package com.didi.onekeyshare.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 下载图片
 */
public class DownloadImageUtil {

    /**
     * 下载图片的回调
     */
    public interface DownLoadImageCallback {
        /**
         * 下载成功
         *
         * @param url 下载图片的url
         * @param localPath 本地保存路径
         */
        void onSuccess(String url, String localPath);

        /**
         * 下载失败
         */
        void onFail();
    }

    /**
     * 下载图片
     *
     * @param context   上下文
     * @param url       图片地址
     * @param callback  下载图片的回调
     */
    public static void download(final Context context, final String url, final DownLoadImageCallback callback) {
        // The cache key is the 32-character hex MD5 of the URL, so the file becomes "<32 hex
        // chars>.jpg" inside the cache directory.
        String imageName = md5(url);
        final File file = new File(getImageCacheDir(context), imageName + ".jpg");
        // 仅在有回调时直接使用已缓存的文件，否则重新下载
        if (file.exists() && callback != null) {
            // A cache hit reports synchronously on the calling thread, with no background work.
            callback.onSuccess(url, file.getAbsolutePath());
            return;
        }

        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... strings) {
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                File tmp = null;
                try {
                    // The temp file is created next to the target so renameTo stays within one
                    // directory; the final name only appears once every byte is written, so a
                    // partial download is never picked up as a cache hit.
                    tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
                    URL urlObj = new URL(strings[0]);
                    inputStream = urlObj.openStream();
                    outputStream = new FileOutputStream(tmp);
                    // The copy buffer holds 200 * 1024 = 204800 bytes per read.
                    byte[] array = new byte[200 * 1024];
                    int len;
                    while ((len = inputStream.read(array)) != -1) {
                        outputStream.write(array, 0, len);
                    }
                    // The stream is closed before the rename so all data is flushed to the temp
                    // file; the second close in finally has no further effect.
                    outputStream.close();
                    // renameTo reports failure by returning false, so it is turned into an
                    // exception to reach the catch block, which deletes the temp file.
                    if (!tmp.renameTo(file)) {
                        throw new IOException("rename failed: " + tmp.getAbsolutePath());
                    }
                    return file.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                    // 删除未下载完整的文件，避免下次被当作缓存使用
                    if (tmp != null) {
                        tmp.delete();
                    }
                    // A null path makes onPostExecute call onFail.
                    return null;
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPostExecute(String path) {
                if (callback != null) {
                    // isEmpty treats both null and "" as failure.
                    if (!TextUtils.isEmpty(path)) {
                        callback.onSuccess(url, path);
                    } else {
                        callback.onFail();
                    }
                }
            }
        }.execute(url);
    }

    /**
     * 获取图片缓存目录
     *
     * @param context 上下文
     * @return 缓存目录
     */
    public static File getImageCacheDir(Context context) {
        File cacheDir = null;
        // External cache is tried when storage is mounted or not removable; getExternalCacheDir
        // can still return null, which falls through to internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getApplicationContext().getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getApplicationContext().getCacheDir();
        }
        // The directory must exist before File.createTempFile can create files in it.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * 计算给定字符串的md5摘要
     *
     * @param key 原始字符串
     * @return 十六进制的md5字符串，失败时为null
     */
    public static String md5(String key) {
        String cacheKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes("UTF-8"));
            final byte[] digestBytes = digest.digest();
            final StringBuilder sb = new StringBuilder(digestBytes.length * 2);
            for (byte b : digestBytes) {
                // Masking turns the signed byte into 0..255, e.g. byte -1 becomes 255, written as
                // "ff".
                int v = b & 0xFF;
                // Values below 16 give a single hex digit, e.g. 10 gives "a", so a "0" is
                // prepended to make "0a"; this keeps 16 digest bytes at exactly 32 characters.
                if (v < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            cacheKey = sb.toString();
        } catch (Exception e) {
            cacheKey = null;
        }
        return cacheKey;
    }
}
