/*
 * Uploads a recorded face video to a capture-push RPC endpoint two seconds after it is scheduled.
 * scheduleUpload checks its inputs, then on the main looper tests file size against the Wi-Fi or
 * 4G/5G limit from CaptureInfo and builds AlphaVideoParams. It then calls uploadVideo, which
 * encrypts the file with a freshly generated key and sends query and multipart body maps through
 * IUploadCaptureRequester. Each outcome is reported through
 * DiFaceAlphaReportHelper.reportVideoUpload, and the file is deleted in every branch that runs
 * after the delay, so each file is tried once.
 */
package com.didichuxing.diface.biz.bioassay.self.record.upload;

import com.didichuxing.dfbasesdk.utils.HttpParamUtils;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.data.ResultNothing;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.http.BizAccessInterceptor;
import com.didichuxing.dfbasesdk.utils.NetworkUtils;
import com.didichuxing.diface.biz.bioassay.self.record.report.DiFaceAlphaReportHelper;
import com.didichuxing.diface.biz.bioassay.self.record.strategy.RecordAction;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.diface.utils.FileUtils;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.google.gson.Gson;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * 录制好的视频上报
 */
public class AlphaUploadRecordVideo {

    /**
     * 上报延迟时间
     */
    public static final int                 UPLOAD_DELAY_MS = 2000;

    /**
     * Holds the application context, so this object does not keep the caller's context.
     */
    public final Context                    context;
    public final Handler                    handler         = new Handler(Looper.getMainLooper());
    /**
     * 上传视频相关rpc请求
     */
    public final IUploadCaptureRequester    requester;

    public AlphaUploadRecordVideo(Context context) {
        this.context = context.getApplicationContext();
        // The service is bound to the URL built from CAPTURE_PUSH_PATH, created once per instance
        // and reused for every upload.
        this.requester = new RpcServiceFactory(context).newRpcService(IUploadCaptureRequester.class, HttpUtils.buildUrl(IUploadCaptureRequester.CAPTURE_PUSH_PATH));
    }

    /**
     * 直接上传录制的视频
     */
    public void uploadVideo(AlphaVideoParams params, AbsRpcCallback<NewBaseResult<ResultNothing>, ResultNothing> callBack) {
        // A new key is generated for each upload; it encrypts the video below and is itself
        // encrypted into the "sc" extra.
        byte[] key = Encrypter.generateKey();
        params.buildExtra("sc", Encrypter.encryptKey(key));
        // 组装视频数据
        String json = new Gson().toJson(params);
        Map<String, Object> query = HttpParamUtils.buildQueryParams(json);
        Map<String, Object> body = HttpParamUtils.buildBodyParams(json);
        // When no body map comes back, an empty TreeMap is used so the video part can still be
        // added.
        if (body == null) {
            body = new TreeMap<>();
        }
        // The video is added after the JSON split, as a body part holding the file encrypted with
        // the same key.
        body.put("video", Encrypter.encryptFile(params.video, key));
        requester.pushCapture(query, body, callBack);
    }

    /**
     * 2s后进行录制好视频的上报
     */
    public void scheduleUpload(final GuideResult.Result.CaptureInfo captureInfo,
                               final String sessionId,
                               final String path,
                               final RecordAction action) {
        // Returns without reporting: a null captureInfo, an empty sessionId or path, a missing
        // file or an EXIT action drops the upload and leaves the file in place.
        if (captureInfo == null || TextUtils.isEmpty(sessionId)
                || TextUtils.isEmpty(path) || !(new File(path).exists())
                || action == RecordAction.EXIT) {
            return;
        }
        // Runs on the main looper after UPLOAD_DELAY_MS; the file is re-read at that time for the
        // size check.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final File file = new File(path);
                // An oversize file or an unsuitable network counts as a failed upload and is
                // reported as such.
                if (!canUpload(file)) {
                    DiFaceAlphaReportHelper.reportVideoUpload(context, action, false);
                    // 1.上报大于阈值，防止文件无限膨胀，做清理
                    FileUtils.deleteFile(file);
                    return;
                }

                AlphaVideoParams params = new AlphaVideoParams();
                params.sessionId = sessionId;
                params.video = file;
                // HAVE_FACE_RECORD selects captureAttackType; NO_FACE_RECORD and any other action
                // select captureDetectType.
                params.collectVideoType = action == RecordAction.HAVE_FACE_RECORD
                        ? captureInfo.captureAttackType
                        : captureInfo.captureDetectType;
                uploadVideo(params, new AbsRpcCallback<NewBaseResult<ResultNothing>, ResultNothing>() {
                    @Override
                    public void onSuccess(ResultNothing newBaseResult, int code, String msg) {
                        DiFaceAlphaReportHelper.reportVideoUpload(context, action, true);
                        // 上报成功，删除文件
                        FileUtils.deleteFile(file);
                        new StringBuilder().append("success: code : ").append(code).append("  msg : ").append(msg);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        DiFaceAlphaReportHelper.reportVideoUpload(context, action, false);
                        // 失败，文件删除
                        FileUtils.deleteFile(file);
                        new StringBuilder().append("failure: code : ").append(code).append("  msg : ").append(msg);
                    }
                });
            }

            /**
             * 可否上报视频
             */
            private boolean canUpload(File file) {
                // Size is taken in KB and the thresholds are multiplied by 1024, so they are
                // compared as MB: thresholdWifi 20 allows files up to 20480 KB on Wi-Fi.
                long fileThreshold = file.length() / 1024;
                boolean isWifi = NetworkUtils.isWifi(context);
                // When the Wi-Fi limit is not met, the code still falls through to the 4g/5g check
                // below.
                if (isWifi && fileThreshold <= captureInfo.thresholdWifi * 1024) {
                    return true;
                }
                String netType = NetworkUtils.getNetworkState(context).type;
                // Only the "4g" and "5g" network types use the mobile limit; any other type, such
                // as 3g or no network, refuses the upload.
                if ("4g".equals(netType) || "5g".equals(netType)) {
                    return fileThreshold <= captureInfo.threshold4G * 1024;
                }
                return false;
            }
        }, UPLOAD_DELAY_MS);
    }

    /**
     * 上传视频相关rpc请求
     */
    @Interception(
            BizAccessInterceptor.class
    )
    public interface IUploadCaptureRequester extends RpcService {

        /**
         * Joined by HttpUtils.buildUrl into the endpoint URL used in the constructor.
         */
        String CAPTURE_PUSH_PATH = "dd_face_data_burial_capture_push2";

        /**
         * Sent as a multipart/form-data POST with the response parsed by Gson; the
         * BizAccessInterceptor declared on the interface wraps this call.
         */
        @Deserialization(
                GsonDeserializer.class
        )
        @Serialization(
                MultipartSerializer.class
        )
        @Post(
                contentType = "multipart/form-data"
        )
        void pushCapture(@QueryParameter("") Map<String, Object> query,
                         @BodyParameter("") Map<String, Object> body,
                         AbsRpcCallback<NewBaseResult<ResultNothing>, ResultNothing> callBack);
    }

}
