/*
 * Uploads a recorded file of the face detection to the security gateway as a multipart request,
 * sending the current OneSdkManager param's session id and token with it. Both public entry points
 * start upload at attempt 1. Each failure sends the same request again with the attempt count
 * raised by one, until the count reaches retries. A successful upload deletes the local file.
 */
package com.didi.security.diface.video;

import android.text.TextUtils;

import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.model.OneSdkService;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.utils.ApiUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a clip of the face detection to the face service: the screen recording of the detection
 * (uploadRecordFile) or the liveness clip (uploadVideoFile), trying up to retries times.
 */
public class RecordHelper {
    /**
     * Appended to ApiUtil.BASE_PATH, and OneSdkManager.buildUrl turns the result into the
     * endpoint.
     */
    public static final String RECORD_PATH = "/dd_face_upload_record";
    public static final String VIDEO_PATH = "/dd_face_upload_video";

    /**
     * Total number of tries, counting the first: with retries 3, attempts 1, 2 and 3 are sent.
     * With 0 or 1, only the first try is made.
     */
    public final int retries;
    public final int maxSizeMb;
    public final BuryPoint buryPoint;

    public RecordHelper(int retries, int maxSizeMb) {
        this(retries, maxSizeMb, null);
    }

    public RecordHelper(int retries, int maxSizeMb, BuryPoint buryPoint) {
        this.retries = retries;
        this.maxSizeMb = maxSizeMb;
        this.buryPoint = buryPoint;
    }

    public void uploadRecordFile(String path) {
        upload(path, RECORD_PATH, 1);
    }

    public void uploadVideoFile(String path) {
        upload(path, VIDEO_PATH, 1);
    }

    /** Files larger than maxSizeMb are not sent; a failed send is tried again up to retries times. */
    public final void upload(final String path, final String apiPath, final int attempt) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final File file = new File(path);
        // The limit is in mebibytes, computed in long: with maxSizeMb 10, a file over 10485760
        // bytes is skipped. A missing file or a directory is skipped too, and neither case is
        // retried.
        if (!file.isFile() || file.length() > maxSizeMb * 1024L * 1024L) {
            return;
        }
        OneSdkParam param = OneSdkManager.getParam();
        Map<String, Object> body = new HashMap<>();
        // Without a param, both fields are still sent, as empty strings.
        body.put("sessionId", param == null ? "" : param.oneId);
        body.put("token", param == null ? "" : param.token);
        body.put("file", file);
        OneSdkService service = new RpcServiceFactory(OneSdkManager.getContext()).newRpcService(
                OneSdkService.class, OneSdkManager.buildUrl(ApiUtil.BASE_PATH + apiPath));
        service.postMultipartRequest(body, null, new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String s) {
                // The file is removed only after a confirmed upload, so a file whose tries all
                // fail stays on disk.
                file.delete();
            }

            @Override
            public void onFailure(IOException e) {
                // The next try starts straight from the failure callback, with no delay in
                // between.
                if (attempt < retries) {
                    upload(path, apiPath, attempt + 1);
                }
            }
        });
    }
}
