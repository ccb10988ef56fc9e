/*
 * Bridges JS network requests to a KopHttpManager chosen by namespace, then hands results back to
 * JS callbacks. Each entry point validates the Request, resolves the namespace (request value,
 * else the context's), picks a manager, and sends; a missing manager or bad input is reported
 * locally with code -3. post and post2 may route apiNames flagged by StaticDomainSwitch to an
 * alternate manager and report that manager's failures back to the switch. upload and download
 * restrict which local paths may be used. All results go through helpers that log and then invoke
 * the callback on the UI thread.
 */
package com.didi.hummerx.comp;

import android.text.TextUtils;

import com.didi.hummer.HummerSDK;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummerx.http.StaticDomainSwitch;
import com.didi.hummerx.manager.FoundationManager;
import com.didi.hummerx.utils.LogUtil;
import com.didi.hummerx.utils.UIThreadUtil;
import com.didi.hummerx.utils.blankj.FileUtils;
import com.didi.ph.foundation.http.manager.KopHttpManager;
import com.didichuxing.kop.ErrorBean;
import com.didichuxing.kop.ResponseBean;
import com.didichuxing.kop.listener.IHttpListener;
import com.didichuxing.kop.listener.IHttpListenerForMsgTransmission;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * KopHttpClient Component
 *
 * method:
 * post: post(Request request, JSCallback successCallback, JSCallback failCallback);
 * post2: post2(Request request, JSCallback successCallback, JSCallback failCallback);
 * upload: upload(Request request, JSCallback successCallback, JSCallback failCallback);
 * download : download(Request request, JSCallback successCallback, JSCallback failCallback);
 */
@Component("KopHttpClient")
public class HMXKopHttpClient {

    /**
     * Carries the request fields read by the methods below; namespace falls back to the context's
     * namespace when empty, and filePath is only used by upload and download.
     */
    public class Request implements Serializable {
        public String apiName;                //apiName
        public String namespace;              //namespace
        public String apiVersion;             //apiVersion
        public Map<String, String> headers;  //header
        public Map<String, Object> params;   //参数
        public String filePath;              //上传文件本地路径
    }

    private static final String TAG = "HMXKopHttpClient";

    /**
     * post with ResponseBean
     *
     * @param request
     * @param successCallback
     * @param failCallback
     */
    @JsMethod("post")
    public static void post(HummerContext context,
                            final Request request, final JSCallback successCallback, final JSCallback failCallback) {
        // Code -3 marks errors detected here before any network call, such as a missing apiName.
        if (request == null || TextUtils.isEmpty(request.apiName)) {
            doFailCallback(failCallback, -3, "request has null params");
            return;
        }

        if (request.params == null) {
            // Defaulting to an empty map ensures the manager always receives a non-null body.
            request.params = new HashMap<>();
        }

        String namespace = TextUtils.isEmpty(request.namespace) ? context.getNamespace() : request.namespace;
        KopHttpManager httpManager;
        boolean useAltManager = false;
        // The alternate manager is used only if one exists for the namespace; otherwise the
        // primary is used and useAltManager stays false, so failures are reported to
        // StaticDomainSwitch only for requests that actually went through the alternate.
        if (StaticDomainSwitch.getInstance().isStaticDomain(request.apiName)) {
            httpManager = FoundationManager.getAltHttpManager(namespace);
            if (httpManager == null) {
                httpManager = FoundationManager.getHttpManager(namespace);
            } else {
                useAltManager = true;
            }
        } else {
            httpManager = FoundationManager.getHttpManager(namespace);
        }

        final boolean finalUseAltManager = useAltManager;
        IHttpListener httpListener = new IHttpListener<Object>() {
            @Override
            public void onSuccess(final Object data) {
                if (data == null) {
                    // A successful response with null data is turned into a failure with code -1.
                    HMXKopHttpClient.doFailCallback(failCallback, -1, "data == null") ;
                    return;
                }
                HMXKopHttpClient.doSuccCallback(successCallback, data);
            }

            @Override
            public void onFailure(ErrorBean error) {
                if (finalUseAltManager) {
                    StaticDomainSwitch.getInstance().onRequestFailed(error);
                }
                // The failure callback receives the error code and message as two separate
                // arguments.
                HMXKopHttpClient.doFailCallback(failCallback, error.code, error.msg) ;
            }
        };
        if (httpManager != null) {
            Type tempType = new TypeToken<ResponseBean<Object>>() {}.getType();
            // The response is parsed as ResponseBean<Object>, and onSuccess receives the parsed
            // data.
            httpManager.sendBodyFull(request.params, request.apiName, request.headers, httpListener, tempType, request.apiVersion, null);
        } else {
            doFailCallback(failCallback, -3, "http manager not found");
        }
    }


    /**
     * post with dataBean
     *
     * @param request
     * @param successCallback
     * @param failCallback
     */
    @JsMethod("post2")
    public static void post2(HummerContext context, final Request request, final JSCallback successCallback, final JSCallback failCallback) {
        if (request == null || TextUtils.isEmpty(request.apiName)) {
            doFailCallback(failCallback, -3, "request has null params");
            return;
        }

        if (request.params == null) {
            request.params = new HashMap<>();
        }

        String namespace = TextUtils.isEmpty(request.namespace) ? context.getNamespace() : request.namespace;
        KopHttpManager tempHttpManager;
        boolean useAltManager = false;
        if (StaticDomainSwitch.getInstance().isStaticDomain(request.apiName)) {
            tempHttpManager = FoundationManager.getAltHttpManager(namespace);
            if (tempHttpManager == null) {
                tempHttpManager = FoundationManager.getHttpManager(namespace);
            } else {
                useAltManager = true;
            }
        } else {
            tempHttpManager = FoundationManager.getHttpManager(namespace);
        }

        final boolean finalUseAltManager = useAltManager;
        IHttpListenerForMsgTransmission httpListener = new IHttpListenerForMsgTransmission() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                HMXKopHttpClient.doSuccCallback(successCallback, responseBean);
            }

            @Override
            public void onFailure(ErrorBean errorBean) {
                if (finalUseAltManager) {
                    StaticDomainSwitch.getInstance().onRequestFailed(errorBean);
                }
                // Uses the single-argument overload, so JS receives the ErrorBean itself.
                HMXKopHttpClient.doFailCallback(failCallback, errorBean);
            }
        };

        if (tempHttpManager != null) {
            Type tempType = new TypeToken<ResponseBean<Object>>() {}.getType();
            tempHttpManager.sendBodyForMsgTransmission(request.params, request.apiName, request.headers, httpListener, tempType, request.apiVersion, null);
        } else {
            doFailCallback(failCallback, -3, "http manager not found");
        }
    }


    /**
     * upload
     *
     * @param request
     * @param successCallback
     * @param failCallback
     */
    @JsMethod("upload")
    public static void upload(HummerContext context, final Request request, final JSCallback successCallback, final JSCallback failCallback) {
        // Uploads additionally require a local filePath.
        if (request == null || TextUtils.isEmpty(request.apiName) || TextUtils.isEmpty(request.filePath)) {
            doFailCallback(failCallback, -3, "request has null params");
            return;
        }

        // The upload response reaches JS as a raw String.
        IHttpListener httpListener = new IHttpListener<String>() {
            @Override
            public void onSuccess(final String data) {
                HMXKopHttpClient.doSuccUploadCallback(successCallback, data);
            }

            @Override
            public void onFailure(ErrorBean error) {
                HMXKopHttpClient.doFailCallback(failCallback, error.code, error.msg);
            }
        };
        String namespace = TextUtils.isEmpty(request.namespace) ? context.getNamespace() : request.namespace;
        // Uploads always use the primary manager; the static-domain switch is not consulted.
        KopHttpManager tempHttpManager = FoundationManager.getHttpManager(namespace);
        if (tempHttpManager != null) {
            File tempFile = new File(request.filePath);
            // 应用私有目录里只有缓存目录和下载目录的文件可以上传
            String downloadDir = FoundationManager.getDownloadDir(context.getNamespace());
            // A file is rejected only if it lies under the app's data directory but neither in the
            // cache directory nor in the configured download directory; for example
            // dataDir/files/a.txt is rejected, cacheDir/a.jpg passes, and paths outside the data
            // directory pass.
            if (isInsideDir(new File(context.getContext().getApplicationInfo().dataDir), tempFile)
                    && !isInsideDir(context.getContext().getCacheDir(), tempFile)
                    && (TextUtils.isEmpty(downloadDir) || !isInsideDir(new File(downloadDir), tempFile))) {
                doFailCallback(failCallback, -3, "request has invalid filePath");
                return;
            }
            Type tempType = new TypeToken<ResponseBean<Object>>() {}.getType();
            // The upload part is named after the file without its extension, so photo.jpg is sent
            // as photo.
            tempHttpManager.uploadFileFull(request.params, request.apiName, request.headers,
                    getFileNameNoEx(tempFile.getName()),
                    tempFile, httpListener, tempType, request.apiVersion, null);
        } else {
            doFailCallback(failCallback, -3, "http manager not found");
        }
    }

    /**
     * download
     *
     * @param request
     * @param successCallback
     * @param failCallback
     */
    @JsMethod("download")
    public static void download(HummerContext context, final Request request, final JSCallback successCallback, final JSCallback failCallback) {
        if (request == null || TextUtils.isEmpty(request.apiName) || TextUtils.isEmpty(request.filePath)) {
            doFailCallback(failCallback, -3, "request has null params");
            return;
        }

        String customDownloadDir = FoundationManager.getDownloadDir(context.getNamespace());
        if (TextUtils.isEmpty(customDownloadDir)) {
            // With no configured directory, downloads go to a "Downloads" cache directory.
            customDownloadDir = FileUtils.getCacheDirectory(HummerSDK.appContext, "Downloads").getAbsolutePath();
        }
        // filePath is taken as relative to the download directory; after canonical resolution, a
        // value such as ../x that escapes it is rejected.
        if (!isInsideDir(new File(customDownloadDir), new File(customDownloadDir, request.filePath))) {
            doFailCallback(failCallback, -3, "request has invalid filePath");
            return;
        }
        // request.filePath is replaced by the absolute target before the listener is built,
        // because onSuccess reads it to know where to write.
        request.filePath = customDownloadDir + "/" + request.filePath;

        IHttpListener httpListener = new IHttpListener<byte[]>() {
            @Override
            public void onSuccess(final byte[] data) {
                HMXKopHttpClient.doSuccDownloadCallback(successCallback, data, request.filePath);
            }

            @Override
            public void onFailure(ErrorBean error) {
                HMXKopHttpClient.doFailCallback(failCallback, error.code, error.msg);
            }
        };

        String namespace = TextUtils.isEmpty(request.namespace) ? context.getNamespace() : request.namespace;
        KopHttpManager tempHttpManager = FoundationManager.getHttpManager(namespace);
        if (tempHttpManager != null) {
            // Downloads send only apiName, headers and the target file; request.params is not
            // passed.
            tempHttpManager.downloadFileWithParams(request.apiName, request.headers, new File(request.filePath), httpListener);
        } else {
            doFailCallback(failCallback, -3, "http manager not found");
        }

    }


    //工具
    private static void doSuccCallback(final JSCallback successCallback, final Object data) {
        // The log is written even when no callback is given; the callback itself runs on the UI
        // thread.
        LogUtil.d(TAG, "onHttpSuccess: " + data);
        if (successCallback != null) {
            UIThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    successCallback.call(data);
                }
            });
        }
    }

    private static void doFailCallback(final JSCallback failCallback, final Object data) {
        LogUtil.d(TAG, "onFailure: " + data);
        if (failCallback != null) {
            UIThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    failCallback.call(data);
                }
            });
        }
    }

    /**
     * This overload passes code and message as two JS arguments, the shape used by every locally
     * detected error.
     */
    private static void doFailCallback(final JSCallback failCallback, final int tempErrorCode, final String tempMsg) {
        LogUtil.d(TAG, "onFailure: " + tempErrorCode + ", " + tempMsg);
        if (failCallback != null) {
            UIThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    failCallback.call(tempErrorCode, tempMsg);
                }
            });
        }
    }

    private static void doSuccUploadCallback(final JSCallback successCallback, final String data) {
        LogUtil.d(TAG, "upload onHttpSuccess: " + data);
        if (successCallback != null) {
            UIThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    successCallback.call(data);
                }
            });
        }
    }

    private static void doSuccDownloadCallback(final JSCallback successCallback, final byte[] data, String outFile) {
        // The bytes are written to outFile on the listener's thread before the callback, and JS
        // receives the file path rather than the data.
        LogUtil.d(TAG, "download onHttpSuccess: " +  outFile);
        FileUtils.writeFileFromBytes(outFile, data);

        if (successCallback != null) {
            UIThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    successCallback.call(outFile);
                }
            });
        }
    }


    // 判断文件是否位于指定目录内
    private static boolean isInsideDir(File dir, File file) {
        // Canonical paths resolve ".." and symbolic links before comparing, and the trailing
        // separator keeps /data/app2 from counting as inside /data/app. The directory itself is
        // not inside itself, and any IOException yields false.
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // 不带扩展名的文件名
    private static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            // Cuts at the last dot: a.tar.gz becomes a.tar, .hidden becomes an empty string, and a
            // name without a dot, null, or an empty string comes back unchanged.
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

}
