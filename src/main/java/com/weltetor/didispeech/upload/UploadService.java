/*
 * Declares the upload call as a multipart POST to /speech/audio/file. The interceptor is
 * HeaderRpcInterceptor and the reply is read with Gson into an UploadResponse. Each parameter
 * becomes a named form part, and the result arrives through the callback rather than a return
 * value.
 */
package com.weltetor.didispeech.upload;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.weltetor.didispeech.upload.model.UploadResponse;

import java.io.File;

/**
 * 使用 RPC线程上传语音文件到服务器的服务
 */
public interface UploadService extends RpcService {
    /**
     * UploadTask sends sync as 0 and sends an empty encryption_key when the file is not encrypted.
     */
    @Post(contentType = "multipart/form-data")
    @Path("/speech/audio/file")
    @Deserialization(GsonDeserializer.class)
    @Interception(HeaderRpcInterceptor.class)
    void upload(
            @BodyParameter("audio") File audio,
            @BodyParameter("scene_id") String sceneId,
            @BodyParameter("command") String command,
            @BodyParameter("encryption") int encryption,
            @BodyParameter("encryption_key") String encryptionKey,
            @BodyParameter("reserve") String reserve,
            @BodyParameter("result") int result,
            @BodyParameter("sdkversion") String sdkVersion,
            @BodyParameter("country") String country,
            @BodyParameter("pid") String pid,
            @BodyParameter("sync") int sync,
            Callback<UploadResponse> callback);
}
