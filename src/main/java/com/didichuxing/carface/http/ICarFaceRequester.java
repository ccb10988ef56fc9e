/*
 * Declares the car-face gateway calls as an RpcService, which HttpRequester turns into a client
 * through RpcServiceFactory against the gateway base URL. Annotations fix each call's HTTP method,
 * body encoding, serializers, interceptors and retry count. Results arrive through an
 * AbsRpcCallback delivered on the main thread. The guide call sends a JSON body. The two verify
 * calls post multipart bodies to the same verify path and differ only in which files and images
 * they carry.
 */
package com.didichuxing.carface.http;

import com.didichuxing.carface.http.data.GuideResult;
import com.didichuxing.carface.http.data.VerifyResult;
import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.http.BizAccessInterceptor;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.http.SecurityAccessWsgInterceptor;
import com.didichuxing.dfbasesdk.interceptor.SignerRpcInterceptor;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Retry;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/**
 * BizAccessInterceptor is named at type level, and each method names interceptors of its own.
 * guide uses Gson both ways, names both the security-access and signer interceptors, and is the
 * only call marked for two retries. The verify calls serialize with
 * MultiSerializerForAccessSecurity and name only the signer interceptor. verifyImage sends a
 * single timeout image with the coordinates and alive status. verifyVideo adds two video files
 * plus the best, mark and two suspect images, with the mark count.
 */
@Interception(BizAccessInterceptor.class)
public interface ICarFaceRequester extends RpcService {

    /**
     * 引导页接口
     *
     * @param callback /
     */
    @Post(contentType = "application/json")
    @Path("/dd_carface_guide")
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    @Interception({SecurityAccessWsgInterceptor.class, SignerRpcInterceptor.class})
    @Retry(2)
    void guide(@BodyParameter("sessionId") String sessionId,
               @BodyParameter("token") String token,
               @BodyParameter("sdkVersion") String sdkVersion,
               @BodyParameter("extra") String extra,
               @QueryParameter("") Map<String, Object> params,
               @TargetThread(ThreadType.MAIN) AbsRpcCallback<NewBaseResult<GuideResult>, GuideResult> callback);

    /**
     * 验证接口 - 图片
     *
     * @param callback /
     */
    @Post(contentType = "multipart/form-data; boundary=a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK")
    @Path("/dd_carface_verify3")
    @Deserialization(GsonDeserializer.class)
    @Serialization(MultiSerializerForAccessSecurity.class)
    @Interception(SignerRpcInterceptor.class)
    void verifyImage(@BodyParameter("sessionId") String sessionId,
                     @BodyParameter("token") String token,
                     @BodyParameter("timeoutImg") MultiSerializerForAccessSecurity.MemJpg timeoutImg,
                     @BodyParameter("coordinate") String coordinate,
                     @BodyParameter("plateCoordinate") String plateCoordinate,
                     @BodyParameter("aliveStatus") int aliveStatus,
                     @BodyParameter("aliveMsg") String aliveMsg,
                     @BodyParameter("extra") String extra,
                     @QueryParameter("") Map<String, Object> params,
                     @TargetThread(ThreadType.MAIN) AbsRpcCallback<NewBaseResult<VerifyResult>, VerifyResult> callback);

    /**
     * 验证接口 - 视频
     *
     * @param video         视频
     * @param timeoutImg    超时图片
     * @param callback      /
     */
    @Post(contentType = "multipart/form-data; boundary=a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK")
    @Path("/dd_carface_verify3")
    @Deserialization(GsonDeserializer.class)
    @Serialization(MultiSerializerForAccessSecurity.class)
    @Interception(SignerRpcInterceptor.class)
    void verifyVideo(@BodyParameter("sessionId") String sessionId,
                     @BodyParameter("token") String token,
                     @BodyParameter("video") File video,
                     @BodyParameter("bestImg") MultiSerializerForAccessSecurity.MemJpg bestImg,
                     @BodyParameter("mark") int mark,
                     @BodyParameter("markPic") MultiSerializerForAccessSecurity.MemJpg markPic,
                     @BodyParameter("firstSecondVideo") File firstSecondVideo,
                     @BodyParameter("suspectImg1") MultiSerializerForAccessSecurity.MemJpg suspectImg1,
                     @BodyParameter("suspectImg2") MultiSerializerForAccessSecurity.MemJpg suspectImg2,
                     @BodyParameter("timeoutImg") MultiSerializerForAccessSecurity.MemJpg timeoutImg,
                     @BodyParameter("coordinate") String coordinate,
                     @BodyParameter("plateCoordinate") String plateCoordinate,
                     @BodyParameter("aliveStatus") int aliveStatus,
                     @BodyParameter("aliveMsg") String aliveMsg,
                     @BodyParameter("extra") String extra,
                     @QueryParameter("") Map<String, Object> params,
                     @TargetThread(ThreadType.MAIN) AbsRpcCallback<NewBaseResult<VerifyResult>, VerifyResult> callback);

    /**
     * An AbsRpcCallback that does nothing. T is the NewBaseResult envelope and R its payload, as
     * in NewBaseResult<VerifyResult> paired with VerifyResult; subclasses override only the
     * outcome they need.
     */
    class RpcCallbackAdapter<T extends NewBaseResult<? extends Serializable>, R extends Serializable>
            extends AbsRpcCallback<T, R> {

        /**
         * Left empty, so failures are ignored unless a subclass overrides this.
         */
        @Override
        public void onFailure(int statusCode, String errorMsg) {

        }

        /**
         * Also empty; it receives the payload R together with the blueCode and msg values.
         */
        @Override
        public void onSuccess(R result, int blueCode, String msg) {

        }
    }
}
