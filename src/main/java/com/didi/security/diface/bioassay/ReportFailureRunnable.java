/*
 * Background task that reports a failed face detection. It optionally attaches the encrypted
 * capture video, picks the plain or encrypted report endpoint, encrypts the params with the given
 * key and uploads them through OneSdkService. Both upload callbacks are empty, so the result is
 * dropped and run returns without waiting or retrying. The caller's params map is changed in
 * place.
 */
package com.didi.security.diface.bioassay;

import android.text.TextUtils;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.model.OneSdkService;
import com.didi.safety.onesdk.encrypt.ParamsEncryptUtil;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.utils.ApiUtil;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class ReportFailureRunnable implements Runnable {
    private final DiFaceDetectStrategy strategy;
    private final byte[] key;
    private final Map params;
    private final DiSafetyLoading loading;
    private final OneSdkError error;

    public ReportFailureRunnable(DiFaceDetectStrategy strategy, byte[] key, Map params, DiSafetyLoading loading, OneSdkError error) {
        this.strategy = strategy;
        this.key = key;
        this.params = params;
        this.loading = loading;
        this.error = error;
    }

    @Override
    public void run() {
        // The video is attached only when the detect config's videoCapture is exactly "1" and the
        // strategy has a non-empty video path.
        if (TextUtils.equals("1", DiFaceDetectStrategy.getDetectConfig(strategy).videoCapture) && !TextUtils.isEmpty(DiFaceDetectStrategy.getVideoPath(strategy))) {
            File encrypt = Encrypter.encryptFile(new File(DiFaceDetectStrategy.getVideoPath(strategy)), key);
            // The encrypted file is put into the caller's map, so the "video1" entry is still
            // there after run.
            params.put("video1", encrypt);
        }
        RpcServiceFactory factory = new RpcServiceFactory(OneSdkManager.getContext());
        StringBuilder sb = new StringBuilder();
        sb.append(ApiUtil.BASE_PATH);
        // The face-type encryption flag selects the _encrypt report path. Both paths use
        // apiVersion 1.0.0 after ApiUtil.BASE_PATH.
        if (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            sb.append("/dd_face_report_image_video_fail_encrypt?apiVersion=1.0.0");
        } else {
            sb.append("/dd_face_report_image_video_fail?apiVersion=1.0.0");
        }
        String baseUrl = sb.toString();
        // The assembled path goes through OneSdkManager.buildUrl before the service is created.
        OneSdkService rpcService = factory.newRpcService(OneSdkService.class, OneSdkManager.buildUrl(baseUrl));

        // The whole map, including any video, is encrypted with the same key used for the video
        // file. Success and failure are both ignored.
        rpcService.uploadFile(ParamsEncryptUtil.encryptParams(params, key), null, new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String val) {
            }

            @Override
            public void onFailure(IOException httpException) {
            }
        });
    }
}
