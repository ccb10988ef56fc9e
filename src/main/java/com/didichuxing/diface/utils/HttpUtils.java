package com.didichuxing.diface.utils;

import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.diface.utils.http.BaseResult;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Urls of the face gateway and the hand-over of its answers to AbsHttpCallback. The gateway's base
 * url is the setting {@value #BASE_URL_PROPERTY} (default {@value #DEFAULT_BASE_URL}).
 */
public class HttpUtils {
    public static final String BASE_URL_PROPERTY = "diface.base.url";
    public static final String DEFAULT_BASE_URL = "https://security.example/sec/risk-gateway/common/";

    public static String getBaseUrl() {
        String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return base.endsWith("/") ? base : base + "/";
    }

    /** The server root of the gateway: its base url without the gateway path. */
    public static String getHost() {
        String base = getBaseUrl();
        String gatewayPath = "sec/risk-gateway/common/";
        return base.endsWith(gatewayPath) ? base.substring(0, base.length() - gatewayPath.length()) : base;
    }

    /** The url of a gateway service, e.g. "dd_face_guide2". */
    public static String buildUrl(String path) {
        return getBaseUrl() + path;
    }

    /** The url the log reports of a channel go to. */
    public static String getReportUrl(String key) {
        return buildUrl(key);
    }

    /** An answer reaches onSuccess only when it arrived with apiCode 200; else onFailed(apiCode, apiMsg). */
    public static <T> void dispatchSuccess(AbsHttpCallback<T> callback, T response) {
        if (callback == null) {
            return;
        }
        if (response == null) {
            callback.onFailed(-1, "empty response");
        } else if (response instanceof BaseResult && ((BaseResult) response).apiCode != BaseResult.API_SUCCESS) {
            callback.onFailed(((BaseResult) response).apiCode, ((BaseResult) response).apiMsg);
        } else {
            callback.onSuccess(response);
        }
    }

    public static <T> void dispatchFailure(AbsHttpCallback<T> callback, IOException e) {
        if (callback != null) {
            callback.onFailed(-1, e != null ? e.getMessage() : "");
        }
    }

    /** Told on the main thread whether a download and unzip worked. */
    public interface IDownloadUnzipListener {
        void onFinish(boolean ret);
    }

    /**
     * Downloads url into zipFile and unpacks it into zipFile's folder, off the main thread; the
     * listener hears on the main thread whether both worked.
     */
    public static void downloadAndUnzip(Context context, final String url, final File zipFile,
                                        final IDownloadUnzipListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(url, zipFile) && unzip(zipFile, zipFile.getParentFile());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinish(ok);
                        }
                    }
                });
            }
        }, "diface-model-download").start();
    }

    private static boolean download(String url, File to) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(to)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static boolean unzip(File zip, File dir) {
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                String root = dir.getCanonicalPath();
                String target = out.getCanonicalPath();
                if (!target.equals(root) && !target.startsWith(root + File.separator)) {
                    throw new IOException("zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
