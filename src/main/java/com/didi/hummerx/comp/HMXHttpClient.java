/*
 * Exposes GET, POST, file download and file upload to JavaScript as static methods that hand the
 * work to an HttpClientService obtained from ServiceLoader. Each entry point first returns
 * silently when the background check is on, then checks the Request fields and, for file
 * operations, that the path stays within an allowed directory. Service results arrive through
 * callbacks and go to onRespSuccess or onRespFailed, which log and pass the JS call to the UI
 * thread. Input errors use code -1 and reach onFailure the same way.
 */
package com.didi.hummerx.comp;

import android.text.TextUtils;

import com.didi.hummer.HummerSDK;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummerx.manager.FoundationManager;
import com.didi.hummerx.utils.LogUtil;
import com.didi.hummerx.utils.UIThreadUtil;
import com.didi.ph.foundation.impl.utils.FilesUtil;
import com.didi.ph.foundation.service.callback.Callback;
import com.didi.ph.foundation.service.network.HttpClientService;
import com.didi.ph.serviceloader.ServiceLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

@Component("HttpClient")
public class HMXHttpClient {

    private static final String TAG = "HMXHttpClient";

    /**
     * Returns the background injector's isInterceptionEnabled value, and false when no HTTP config
     * or no injector is set, so requests then go through.
     */
    private static boolean isAppBackground() {
        // 应用在后台时不允许网络请求
        if (FoundationManager.getHttpConfig() != null &&
                FoundationManager.getHttpConfig().getBackgroundInjector() != null) {
            return FoundationManager.getHttpConfig().getBackgroundInjector().isInterceptionEnabled();
        }
        return false;
    }

    @JsMethod("get")
    public static void get(Request request, JSCallback onSuccess, JSCallback onFailure) {
        // 应用在后台时不允许网络请求
        if (isAppBackground()) {
            return;
        }
        if (request == null || TextUtils.isEmpty(request.url)) {
            onRespFailed(onFailure, -1, "request has null params");
            return;
        }
        // A null error or an error code of 0 counts as success and sends response.data, parsed as
        // Object, to onSuccess; any nonzero code goes to onFailure with the service's code and
        // message.
        ServiceLoader.load(HttpClientService.class).request(request.url, "GET", 30 * 1000L, request.headers, request.params, response -> {
            if (response.error != null && response.error.code != 0) {
                onRespFailed(onFailure, response.error.code, response.error.msg);
                return;
            }
            onRespSuccess(onSuccess, response.data);
        }, Object.class);
    }

    @JsMethod("post")
    public static void post(Request request, JSCallback onSuccess, JSCallback onFailure) {
        // 应用在后台时不允许网络请求
        if (isAppBackground()) {
            return;
        }
        if (request == null || TextUtils.isEmpty(request.url)) {
            onRespFailed(onFailure, -1, "request has null params");
            return;
        }
        ServiceLoader.load(HttpClientService.class).request(request.url, "POST", 30 * 1000L, request.headers, request.params, response -> {
            if (response.error != null && response.error.code != 0) {
                onRespFailed(onFailure, response.error.code, response.error.msg);
                return;
            }
            onRespSuccess(onSuccess, response.data);
        }, Object.class);
    }

    @JsMethod("download")
    public static void download(HummerContext context, Request request, JSCallback onSuccess, JSCallback onFailure) {
        // 应用在后台时不允许网络请求
        if (isAppBackground()) {
            return;
        }
        if (request == null || TextUtils.isEmpty(request.url) || TextUtils.isEmpty(request.filePath)) {
            onRespFailed(onFailure, -1, "request has null params");
            return;
        }
        // Downloads go under a per-namespace directory from FoundationManager, or a Downloads
        // folder in the app's internal cache when none is configured.
        String basePath = FoundationManager.getDownloadDir(context.getNamespace());
        if (TextUtils.isEmpty(basePath))
            basePath = FilesUtil.getInternalCacheDirectory(HummerSDK.appContext, "Downloads").getAbsolutePath();
        String filePath = basePath + "/" + request.filePath;
        // Rejects paths that climb out of basePath: with base /x/Downloads, filePath ../a resolves
        // to /x/a and fails, so onFailure gets -1 and invalid filePath.
        if (!isInsideDirectory(basePath, filePath)) {
            onRespFailed(onFailure, -1, "invalid filePath");
            return;
        }
        ServiceLoader.load(HttpClientService.class).download(request.url, filePath, 30 * 1000L, new Callback<File>() {
            @Override
            public void onSuccess(File file) {
                // Reports the built path string rather than the File the service returned.
                onRespSuccess(onSuccess, filePath);
            }

            @Override
            public void onFail(int code, String message) {
                onRespFailed(onFailure, code, message);
            }
        });
    }

    @JsMethod("upload")
    public static void upload(Request request, JSCallback onSuccess, JSCallback onFailure) {
        // 应用在后台时不允许网络请求
        if (isAppBackground()) {
            return;
        }
        if (request == null || TextUtils.isEmpty(request.url) || TextUtils.isEmpty(request.filePath)) {
            onRespFailed(onFailure, -1, "request has null params");
            return;
        }
        // 应用私有目录里只有缓存目录的文件可以上传
        if (isInsideDirectory(HummerSDK.appContext.getApplicationInfo().dataDir, request.filePath)
                && !isInsideDirectory(HummerSDK.appContext.getCacheDir().getPath(), request.filePath)) {
            onRespFailed(onFailure, -1, "invalid filePath");
            return;
        }
        File file = new File(request.filePath);
        // The uploaded part is named after the file's last path segment, and the service's String
        // reply goes to onSuccess unchanged.
        ServiceLoader.load(HttpClientService.class).upload(request.url, file, file.getName(), 30 * 1000L, request.headers, new Callback<String>() {

            @Override
            public void onSuccess(String response) {
                onRespSuccess(onSuccess, response);
            }

            @Override
            public void onFail(int code, String message) {
                onRespFailed(onFailure, code, message);
            }
        });
    }

    /**
     * Compares canonical paths, so .. segments are resolved first. The separator is appended
     * before the prefix test so /a/cache2 is not taken as inside /a/cache; the base directory
     * itself also fails. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(String basePath, String filePath) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Logs even when the callback is null; the JS call goes through UIThreadUtil.runOnUiThread
     * rather than being made on the caller's thread.
     */
    private static void onRespSuccess(JSCallback onSuccess, Object response) {
        LogUtil.v(TAG, "onSuccess: " + response);
        if (onSuccess != null)
            UIThreadUtil.runOnUiThread(() -> onSuccess.call(response));
    }

    private static void onRespFailed(JSCallback onFailure, int code, String message) {
        LogUtil.v(TAG, "onFailure: " + code + ", " + message);
        if (onFailure != null) {
            UIThreadUtil.runOnUiThread(() -> onFailure.call(code, message));
        }
    }

    /**
     * url is required by every method, filePath only by download and upload; headers go to get,
     * post and upload, params only to get and post.
     */
    public class Request implements Serializable {

        public String url;

        public String filePath;

        public Map<String, Object> headers;

        public Map<String, Object> params;

    }
}
