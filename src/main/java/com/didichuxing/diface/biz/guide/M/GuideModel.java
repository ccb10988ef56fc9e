/*
 * Sends the guide request to the dd_face_guide2 endpoint and caches flags the server returns.
 * requestGuide builds an RPC proxy from IGuideHttpRequester and encrypts guideParam.data with a
 * freshly generated key. It stores the encrypted key as the sc extra and posts the parameters both
 * as a query map and as a JSON body. On a reply it updates DiFaceFacade and CompareModel, then
 * hands the response or the failure to the caller's callback through HttpUtils.
 */
package com.didichuxing.diface.biz.guide.M;

import com.didichuxing.dfbasesdk.utils.HttpParamUtils;
import android.content.Context;

import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.SecurityAccessWsgInterceptor;
import com.didichuxing.diface.biz.bioassay.self.M.compare.CompareModel;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.SecurityCheckWsgenvInterceptor;
import com.didichuxing.diface.utils.DifaceApi;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

public class GuideModel {

    /**
     * The two interceptors run on each call. Gson writes GuideParam as the JSON body and reads the
     * reply as GuideResult.
     */
    public interface IGuideHttpRequester extends RpcService {
        @Interception({SecurityAccessWsgInterceptor.class, SecurityCheckWsgenvInterceptor.class})
        @Post(contentType = "application/json")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonSerializer.class)
        void postGuide(@QueryParameter("") Map<String, Object> params, @BodyParameter("") GuideParam guideParam,
                       Callback<GuideResult> callback);
    }

    public static final String GUIDE_PATH = "dd_face_guide2";

    /**
     * Holds the application context of the one passed in, and each requestGuide call builds its
     * RPC factory from it.
     */
    public Context context;

    public GuideModel(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Mutates guideParam: data is replaced by its encrypted form and extra is overwritten, so the
     * caller's object no longer holds the plain data afterwards.
     */
    public void requestGuide(final GuideParam guideParam, final AbsHttpCallback<GuideResult> callback) {
        RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(context);
        final IGuideHttpRequester httpRequester = rpcServiceFactory.newRpcService(
                IGuideHttpRequester.class, HttpUtils.buildUrl(GUIDE_PATH));
        // 请求前的准备
        byte[] key = Encrypter.generateKey();
        // The encrypted key must be stored as the sc extra before getExtraString is read below, so
        // that the key travels in the extra together with the data it encrypted.
        DifaceApi.putExtra("sc", Encrypter.encryptKey(key));
        // 数据加密
        guideParam.data = Encrypter.encrypt(guideParam.data, key);
        guideParam.setExtra(DifaceApi.getExtraString());
        // The query map is built from guideParam after encryption and setExtra, so it carries the
        // same values as the body.
        Map<String, Object> params = HttpParamUtils.buildQueryParams(new Gson().toJson(guideParam));
        // 请求
        httpRequester.postGuide(params, guideParam, new RpcService.Callback<GuideResult>() {
            @Override
            public void onSuccess(GuideResult response) {
                // 缓存配置参数
                if (response != null && response.data != null && response.data.result != null) {
                    GuideResult.Result result = response.data.result;
                    // Both flags are inverted: 0 from the server turns buried or secure on, and
                    // any other value turns it off.
                    DiFaceFacade.getInstance().setBuried(result.buried == 0);// 无感知埋点
                    DiFaceFacade.getInstance().setSecure(result.secure == 0);// 无感模式
                    DiFaceFacade.getInstance().setSyncOpenCamera(result.syncOpenCamera);// 同步开启相机
                    // Image processing is enabled only when mark is 0 and alivePlan is not 1. For
                    // example, mark 0 with alivePlan 3 enables it, while mark 0 with alivePlan 1
                    // disables it.
                    CompareModel.setProcessImages(result.mark == 0 && result.alivePlan != 1);
                }
                // Runs even when the response or its result is null. Caching is skipped in that
                // case, and the caller gets the response unchanged.
                HttpUtils.dispatchSuccess(callback, response);
            }

            @Override
            public void onFailure(IOException e) {
                HttpUtils.dispatchFailure(callback, e);
            }
        });
    }

}
