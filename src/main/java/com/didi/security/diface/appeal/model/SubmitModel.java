/*
 * Sends face appeal material, either an e-ID check or a ban appeal, as a multipart POST and
 * reports the parsed SubmitResult to an AbsHttpCallback. Each call makes a new key, encrypts the
 * compressed photo with it, and stores the wrapped key in the request parameters before they are
 * serialized to JSON. When the remote encryption flag for the face business is on, the body
 * carries only the encrypted JSON and the wrapped key, and the request goes to the matching
 * encrypt endpoint. Responses are decrypted with the key of their own call, and failures are
 * reported as code 1 for transport errors or 2 for empty decrypted data.
 */
package com.didi.security.diface.appeal.model;

import android.content.Context;
import android.text.TextUtils;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.encrypt.ParamsEncryptUtil;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.DFileUtils;
import com.didi.security.diface.appeal.AppealParam;
import com.didi.security.diface.behavior.DiFaceService;
import com.didi.security.diface.utils.ApiUtil;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.dfbasesdk.utils.HttpParamUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitModel {

    public Context context;
    /**
     * The encrypt variant is chosen whenever the encryption flag is on; either path is appended to
     * ApiUtil.BASE_PATH and passed to OneSdkManager.buildUrl.
     */
    public static final String APPEAL_MATERIAL_SUBMIT_PATH = "/dd_face_appeal_material_submit";// 图片上传
    public static final String APPEAL_MATERIAL_SUBMIT_ENCRYPT_PATH = "/dd_face_appeal_material_submit_encrypt";// 加密图片上传

    /**
     * Chosen the same way as the material paths, but only by submitEidAppeal.
     */
    public static final String EID_APPEAL_CHECK_PATH = "/dd_face_eid_appeal_check_v2";// 图片上传
    public static final String EID_APPEAL_CHECK_ENCRYPT_PATH = "/dd_face_eid_appeal_check_v2_encrypt";   // 加密图片上传

    /**
     * Holds the key from the most recent submit call. Each response callback decrypts with the key
     * of its own call, so a later submit on the same instance does not replace it.
     */
    public byte[] encryptKey = null;

    public SubmitModel(Context context) {
        // Keeps the application context rather than the caller's, so a short-lived context passed
        // in is not held by this model.
        this.context = context.getApplicationContext();
    }

    /**
     * EID(E证照) 申诉提交接口
     *
     * @param imgParam 提交参数
     * @param image    人像照片
     */
    public void submitEidAppeal(EidAppealSubmitParam imgParam, byte[] image,
                                final AbsHttpCallback<SubmitResult> callback) {
        // 图像表单部分
        List<String> part1Key = new ArrayList<>();
        List<MultiSerializerForAccessSecurity.MemJpg> part1Value = new ArrayList<>();

        // 构造图像部分的key、value
        // 图像加密，所以传递密钥
        encryptKey = Encrypter.generateKey();
        // Copied into a final local because the anonymous callback can only capture effectively
        // final locals.
        final byte[] submitKey = encryptKey;
        part1Key.add("userImage");
        // The image is compressed, then encrypted with this call's key, and sent as the userImage
        // part with the file name face.jpg.
        part1Value.add(new MultiSerializerForAccessSecurity.MemJpg(
                Encrypter.encryptBytes(DFileUtils.compressImage(image), encryptKey), "face.jpg"));

        // This must happen before toJson on the next lines so that the wrapped key is part of
        // reqBody; adding it later would leave it out of the request.
        imgParam.buildExtra("sc", Encrypter.encryptKey(encryptKey));

        Gson gson = new Gson();
        String reqBody = gson.toJson(imgParam);

        // 获取系统字段参数
        Map<String, Object> mSysParamMap = HttpParamUtils.buildQueryParams(reqBody);
        Map<String, Object> mBodyMap = new HashMap<>();

        // 对业务字段参数进行加密
        if (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            String enParam = Encrypter.encrypt(reqBody, encryptKey);
            mBodyMap.put("enReq", enParam);
            mBodyMap.put("key", Encrypter.encryptKey(encryptKey));
        } else {
            // 获取业务字段参数
            mBodyMap = HttpParamUtils.buildBodyParams(reqBody);
        }

        // The image part is merged after the branch so it is sent in both modes; with one key and
        // one value the sizes match and exactly one entry is added.
        int p1KeySize = part1Key.size();
        if (p1KeySize == part1Value.size()) {
            for (int i = 0; i < p1KeySize; i++) {
                mBodyMap.put(part1Key.get(i), part1Value.get(i));
            }
        }

        RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(context);
        // The flag is read again here, so the endpoint matches the body format built above.
        String path = ApiUtil.BASE_PATH + (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString()) ?
                EID_APPEAL_CHECK_ENCRYPT_PATH : EID_APPEAL_CHECK_PATH);
        DiFaceService diFaceService = rpcServiceFactory.newRpcService(DiFaceService.class,
                OneSdkManager.buildUrl(path));
        diFaceService.postMultipart(mSysParamMap, mBodyMap,
                new RpcService.Callback<String>() {
                    @Override
                    public void onSuccess(String body) {
                        // 对返回数据进行解密
                        String data = ParamsEncryptUtil.decryptResult(body, submitKey);
                        // TextUtils.isEmpty treats both null and empty output from decryptResult
                        // as a failure, reported as code 2.
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailed(2, "server error");
                        } else {
                            callback.onSuccess(GsonUtils.fromJson(data, SubmitResult.class));
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // Transport failures are reported as code 1 with the exception message.
                        callback.onFailed(1, e.getMessage());
                    }
                });
    }

    /**
     * 封禁申诉提交接口
     *
     * @param image    人像照片
     */
    public void submitAppealMaterial(AppealParam appealParam, byte[] image,
                                     final AbsHttpCallback<SubmitResult> callback) {
        // 图像表单部分
        List<String> part1Key = new ArrayList<>();
        List<MultiSerializerForAccessSecurity.MemJpg> part1Value = new ArrayList<>();

        // 构造图像部分的 key、value
        // 图像加密，所以传递密钥
        encryptKey = Encrypter.generateKey();
        final byte[] submitKey = encryptKey;
        // Unlike the e-ID call, the key is stored before the image part is built; what matters is
        // only that it comes before toJson.
        appealParam.buildExtra("sc", Encrypter.encryptKey(encryptKey));
        // The photo goes under the part name bareHeadPhoto instead of userImage.
        part1Key.add("bareHeadPhoto");
        part1Value.add(new MultiSerializerForAccessSecurity.MemJpg(
                Encrypter.encryptBytes(DFileUtils.compressImage(image), encryptKey), "face.jpg"));

        Gson gson = new Gson();
        String reqBody = gson.toJson(appealParam);

        // 获取系统字段参数
        Map<String, Object> mSysParamMap = HttpParamUtils.buildQueryParams(reqBody);
        Map<String, Object> mBodyMap = new HashMap<>();

        // 对业务字段参数进行加密
        if (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            String enParam = Encrypter.encrypt(reqBody, encryptKey);
            mBodyMap.put("enReq", enParam);
            mBodyMap.put("key", Encrypter.encryptKey(encryptKey));
        } else {
            // 获取业务字段参数
            mBodyMap = HttpParamUtils.buildBodyParams(reqBody);
        }

        int p1KeySize = part1Key.size();
        if (p1KeySize == part1Value.size()) {
            for (int i = 0; i < p1KeySize; i++) {
                mBodyMap.put(part1Key.get(i), part1Value.get(i));
            }
        }

        RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(context);
        // The flag chooses between the two material paths, matching the body built above.
        String path = ApiUtil.BASE_PATH + (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString()) ?
                APPEAL_MATERIAL_SUBMIT_ENCRYPT_PATH : APPEAL_MATERIAL_SUBMIT_PATH);
        DiFaceService diFaceService = rpcServiceFactory.newRpcService(DiFaceService.class,
                OneSdkManager.buildUrl(path));
        diFaceService.postMultipart(mSysParamMap, mBodyMap,
                new RpcService.Callback<String>() {
                    @Override
                    public void onSuccess(String body) {
                        // 对返回数据进行解密
                        String data = ParamsEncryptUtil.decryptResult(body, submitKey);
                        // An empty or null decrypted payload is reported as code 2, the same as in
                        // the e-ID call.
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailed(2, "server error");
                        } else {
                            callback.onSuccess(GsonUtils.fromJson(data, SubmitResult.class));
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        callback.onFailed(1, e.getMessage());
                    }
                });
    }

    /**
     * Returns the key from the latest submit on this instance, or null before any submit, so it
     * may not match the key of a call still waiting for its response.
     */
    public static byte[] getEncryptKey(SubmitModel submitModel) {
        return submitModel.encryptKey;
    }

}
