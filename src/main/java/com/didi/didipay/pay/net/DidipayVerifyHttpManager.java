/*
 * Sends the SDK's pay-password, face and biometric verification requests through one RPC service
 * bound to the verify base, which is the pay server head plus "/usercenter/app". Each request
 * method fills a parameter map and calls checkInitService so the service exists. It then passes
 * the map with a callback from getRpCallBackWithTrack, which attaches request tracking and turns
 * error 100021 into a public-key refresh. mService and mServiceUrl are static, while mContext and
 * mFactory are used through the singleton; init builds the service before the first request, or
 * checkInitService does so from DidipayAPI's application context. authenticate caches the
 * biometric scene in DidipayCache, where getPsdCtrlInfo later reads it.
 */
package com.didi.didipay.pay.net;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.didipay.pay.DidipayAPI;
import com.didi.didipay.pay.model.DidipayEncKey;
import com.didi.didipay.pay.model.pay.DDPSDKFaceParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.net.response.DidipayVerifyBaseResponse;
import com.didi.didipay.pay.util.AesUtils;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.DidipaySMUtils;
import com.didi.didipay.pay.util.DidipayUrlUtils;
import com.didi.didipay.pay.util.PreferencesUtil;
import com.didi.didipay.pay.util.RavenUtils;
import com.didi.raven.model.RavenRequestTrack;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.valrelin.function.util.MFERSAUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DidipayVerifyHttpManager extends DidipayHttpBaseManger {
    /**
     * Static, so all instances share one service; it stays null until createFactory first runs.
     */
    private static IDidipayVerifyHttpService mService;
    /** The base mService was built for. */
    private static String mServiceUrl;

    /** The verify service's base under the pay server setting as it is now. */
    private static String verifyConfig() {
        return DidipayConfig.httpOnlineHead() + "/usercenter/app";
    }

    /**
     * Returns at once when a service exists, so a changed server setting is picked up only through
     * init or createFactory, not here. When the service is missing, it rebuilds from DidipayAPI's
     * application context if there is one. The init-error event is recorded in every such case,
     * even when the rebuild worked.
     */
    private synchronized void checkInitService(String method, Object params) {
        if (mService != null) {
            return;
        }

        Context appContext = DidipayAPI.getApplicationContext();
        String token = DidipayAPI.getToken();

        if (appContext != null) {
            mContext = appContext;
            createFactory();
        }
        // token is read only to be sent with this tracking event.
        trackInitServiceError(method, params, token, "DidiPayVerifyHttpManager_null_rpc_service");
    }

    /**
     * The instance is created by the holder class on its first use.
     */
    public static DidipayVerifyHttpManager getInstance() {
        return SingleHolder.mInstance;
    }

    /**
     * Joins path onto the verify base only for tracking. Error 100021 starts a public-key refresh
     * through queryPublicKey, which stores the key itself. The message then becomes "网络异常" while
     * the code is kept. With a null back, both the result and the refresh are skipped.
     */
    private RpcService.Callback<JSONObject> getRpCallBackWithTrack(final String path, HashMap<String, Object> data, final VerifyPwdCallback back) {
        String realPath = DidipayUrlUtils.joinUrl(verifyConfig(), path);

        RavenRequestTrack ravenRequestTrack = RavenUtils.createSmTrack(realPath, data);

        return getRpcCallback(realPath, data, new VerifyPwdCallback() {
            @Override
            public void onFailure(int code, String message, String response) {
                if (back != null) {
                    if (code == 100021) {
                        // The refresh is skipped when the failing call is the key query itself, so
                        // a failing refresh cannot start another one.
                        if (!"/user/api/data/l3/server_pub_key/query".equals(path)) {
                            queryPublicKey(null);
                        }

                        message = "网络异常";
                    }

                    back.onFailure(code, message, response);
                }
            }

            @Override
            public void onSuccess(DidipayVerifyBaseResponse res) {
                if (back != null) {
                    back.onSuccess(res);
                }
            }
        }, ravenRequestTrack);
    }

    public void authenticate(@NonNull DDPSDKFaceParams param, @NonNull VerifyPwdCallback response) {
        HashMap<String, Object> params = new HashMap<>();

        params.put("usage_scene", param.usageScene);
        params.put("client_source", param.clientSource);
        params.put("app_source", param.appSource);
        // os_type goes as the string "2" here, while signBiometricPay sends the integer 2.
        params.put("os_type", String.valueOf(2));
        params.put("app_version", WsgSecInfo.appVersionName(mContext));

        Map<String, Object> extra_info = new HashMap<>();
        // Cached so that later getPsdCtrlInfo calls send the same scene as biometric_pay_scene.
        DidipayCache.getInstance().setBioScene(param.biometricScene);

        extra_info.put("biometric_pay_scene", param.biometricScene);
        extra_info.put("device_no", Omega.getOmegaId());

        // amount is added to extra_info only when it is non-empty.
        if (!TextUtils.isEmpty(param.amount)) {
            extra_info.put("amount", param.amount);
        }

        params.put("extra_info", extra_info);

        checkInitService("authenticate", params);

        mService.authenticate(params, getRpCallBackWithTrack("/user/api/user/authenticate/apply", params, response));
    }

    @Override
    public <T extends RpcService>  void createFactory() {
        // Rebuilds when either is null or the pay server setting has changed since; mService is
        // static, so every instance uses the service bound to the current verify base.
        String url = verifyConfig();
        if (mFactory == null || mService == null || !url.equals(mServiceUrl)) {
            mFactory = new RpcServiceFactory(mContext);
            mService = mFactory.newRpcService(IDidipayVerifyHttpService.class, url);
            mServiceUrl = url;
        }
    }

    public void faceNotify(DDPSDKFaceParams param, final VerifyPwdCallback callback) {
        HashMap<String, Object> params = new HashMap<>();

        params.put("session_id", param.faceSessionId);
        params.put("auth_scene", param.authScene);
        params.put("auth_type", 1);

        checkInitService("faceNotify", params);

        mService.notify(params, getRpCallBackWithTrack("/user/api/user/auth/result/notify", params, callback));
    }

    public void getAuthInfo(Context context, DDPSDKVerifyPwdPageParams params, final VerifyPwdCallback callback) {
        // Calls init first, so this method also sets the context and rebuilds the service if the
        // server setting changed.
        DidipayVerifyHttpManager.getInstance().init(context);
        DDPSDKFaceParams ddpsdkFaceParams = new DDPSDKFaceParams();
        ddpsdkFaceParams.usageScene = String.valueOf(30);
        ddpsdkFaceParams.clientSource = String.valueOf(2);
        ddpsdkFaceParams.appSource = DidipayCache.getInstance().getFaceAppSource();

        // An explicit bioScene wins. Otherwise the page usage scene maps 6 to "2", 7 to "1" and 0
        // to "3"; any other value leaves biometricScene as constructed.
        if (!TextUtils.isEmpty(params.bioScene)) {
            ddpsdkFaceParams.biometricScene = params.bioScene;
        } else {
            switch (params.usageScene) {
                case 6:
                    ddpsdkFaceParams.biometricScene = "2";
                    break;
                case 7:
                    ddpsdkFaceParams.biometricScene = "1";
                    break;
                case 0:
                    ddpsdkFaceParams.biometricScene = "3";
                    break;
            }
        }

        Map<String, String> extInfo = params.extInfo;
        // amount comes from extInfo only; without extInfo no amount is set here.
        if (extInfo != null) {
            ddpsdkFaceParams.amount = extInfo.get("amount");
        }

        authenticate(ddpsdkFaceParams, callback);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 获取支付密码状态
     */
    public void getPsdCtrlInfo(DDPSDKVerifyPwdPageParams config, final VerifyPwdCallback callback) {
        HashMap<String, Object> params = new HashMap<>();

        if (config != null) {
            params.put("usage_scene", config.usageScene);
        }

        // enc_key_id is sent only when a public key has been stored in preferences, and device_no
        // only when Omega returns an id. extra_info is always sent, as an empty map when no scene
        // is cached.
        DidipayEncKey publicKey = PreferencesUtil.getInstance(mContext).getPublicKey();

        if (publicKey != null) {
            params.put("enc_key_id", publicKey.enc_key_id);
        }

        String id = Omega.getOmegaId();
        if (!TextUtils.isEmpty(id)) {
            params.put("device_no", id);
        }

        Map<String, String> extraInfo = new HashMap<>();
        if (!TextUtils.isEmpty(DidipayCache.getInstance().getBioScene())) {
            extraInfo.put("biometric_pay_scene", DidipayCache.getInstance().getBioScene());
        }

        params.put("extra_info", extraInfo);

        checkInitService("getPsdCtrlInfo", params);

        mService.getPsdCtrlInfo(params, getRpCallBackWithTrack("user/api/pay/password/ctrl", params, callback));
    }

    /**
     * 获取支付密码加密key
     */
    public void getPsdEncryptKey(DDPSDKVerifyPwdPageParams config, final VerifyPwdCallback callback) {
        HashMap<String, Object> params = new HashMap<>();

        if (config != null) {
            params.put("usage_scene", config.usageScene);
        }

        checkInitService("getPsdEncryptKey", params);

        mService.getPsdEncryptKey(params, getRpCallBackWithTrack("user/api/pay/password/get_enc_key", params, callback));
    }

    /**
     * 获取公钥
     */
    public void getPubKey(String clientSource, final VerifyPwdCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("client_source", clientSource);

        checkInitService("getPublicKey", params);

        mService.getPublicKey(params, getRpCallBackWithTrack("/user/api/data/server_pub_key/query", params, callback));
    }

    /**
     * 获取支付密码随机数（getRandomId）
     */
    public void getRandomId(String mzmk, String serverPubKeyId, String clientSource, final VerifyPwdCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdk_version", "0.8.1");

        // A null or empty clientSource falls back to "2".
        if (TextUtils.isEmpty(clientSource)) {
            clientSource = "2";
        }

        params.put("client_source", clientSource);
        params.put("mzmk", mzmk);
        params.put("server_pub_key_id", serverPubKeyId);

        checkInitService("getRandomId", params);

        mService.getRandomId(params, getRpCallBackWithTrack("/user/api/data/get_random_id_with_token", params, callback));
    }

    public String getToken() {
        return OneLoginFacade.getStore().getToken();
    }

    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so the long-lived singleton
        // does not hold a short-lived context.
        mContext = context.getApplicationContext();

        createFactory();
    }

    /**
     * Fetches the server public key and stores it via DidipaySMUtils.setPubKeyData before the
     * caller hears of success. A null callback is allowed; the 100021 handler calls it that way
     * only to refresh the stored key.
     */
    public void queryPublicKey(final VerifyPwdCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("client_source", "2");

        checkInitService("queryPublicKey", params);

        mService.queryPublicKey(params, getRpCallBackWithTrack("/user/api/data/l3/server_pub_key/query", params, new VerifyPwdCallback() {

            @Override
            public void onFailure(int errNo, String errMsg, String response) {
                if (callback != null) {
                    callback.onFailure(errNo, errMsg, response);
                }
            }

            @Override
            public void onSuccess(DidipayVerifyBaseResponse response) {
                // tradeId, or trade_id as a fallback, is captured first so that a later parse
                // failure can pass it on as the response text.
                String data = "";
                try {
                    JSONObject jsonObject = response.data;

                    data = jsonObject.optString("tradeId");
                    if (TextUtils.isEmpty(data)) {
                        data = jsonObject.optString("trade_id");
                    }
                    // getString throws when dd_Serial_No or public_key_data is missing, which
                    // sends control to the catch. Then nothing is stored, the caller gets -20001,
                    // and the exception is tracked.
                    String serial_no = jsonObject.getString("dd_Serial_No");
                    String public_key_data = jsonObject.getString("public_key_data");

                    DidipaySMUtils.setPubKeyData(getContext(), public_key_data, serial_no);

                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(-20001, "网络异常", data);
                    }

                    trackException("/user/api/data/l3/server_pub_key/query", null, e);
                }
            }
        }));
    }

    public void signBiometricPay(String token, final VerifyPwdCallback callback) {
        // Every field except device_no and the given token is fixed here.
        HashMap<String, Object> params = new HashMap<>();
        params.put("os_type", 2);
        params.put("device_no", Omega.getOmegaId());
        params.put("status", 1);
        params.put("token", token);
        params.put("apply_channel", "PAYED");
        params.put("apply_type", "TouchID");
        params.put("usage_scene", 6);

        checkInitService("signBiometricPay", params);

        mService.signBiometricPay(params, getRpCallBackWithTrack("/user/api/user/authenticate/sign_biometric_pay", params, callback));
    }

    public void signed(HashMap<String, Object> params, final VerifyPwdCallback callback) {
        checkInitService("signed", params);
        // 免密接口使用了验证密码的通道
        mService.assignedPayChannel(params, getRpCallBackWithTrack("user/api/pay/password/verify", params, callback));
    }

    public void verifyPassword(HashMap<String, Object> params, DDPSDKVerifyPwdPageParams config, final VerifyPwdCallback callback) {
        // usage_scene is written into the caller's map, so the map passed in is changed.
        if (config != null) {
            params.put("usage_scene", config.usageScene);
        }

        checkInitService("verifyPassword", params);

        mService.verifyPassword(params, getRpCallBackWithTrack("user/api/pay/password/verify", params, callback));
    }

    public void verifyPasswordWithSecurity(HashMap<String, Object> params, DDPSDKVerifyPwdPageParams config, final VerifyPwdCallback callback) {
        if (config != null) {
            params.put("usage_scene", config.usageScene);
        }

        // Differs from verifyPassword only by this sdk_version field, the same fixed string
        // getRandomId sends; both are tracked under the "verifyPassword" init name.
        params.put("sdk_version", "0.8.1");

        checkInitService("verifyPassword", params);

        mService.verifyPassword(params, getRpCallBackWithTrack("user/api/pay/password/verify", params, callback));
    }

    /**
     * Reports a face result to the same notify endpoint as faceNotify, but with auth_type 2. The
     * device number is AES-encrypted under the key from AesUtils.getAesKey, and that key is itself
     * encrypted with the stored public key and sent as enc_key with its enc_key_id.
     */
    public void verifyPay(String sessionData, final VerifyPwdCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("session_id", sessionData);
        params.put("auth_type", 2);
        params.put("usage_scene", 30);

        String aesKey = AesUtils.getAesKey();

        // An absent Omega id becomes "", and an empty device number is sent as "" instead of being
        // encrypted.
        String deviceNo = Omega.getOmegaId() == null ? "" : Omega.getOmegaId();

        params.put("device_no", !TextUtils.isEmpty(deviceNo) ? AesUtils.encrypt(deviceNo, aesKey) : "");

        DidipayEncKey publicKey = PreferencesUtil.getInstance(mContext).getPublicKey();
        // If no public key is stored, reading enc_key throws inside this try too. Every failure
        // here therefore reports -20001 and returns before any request is made.
        try {
            // From here on aesKey holds the encrypted form, so the plain key is never put into
            // params.
            aesKey = MFERSAUtil.encrypt(aesKey, publicKey.enc_key);

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-20001, "网络异常", "");
            }
            return;
        }
        params.put("enc_key", aesKey);
        params.put("enc_key_id", publicKey.enc_key_id);
        params.put("enc_alg_type", 1);

        // Uses the faceNotify init-tracking name and the same notify endpoint as faceNotify.
        checkInitService("faceNotify", params);

        mService.notify(params, getRpCallBackWithTrack("/user/api/user/auth/result/notify", params, callback));
    }

    /**
     * Holder idiom: the JVM initializes this class, and so creates the singleton, on its first
     * access, which getInstance performs.
     */
    public static class SingleHolder {
        static DidipayVerifyHttpManager mInstance = new DidipayVerifyHttpManager();

        private SingleHolder() {}
    }
}
