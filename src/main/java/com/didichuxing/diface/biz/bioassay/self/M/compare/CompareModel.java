/*
 * Builds and sends a face compare request. compareFaces stamps the parameters with a timestamp, an
 * Omega id and a wrapped key, splits their JSON into query and body maps, and adds each image as
 * an encrypted MemJpg part before posting through IFppCompareRequester. An image gets a
 * session-info comment from attachSessionInfo when the static processImages flag is set or its key
 * is "markPic". If the key and file lists don't match, event "3003" is reported and the request is
 * still sent.
 */
package com.didichuxing.diface.biz.bioassay.self.M.compare;

import com.didichuxing.dfbasesdk.utils.HttpParamUtils;
import android.content.Context;

import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.http.SecurityAccessWsgInterceptor;
import com.didichuxing.dfbasesdk.utils.BitmapUtils;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.SecurityCheckWsgenvInterceptor;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.omega.sdk.Omega;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 人脸比对API
 */
public class CompareModel {

    public static final String COMPARE_SERVICE_NAME = "dd_face_compare2";
    public Context appContext;
    /**
     * Static, so one setProcessImages call affects every CompareModel. When it is false, only
     * "markPic" images get session info written.
     */
    public static boolean processImages;

    public CompareModel(Context appContext) {
        // Only the application context is kept, so the model does not hold on to the context that
        // was passed in.
        this.appContext = appContext.getApplicationContext();
    }

    public static void setProcessImages(boolean process) {
        processImages = process;
    }

    /**
     * 将 session info 写入图片数据, 失败时返回原数据
     */
    public final byte[] attachSessionInfo(Context context, byte[] data,
                                          String sessionId) {
        // Null data skips the write and is returned as null. Any Throwable from building the JSON
        // or writing the EXIF comment leaves data as the original bytes, so the caller gets the
        // unmodified image back instead of an exception.
        if (null != data) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("si", sessionId);
                jsonObject.put("ts", System.currentTimeMillis());
                data = BitmapUtils.writeExifComment(context, data, jsonObject.toString());
            } catch (Throwable throwable) {
                // 出错时保留原数据
            }
        }
        return data;
    }

    public interface IFppCompareRequester extends RpcService {

        /**
         * Both interceptors and the multipart serializer are attached to this method, so each
         * compare call passes through them.
         */
        @Interception({SecurityAccessWsgInterceptor.class, SecurityCheckWsgenvInterceptor.class})
        @Serialization(MultiSerializerForAccessSecurity.class)
        @Deserialization(GsonDeserializer.class)
        @Post(contentType = "multipart/form-data; boundary=a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK")
        void requestCompare(@QueryParameter("") Map<String, Object> queryParams,
                            @BodyParameter("") Map<String, Object> body,
                            Callback<CompareResult> callback);
    }

    public void compareFaces(CompareParam params, List<String> keys,
                             List<byte[]> files,
                             final AbsHttpCallback<CompareResult> callback) {
        // Extras must be added before params is turned into JSON below. paramsJson is a snapshot,
        // so an extra added after that point would not be sent.
        params.buildExtra("sus", String.valueOf(System.currentTimeMillis()));
        params.buildExtra("omega_oid", Omega.getOmegaId());
        final RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(appContext);
        final IFppCompareRequester iFppCompareRequester =
                rpcServiceFactory.newRpcService(IFppCompareRequester.class,
                        HttpUtils.buildUrl(COMPARE_SERVICE_NAME));

        // This one key goes into "sc" and into every Encrypter.encryptBytes call in the loop. All image parts
        // in a request share it.
        final byte[] key = Encrypter.generateKey();
        //生成密钥, 随参数上报并用于加密图片
        params.buildExtra("sc", Encrypter.encryptKey(key));
        List<MultiSerializerForAccessSecurity.MemJpg> memJpgList = new ArrayList<>();
        final String paramsJson = new Gson().toJson(params);
        final Map<String, Object> queryParamMap = HttpParamUtils.buildQueryParams(paramsJson);
        final Map bodyParamMap = HttpParamUtils.buildBodyParams(paramsJson);
        // When buildBodyParams returns null, an empty TreeMap takes its place, so the image puts
        // below have a map to write into.
        final Map<String, Object> bodyParamMapFinal = (bodyParamMap != null ? bodyParamMap
                : new TreeMap<String, Object>());

        // Images are attached only when both lists exist and have the same size. Otherwise the
        // request goes out with no image parts.
        if (keys != null && files != null && keys.size() == files.size()) {
            //上报比对事件
            HashMap<String, Object> details = new HashMap<>();
            details.put("si", params.sessionId);
            details.put("ti", System.currentTimeMillis());
            // Event "200" is reported once per request, before any image is processed.
            DiFaceFacade.getInstance().reportEvent("200", details);
            for (int i = 0; i < keys.size(); ++i) {
                // Example: with processImages false and keys ["markPic", "other"], only the first
                // image passes through attachSessionInfo, and the second is encrypted as given. A
                // null key would throw here.
                byte[] imageBytes = processImages
                        || keys.get(i).equals("markPic")
                        ? attachSessionInfo(appContext, files.get(i), params.sessionId)
                        : files.get(i);

                memJpgList.add(new MultiSerializerForAccessSecurity.MemJpg(Encrypter.encryptBytes(imageBytes, key), keys.get(i)));
                // memJpgList starts empty and gains one entry per iteration, so index i is always
                // the part just added.
                bodyParamMapFinal.put(keys.get(i), memJpgList.get(i));
            }
        } else {
            HashMap<String, Object> details = new HashMap<>();
            // A null list is reported as size 0. For example, null keys with two files reports 0
            // and 2.
            details.put("keys.size()", keys == null ? 0 : keys.size());
            details.put("files.size()", files == null ? 0 : files.size());
            DiFaceFacade.getInstance().reportEvent("3003", details);
        }
        iFppCompareRequester.requestCompare(queryParamMap, bodyParamMapFinal,
                new RpcService.Callback<CompareResult>() {
                    @Override
                    public void onSuccess(CompareResult compareResult) {
                        // Both paths forward to the caller's callback through HttpUtils, and only
                        // IOException failures reach onFailure.
                        HttpUtils.dispatchSuccess(callback, compareResult);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        HttpUtils.dispatchFailure(callback, e);
                    }
                });
    }
}
