/*
 * Runs a face-verification flow for the pay SDK and reports the outcome through a completion
 * callback. goToFaceAuth first asks the server to authenticate. Only when the returned auth type
 * is 1 does it store the returned session id in the params and hand off to faceAuth. faceAuth
 * starts the DiFace check through goToFace, and faceNotify then reports the result to the server.
 * When getAppSourceFromApollo has run earlier, the app source it caches is used to fill the
 * default params that goToFaceAuth builds when the caller passes none.
 */
package com.didi.didipay.pay.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.didipay.DidipayFaceSDK;
import com.didi.didipay.pay.DiDiPayCompleteCallBack;
import com.didi.didipay.pay.DidipayAPI;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.model.DidipayAuthCtrlModel;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKFaceParams;
import com.didi.didipay.pay.net.DidipayHttpBaseManger;
import com.didi.didipay.pay.net.DidipayVerifyHttpManager;
import com.didi.didipay.pay.net.response.DidipayVerifyBaseResponse;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.diface.DiFace;
import com.didichuxing.diface.DiFaceConfig;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DidipayFaceUtil {

    private static void faceAuth(Context context, final DDPSDKFaceParams faceParams, final DiDiPayCompleteCallBack callback) {
        String token = DidipayAPI.getToken();
        String sessionId = faceParams.faceSessionId;
        // Starts the face check with the session id from the authenticate step and the current API
        // token; 30027 is passed through as the biz code.
        goToFace(context, sessionId, token, 30027, new DiFace.IDiFaceCallback() {
            @Override
            public void onResult(DiFaceResult diFaceResult) {
                // A DiFace result code of 0 is treated as a passed check. Only then is the server
                // notified with the caller's callback, so the caller's success comes from the
                // notify response, not from DiFace itself.
                if (diFaceResult != null && diFaceResult.resultCode != null && 0 == diFaceResult.resultCode.resultCode) {
                    try {
                        faceNotify(faceParams, callback);
                    } catch (Exception e) {
                        callback.onComplete(DDPSDKCode.DDPSDKCodeFail, e.getMessage(), null);
                    }
                    return;
                }
                // On a failed check, the caller gets the DiFace code and message plus the common
                // map straight away.
                if (diFaceResult != null && diFaceResult.resultCode != null) {
                    Map<String, Object> resultMap = new HashMap<>();
                    resultMap.put("errCode", diFaceResult.resultCode.resultCode);
                    resultMap.put("errMsg", diFaceResult.resultCode.resultMessage);
                    resultMap.putAll(DidipayCommUtils.getCommMap());
                    callback.onComplete(DDPSDKCode.DDPSDKCodeFail, diFaceResult.resultCode.resultMessage, resultMap);

                    try {
                        // The server is still notified of the failed check, but with a null
                        // callback, so faceNotify's result does not reach the caller a second
                        // time.
                        faceNotify(faceParams, null);
                    } catch (Exception e) {
                        callback.onComplete(DDPSDKCode.DDPSDKCodeFail, e.getMessage(), null);
                    }
                }
            }
        });
    }

    private static void faceNotify(final DDPSDKFaceParams faceParams, final DiDiPayCompleteCallBack callBack) {
        // Both outcomes attach the common map. Success returns the face session id under
        // "session_id", and failure returns "errCode" and "errMsg". A null callBack makes either
        // branch a no-op after the request.
        DidipayVerifyHttpManager.getInstance().faceNotify(faceParams, new DidipayHttpBaseManger.VerifyPwdCallback() {
            @Override
            public void onSuccess(DidipayVerifyBaseResponse response) {
                Map<String, Object> callBackMap = new HashMap<>();
                callBackMap.put("session_id", faceParams.faceSessionId);
                callBackMap.putAll(DidipayCommUtils.getCommMap());
                if (callBack != null) {
                    callBack.onComplete(DDPSDKCode.DDPSDKCodeSuccess, response.errmsg, callBackMap);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, String errorUrlMsg) {
                Map<String, Object> callBackMap = new HashMap<>();
                callBackMap.put("errCode", errorCode);
                callBackMap.put("errMsg", errorMessage);
                callBackMap.putAll(DidipayCommUtils.getCommMap());
                if (callBack != null) {
                    callBack.onComplete(DDPSDKCode.DDPSDKCodeFail, errorMessage, callBackMap);
                }
            }
        });
    }

    /**
     * Resolves the face app source and caches it, so that later default params in goToFaceAuth can
     * read it.
     */
    public static void getAppSourceFromApollo(@NonNull Context context) {
        if (context == null) {
            return;
        }
        String result;

        IToggle toggle = Apollo.getToggle("ddpsdk_app_source");
        // When the Apollo toggle is on, the experiment parameter keyed by this app's package name
        // wins. Its fallback, like the toggle-off branch, is the id that appNameCovertId derives
        // from the package name.
        if (toggle != null && toggle.allow()) {
            result = toggle.getExperiment().getParam(WsgSecInfo.packageName(context), DidipayCovertUtils.appNameCovertId(WsgSecInfo.packageName(context)));
        } else {
            result = DidipayCovertUtils.appNameCovertId(WsgSecInfo.packageName(context));
        }
        DidipayCache.getInstance().setFaceAppSource(result);
    }

    /**
     * DiFace is initialised with a fresh non-debug config on every call, before startFaceCheck is
     * made.
     */
    private static void goToFace(Context context, String sessionId, String token, int use_latency, DiFace.IDiFaceCallback callback) {
        DiFaceConfig config = new DiFaceConfig.Builder()
                .setDebug(false).setContext(context).build();
        DiFace.init(config);
        DiFaceParam param = new DiFaceParam();
        param.setBizCode(use_latency);
        param.setToken(token);
        param.setSessionId(sessionId);
        // The data field is an empty JSON object, serialised to a string.
        JSONObject sceneObject = new JSONObject();
        param.setData(sceneObject.toString());
        DiFace.startFaceCheck(param, callback);
    }

    /**
     * Adapts the map-based completion into IFaceCallback2. Success passes the result map through.
     * Failure reads "errCode" and "errMsg" from the map, using 0 and "" when a key or the whole
     * map is absent.
     */
    public static void goToFaceAuth(@NonNull final Context context, @Nullable DDPSDKFaceParams faceParams, @NonNull final DidipayFaceSDK.IFaceCallback2 callBack) {
        goToFaceAuth(context, faceParams, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(DDPSDKCode code, String msg, Map resultMap) {
                if (code == DDPSDKCode.DDPSDKCodeSuccess) {
                    callBack.onSuccessWithResult(resultMap);
                }
                if (code == DDPSDKCode.DDPSDKCodeFail) {
                    if (resultMap != null) {
                        // The stored value is an autoboxed Integer, so this cast unboxes it.
                        int errCode = resultMap.containsKey("errCode") ? (int) resultMap.get("errCode") : 0;
                        String errMsg = resultMap.containsKey("errMsg") ? (String) resultMap.get("errMsg") : "";
                        callBack.onFail(errCode, errMsg);
                    } else {
                        callBack.onFail(0, "");
                    }
                }
            }
        });
    }

    public static void goToFaceAuth(@NonNull final Context context, @Nullable DDPSDKFaceParams params, @NonNull final DiDiPayCompleteCallBack callBack) {
        // With no params from the caller, fixed default scene, client-source and auth-scene values
        // are used, and the app source is read from the cache.
        if (params == null) {
            params = new DDPSDKFaceParams();
            params.usageScene = String.valueOf(26);
            params.clientSource = String.valueOf(2);
            params.appSource = DidipayCache.getInstance().getFaceAppSource();
            params.authScene = 4;
        }

        // params may be reassigned above, so this final copy is what the anonymous callback
        // captures and later mutates.
        final DDPSDKFaceParams finalFaceParams = params;

        // The HTTP manager is initialised with the context before the authenticate request is
        // sent.
        DidipayVerifyHttpManager.getInstance().init(context);
        DidipayVerifyHttpManager.getInstance().authenticate(params, new DidipayHttpBaseManger.VerifyPwdCallback() {
            @Override
            public void onSuccess(DidipayVerifyBaseResponse response) {
                // A null or unsuccessful response is reported to the caller as a failure.
                if (response != null && response.isSuccess()) {
                    DidipayAuthCtrlModel authCtrlModel = DidipayCovertUtils.convertJsonToObj(response.data, DidipayAuthCtrlModel.class);
                    // 非人脸认证，直接回调失败
                    if (authCtrlModel.getAuthType() != 1) {
                        callBack.onComplete(DDPSDKCode.DDPSDKCodeFail, "auth type is:" + authCtrlModel.getAuthType(), null);
                        return;
                    }
                    // The server-issued session id is written into the shared params object, which
                    // faceAuth and faceNotify read.
                    finalFaceParams.faceSessionId = authCtrlModel.getSessionId();
                    faceAuth(context, finalFaceParams, callBack);
                } else {
                    callBack.onComplete(DDPSDKCode.DDPSDKCodeFail, response != null ? response.errmsg : null, null);
                }
            }

            @Override
            public void onFailure(int errorNo, String errorMsg, String appId) {
                // Transport or server failures give the caller the error number and message plus
                // the common map.
                Map<String, Object> callBackMap = new HashMap<String, Object>();
                callBackMap.put("errCode", errorNo);
                callBackMap.put("errMsg", errorMsg);
                callBackMap.putAll(DidipayCommUtils.getCommMap());
                callBack.onComplete(DDPSDKCode.DDPSDKCodeFail, errorMsg, callBackMap);
            }
        });
    }
}
