/*
 * Keeps one algorithm model type current on local storage. run executes on a worker thread and
 * posts the config request to url, retrying once at fallbackUrl. From the reply's version and
 * download link it either keeps the cached model, or downloads the zip, unpacks it into a
 * temporary folder and swaps that in for the model folder. Outcomes reach the callback on the main
 * handler as an onError report followed by onSuccess or onFail; low storage calls only
 * onStorageInsufficient. params supplies the request fields and the local version that the
 * server's version is compared to.
 */
package com.didichuxing.dfbasesdk.algomodel;

import android.content.Context;
import android.os.StatFs;

import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.SPHelper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One algorithm-model task: asks the slimming-config server which model version of its type is
 * current, downloads and unzips it into {@link AlgoModelTaskManager#getModelDir} when the local one differs,
 * and reports the outcome through {@link Callback}.
 */
public class AlgoModelTaskImpl {

    /** Error codes passed to {@link Callback#onError}. */
    public static final int CODE_CONFIG_REQUIRED = 10;
    public static final int CODE_CONFIG_FAILED = 13;
    public static final int CODE_DOWNLOAD_FAILED = 22;
    public static final int CODE_UNZIP_FAILED = 50;
    /**
     * CODE_DONE is also delivered through onError, for both the cached and the downloaded case,
     * right before onSuccess.
     */
    public static final int CODE_DONE = 100;

    /** Free space below which the task reports low memory instead of downloading. */
    private static final long MIN_FREE_BYTES = 50L * 1024 * 1024;
    /**
     * Content type of the JSON body that requestConfig posts.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Request fields of the config call; modelVersion is also what the server's version is
     * compared to when deciding whether to reuse the local model.
     */
    public static class Params {
        public int modelType;
        /** Local model version. */
        public String modelVersion;
        public String[] modelFileNames;
        public String sdkVersion;
        public int businessId;
    }

    /**
     * run invokes every method here through the main handler; onError and onStorageInsufficient
     * have empty defaults, so an implementation may supply only onFail and onSuccess.
     */
    public interface Callback {
        /** A step's code and message. */
        default void onError(int modelType, int errorCode, String message) {
        }

        /** Not enough storage for the model. */
        default void onStorageInsufficient(int modelType) {
        }

        void onFail(int modelType);

        /**
         * jsonObject is the whole raw config response body, not only its data part.
         */
        void onSuccess(int modelType, String jsonObject);
    }

    private final Context context;
    private final Params params;
    private final Callback callback;

    /** A task for model type {@code type} of the given SDK version and business, without a callback. */
    public AlgoModelTaskImpl(Context context, int type, String sdkVersion, int businessId) {
        // An empty callback lets run post to it without null checks.
        this(context, type, sdkVersion, businessId, new Callback() {
            @Override
            public void onFail(int modelType) {
            }

            @Override
            public void onSuccess(int modelType, String jsonObject) {
            }
        });
    }

    public AlgoModelTaskImpl(Context context, int type, String sdkVersion, int businessId, Callback callback) {
        this(context, params(type, sdkVersion, businessId), callback);
    }

    /**
     * The local version starts empty, so any non-empty server version counts as different and
     * triggers a download.
     */
    private static Params params(int type, String sdkVersion, int businessId) {
        Params p = new Params();
        p.modelType = type;
        p.modelVersion = "";
        p.sdkVersion = sdkVersion;
        p.businessId = businessId;
        return p;
    }

    public AlgoModelTaskImpl(Context context, Params params, Callback callback) {
        this.context = context;
        this.params = params;
        this.callback = callback;
    }

    /** Runs the task on the calling (worker) thread; callbacks go to the main thread. */
    void run(String url, String fallbackUrl) {
        final int type = params.modelType;
        File modelDir = new File(AlgoModelTaskManager.getModelDir(context, type));
        // A missing model folder is only reported, with code 10; the task goes on to the config
        // request either way.
        if (!modelDir.isDirectory()) {
            report(type, CODE_CONFIG_REQUIRED, "需要请求config接口");
        }
        String body;
        // Any failure on the first URL, including the non-2xx status that requestConfig throws,
        // leads to one retry on fallbackUrl; only a second failure ends the task, with that
        // failure's message.
        try {
            body = requestConfig(url);
        } catch (Throwable first) {
            try {
                body = requestConfig(fallbackUrl);
            } catch (Throwable e) {
                report(type, CODE_CONFIG_FAILED, String.valueOf(e.getMessage()));
                fail(type);
                return;
            }
        }
        try {
            JSONObject config = new JSONObject(body);
            // Fields are read from a data object when the reply has one, otherwise from the top
            // level.
            JSONObject data = config.optJSONObject("data");
            if (data == null) {
                data = config;
            }
            String version = data.optString("modelVersion", "");
            String downloadUrl = data.optString("downloadUrl", "");
            // && binds tighter than ||, so the cache is kept when no download URL is given, or
            // when versions match and the folder exists. Example: local "" and server "3" with a
            // URL leads to a download; no URL keeps the cache even with no folder.
            if (downloadUrl.isEmpty() || version.equals(params.modelVersion) && modelDir.isDirectory()) {
                report(type, CODE_DONE, "使用缓存模型");
                succeed(type, body);
                return;
            }
            // The zip, the temporary folder and the model folder all sit in this one parent
            // folder, so the final renameTo moves within it.
            File parent = modelDir.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) {
                report(type, CODE_UNZIP_FAILED, "创建解压目录失败");
                fail(type);
                return;
            }
            // Needs 50 MB free in that folder; below that only onStorageInsufficient is posted,
            // and neither onFail nor onSuccess follows.
            if (new StatFs(parent.getAbsolutePath()).getAvailableBytes() < MIN_FREE_BYTES) {
                DiSafetyThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStorageInsufficient(type);
                    }
                });
                return;
            }
            // A fixed name; FileOutputStream truncates any zip left there by an earlier run.
            File zip = new File(parent, "model.zip");
            try {
                download(downloadUrl, zip);
            } catch (Throwable e) {
                report(type, CODE_DOWNLOAD_FAILED, String.valueOf(e.getMessage()));
                fail(type);
                return;
            }
            String unzipError = unzip(zip, parent, modelDir);
            // The zip is deleted whether unzip succeeded or not.
            zip.delete();
            if (unzipError != null) {
                report(type, CODE_UNZIP_FAILED, unzipError);
                fail(type);
                return;
            }
            // The new version is saved under a per-type key only after the swap succeeded;
            // params.modelVersion itself is left unchanged.
            new SPHelper(context, "access_algo_models_sp").put("model_version_type" + type, version).apply();
            report(type, CODE_DONE, "下载模型成功");
            succeed(type, body);
        } catch (Throwable e) {
            report(type, CODE_CONFIG_FAILED, String.valueOf(e.getMessage()));
            fail(type);
        }
    }

    /**
     * Posts the params as JSON. A non-2xx or bodyless response is thrown so that run can try the
     * fallback URL, and the response is closed in every case.
     */
    private String requestConfig(String url) throws Exception {
        JSONObject request = new JSONObject();
        request.put("modelType", params.modelType);
        request.put("modelVersion", params.modelVersion);
        request.put("sdkVersion", params.sdkVersion);
        request.put("businessId", params.businessId);
        Response response = AlgoModelTaskManager.client().newCall(new Request.Builder()
                .url(AlgoModelTaskManager.resolve(url))
                .post(RequestBody.create(JSON, request.toString()))
                .build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IllegalStateException("config http " + response.code());
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }

    /**
     * Streams the body to target in 8 KB chunks; the file and the response are closed even on
     * failure, and the exception reaches run as a download failure.
     */
    private void download(String url, File target) throws Exception {
        OkHttpClient client = AlgoModelTaskManager.client();
        Response response = client.newCall(new Request.Builder().url(AlgoModelTaskManager.resolve(url)).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IllegalStateException("download http " + response.code());
            }
            InputStream in = response.body().byteStream();
            FileOutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
    }

    /** Unzips into a temporary folder, then swaps it in for the old model; null when done. */
    private static String unzip(File zip, File parent, File modelDir) {
        // Earlier contents of the temporary folder are cleared first, so leftovers from a previous
        // run are not mixed into the new model.
        File temp = new File(parent, "model_tmp");
        deleteAll(temp);
        if (!temp.mkdirs()) {
            return "创建解压目录失败";
        }
        try {
            ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip));
            try {
                ZipEntry entry;
                byte[] buffer = new byte[8192];
                while ((entry = in.getNextEntry()) != null) {
                    File file = new File(temp, entry.getName());
                    // Rejects any entry whose resolved path leaves the temporary folder, such as a
                    // name containing ../; the whole unzip then fails before the old model is
                    // touched.
                    if (!file.getCanonicalPath().startsWith(temp.getCanonicalPath() + File.separator)) {
                        return "zip文件解压失败";
                    }
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Parent folders are created here because an archive may list files without
                    // separate directory entries.
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int n;
                        // ZipInputStream.read returns -1 at the end of the current entry, so each
                        // file gets only its own bytes.
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                }
            } finally {
                in.close();
            }
        } catch (Throwable e) {
            return "zip文件解压失败";
        }
        // The old model is removed only after the whole archive has unpacked into the temporary
        // folder.
        if (!deleteAll(modelDir)) {
            return "删除老模型失败";
        }
        if (!temp.renameTo(modelDir)) {
            return "重命名解压目录失败";
        }
        return null;
    }

    /**
     * Deletes depth first and ignores each child's result; a child that stays makes the parent's
     * delete fail, and false is returned. A file that does not exist counts as deleted.
     */
    private static boolean deleteAll(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        return file.delete();
    }

    /**
     * report, fail and succeed all post to the same main handler, so the callback sees them in the
     * order run posted them.
     */
    private void report(final int type, final int code, final String message) {
        DiSafetyThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(type, code, message);
            }
        });
    }

    private void fail(final int type) {
        DiSafetyThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(type);
            }
        });
    }

    private void succeed(final int type, final String body) {
        DiSafetyThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(type, body);
            }
        });
    }
}
